/*
 * Builds and shows the app's modal dialogs and reports the user's choice through small callback
 * interfaces. Each show method follows the same path. It creates a Dialog, registers it with
 * trackDialog in a static queue of weak references capped at 30, sets a layout, and wires clicks
 * and cancellation to the caller's callback. It then shows the dialog and sets the window width
 * and height. Most methods do nothing unless HeadsetCommandsActivity.getFlowState() is 1. The
 * currentDialog, handled, countdownSeconds and tickIndex fields are per-instance state shared by
 * the bluetooth and voice-recording dialogs and their timers, so overlapping calls on one instance
 * see each other's values.
 */
package dralador.dialog;

import voice.VoiceController;
import analytics.Analytics;
import androidx.appcompat.content.res.AppCompatResources;
import app.ui2.BaseActivity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import dralador.number.Entities;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.SpeechPlayer;
import dralador.number.VoiceCommandHandler;
import dralador.number.AppUtils;
import dralador.number.WhatsappAccessibilityService;
import dralador.number.activity.SettingsDriveModeActivity;
import dralador.number.activity.form.ContactUs;
import dralador.number.smilerating.SmileRating;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AppDialogs {

    /**
     * Dialogs in creation order, oldest at the head, because enqueueDialog appends with addLast.
     * Weak references let an unreachable dialog be collected, and cleared or hidden entries are
     * purged on the next enqueue. The field is static, so the cap of 30 spans every AppDialogs
     * instance. Every access in this class happens inside synchronized(openDialogs).
     */
    private static final java.util.ArrayDeque<java.lang.ref.WeakReference<Dialog>> openDialogs = new java.util.ArrayDeque<>();

    /**
     * Last dialog created by showBluetoothPermissionDialog or showRecordVoiceMessageDialog. Their
     * click listeners and timers read this field when they fire, not when they were set up, so a
     * later call that reassigns it changes which dialog they dismiss.
     */
    public Dialog currentDialog;

    /**
     * Marks that the current recording has been dealt with. The timer and back-cancel paths check
     * it before stopping. The cancel and send buttons set it before stopping, so neither checked
     * path stops again afterwards.
     */
    boolean handled;

    /**
     * Counts timer ticks and wraps to 0 after reaching countdownSeconds - 1, so it cycles 0 to 10
     * for 11 seconds.
     */
    int tickIndex = 0;
    /**
     * Sets both the length of the progress countdown (11 s, i.e. 11000 ms) and its step of 100 /
     * 11 = 9 per tick. The 11000 ms auto-stop delay in showRecordVoiceMessageDialog is a separate
     * literal that matches this value.
     */
    int countdownSeconds = 11;

    /**
     * Used by showOptionsDialog, where each of the three option rows calls its matching method.
     * onDismiss fires only when the dialog is cancelled, and none of these calls closes the
     * dialog.
     */
    public interface OptionsCallback {
        void onFirstOption();

        void onSecondOption();

        void onThirdOption();

        void onDismiss();
    }

    /**
     * Used by showMessagesDialog. onTextEntered receives the heading text shown in the dialog, not
     * typed input. onAlternate comes from the alternate button, which leaves the dialog open.
     */
    public interface TextActionCallback {
        void onTextEntered(String text);

        void onAlternate();

        void onDismiss();
    }

    /**
     * Used by showConfirmDialog and showFillInDialog for their two buttons. onDismiss is wired to
     * the cancel listener, so it fires on back or outside-touch cancellation and not when code
     * calls dismiss().
     */
    public interface ActionCallback {
        void onPositive();

        void onNegative();

        void onDismiss();
    }

    /**
     * The string passed to onItemSelected depends on the dialog: a contact phone number, an app
     * package name, a heading text, or an empty string for a plain acknowledgement.
     */
    public  interface ResultCallback {
        void onItemSelected(String value);

        void onDismiss();
    }

    /**
     * Fills the ll_contacts container inside customView with one tile per contact, removing
     * earlier tiles first so a repeat call does not duplicate them. A null view, a null or empty
     * list, a missing context or a missing container returns silently. Any other failure is
     * printed and keeps the tiles added so far.
     */
    private void populateContacts(Dialog dialog, Activity activity, View customView, ArrayList<Entities.Contact> items, ResultCallback resultCallback) {
        try {
            if (customView == null || items == null || items.isEmpty()) return;

            // The dialog's context is preferred when both are given. setupContactsDialog passes a
            // null activity, so that path always uses the dialog context.
            Context context = dialog != null ? dialog.getContext() : activity;
            if (context == null) return;

            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout container = customView.findViewById(R.id.ll_contacts);
            if (container == null) return;
            container.removeAllViews();

            // Five avatar colors reused by position: indexes 0 and 5 get the first color, and
            // index 7 gets 7 % 5 = 2, the third color.
            java.util.List<Integer> palette = new java.util.ArrayList<>();
            palette.add(R.color.avatarBlue);
            palette.add(R.color.avatarGold);
            palette.add(R.color.colorSecondary);
            palette.add(R.color.whatsappGreen);
            palette.add(R.color.avatarDark);

            for (int index = 0; index < items.size(); index++) {
                Integer avatarBackgroundColor = palette.get(index % palette.size());
                addContactView(dialog, activity, items.get(index), container, inflater, resultCallback, avatarBackgroundColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops entries whose dialog was collected or is no longer showing, which includes dialogs
     * that were tracked but never shown. It does not lock on its own; its only caller,
     * enqueueDialog, already holds the openDialogs lock.
     */
    private void removeClosedDialogs() {
        java.util.Iterator<java.lang.ref.WeakReference<Dialog>> iterator = openDialogs.iterator();
        while (iterator.hasNext()) {
            Dialog dialog = iterator.next().get();
            if (dialog == null || !dialog.isShowing()) {
                iterator.remove();
            }
        }
    }

    /**
     * Inflates one contact tile that shows either the photo or a tinted circle with initials, and
     * makes a tap report the contact's phone. The phone is stored as a keyed tag on the tile and
     * read back in the click handler.
     */
    private void addContactView(Dialog dialog, Activity activity, Entities.Contact contact, LinearLayout container, LayoutInflater inflater,
                                ResultCallback resultCallback, Integer avatarBackgroundColor) {
        try {
            Context context = dialog != null ? dialog.getContext() : activity;
            if (context == null) return;

            TextView messageTextView = (activity != null) ? BaseActivity.messageView : null;


            View item = inflater.inflate(R.layout.layout_contact_item, container, false);


            ImageView avatarCircle = item.findViewById(R.id.avatarCircle);
            ImageView iv = item.findViewById(R.id.iv);
            TextView tvInitials = item.findViewById(R.id.tvInitials);

            TextView nameText = item.findViewById(R.id.fullName);
            // Falls back to the placeholder string resource when the contact name is null or
            // empty.
            nameText.setText(!TextUtils.isEmpty(contact.name) ? contact.name : context.getString(R.string.contact_name_placeholder));
            item.setTag(R.id.tag_contact_phone, contact.phone);

            boolean showImage = false;
            // Picasso loads asynchronously, so this catch only covers exceptions thrown while
            // building the request. A load that fails later leaves the photo view visible and the
            // initials hidden.
            if (!TextUtils.isEmpty(contact.photoUri)) {
                try {
                    Picasso.get()
                            .load(contact.photoUri)
                            .placeholder(R.drawable.circle)
                            .fit()
                            .centerCrop()
                            .into(iv);

                    iv.setVisibility(View.VISIBLE);
                    avatarCircle.setVisibility(View.GONE);
                    tvInitials.setVisibility(View.GONE);
                    showImage = true;
                } catch (Exception e) {
                    showImage = false;
                }
            }

            if (!showImage) {
                iv.setVisibility(View.GONE);
                avatarCircle.setVisibility(View.VISIBLE);
                tvInitials.setVisibility(View.VISIBLE);

                // The palette entry is a color resource id resolved against this context into a
                // tint list. No tint is applied if resolution yields null.
                ColorStateList bgTint = AppCompatResources.getColorStateList(context, avatarBackgroundColor);
                if (bgTint != null) {
                    ImageViewCompat.setImageTintList(avatarCircle, bgTint);
                }

                if (!TextUtils.isEmpty(contact.name)) {
                    // Initials are the first letter of the first two whitespace-separated words,
                    // uppercased: "red blue green" gives "RB" and "echo" gives "E". A name of only
                    // spaces passes the isEmpty check but trims to an empty first part, so
                    // substring throws and the fallback glyph is shown instead.
                    String[] nameParts = contact.name.trim().split("\\s+");
                    try {
                        String first = nameParts[0].substring(0, 1);
                        String second = nameParts.length > 1 ? nameParts[1].substring(0, 1) : "";
                        tvInitials.setText((first + second).toUpperCase());
                    } catch (Exception ex) {
                        tvInitials.setText("\uD83D\uDC64");
                    }
                } else {
                    tvInitials.setText("\uD83D\uDC64");
                }
            }

            // A tap reports the tile's phone to the callback and then dismisses the dialog. Any
            // exception, such as a missing tag making toString throw, is swallowed, and then
            // neither the callback nor the dismiss runs.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String phone = v.getTag(R.id.tag_contact_phone).toString();

                        resultCallback.onItemSelected(phone);

                        if (dialog != null) dialog.dismiss();
                        else {
                            TextView tv = BaseActivity.messageView;
                        }
                    } catch (Exception ignored) {
                    }
                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Converts 12 dp to pixels for the screen density, e.g. 24 px at density 2.0. The
            // value is used only as a right margin between tiles.
            int mid = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            lp.setMargins(0, 0, mid, 0);
            item.setLayoutParams(lp);

            container.addView(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a newly built dialog in the shared queue and returns it, so callers can wrap the
     * constructor call. It is package-visible so SpellDialogRunnable registers its dialog the same
     * way.
     */
    final Dialog trackDialog(Dialog dialog) {
        enqueueDialog(dialog);
        return dialog;
    }

    /**
     * Keeps at most 30 entries. It purges closed dialogs, removes from the head until fewer than
     * 30 remain (dismissing any removed dialog still showing), then appends the new one. Example:
     * with 30 dialogs all showing, the oldest is dismissed and removed, leaving 29, and the new
     * one makes 30 again.
     */
    private void enqueueDialog(Dialog dialog) {
        synchronized (openDialogs) {
            removeClosedDialogs();
            if (openDialogs.size() >= 30) {
                java.util.Iterator<java.lang.ref.WeakReference<Dialog>> iterator = openDialogs.iterator();
                // The size is rechecked on each step because iterator.remove shrinks the deque. A
                // dismiss that throws is ignored so eviction continues.
                while (openDialogs.size() >= 30 && iterator.hasNext()) {
                    Dialog oldestDialog = iterator.next().get();
                    iterator.remove();
                    if (oldestDialog != null && oldestDialog.isShowing()) {
                        try { oldestDialog.dismiss(); } catch (Exception ignored) { }
                    }
                }
            }
            openDialogs.addLast(new java.lang.ref.WeakReference<>(dialog));
        }
    }

    /**
     * Posts a dismiss of the given dialog after delayMillis. The no-argument Handler binds to the
     * calling thread's Looper, so the caller's thread must have one. dismiss() does not fire
     * cancel listeners, so a callback wired only to cancellation is not told about a timed-out
     * dialog.
     */
    private void dismissAfterDelay(Dialog dialog, int delayMillis) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    } else {
                        TextView tv = BaseActivity.messageView;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delayMillis);
    }

    /**
     * Drains the bar from 100 over countdownSeconds seconds, one step per second. Each tick
     * subtracts 100 / countdownSeconds in integer division, which is 9 for 11 seconds, so eleven
     * ticks would leave 1. onFinish sets 0, so the bar ends empty however many ticks fired.
     */
    private void startProgressCountdown(ProgressBar bar) {
        bar.setProgress(100);
        new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onFinish() {
                try {
                    bar.setProgress(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    bar.setProgress(bar.getProgress() - 100 / countdownSeconds);
                    tickIndex++;
                    if (tickIndex > countdownSeconds-1) tickIndex = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Fills the contacts dialog and wires its close button. setContentView must already have been
     * called, so that the lookups find the layout's views.
     */
    private void setupContactsDialog(Dialog dialog, Activity activity, ArrayList<Entities.Contact> items, ResultCallback resultCallback) {
        try {
            View customView = dialog.findViewById(R.id.contactsContainer);
            // If the layout has no contactsContainer view, the whole window decor is passed
            // instead, so populateContacts can still find ll_contacts anywhere in the dialog.
            if (customView == null && dialog.getWindow() != null) customView = dialog.getWindow().getDecorView();

            populateContacts(dialog, null, customView, items, resultCallback);

            View closeButton = dialog.findViewById(R.id.close);
            // Close reports onDismiss and then dismisses. A missing close view throws here and is
            // caught, after the contacts have already been populated.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resultCallback.onDismiss();
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show an informational modal with a title and an "OK" button.
     * <p>
     * Flow:
     *  • Only runs while the headset flow state is 1. Otherwise no-ops.
     *  • Speaks the string resource `minimum_message_label` as a prompt.
     *  • Shows a dialog with a title and single OK action.
     *
     * @param activity Hosting activity (must not be null).
     * @param callback Receives "" when OK is pressed, onDismiss when the dialog is cancelled.
     * @return The shown Dialog instance, or null if suppressed/error.
     */
    public Dialog showInfoDialog(Activity activity, ResultCallback callback) {
        try {
            if (HeadsetCommandsActivity.getFlowState() != 1)
                return null;
            // The spoken prompt starts before the dialog is built, so it still plays if building
            // or showing the dialog fails afterwards.
            SpeechPlayer.playPrompt(null, activity.getResources().getString(R.string.minimum_message_label), activity, null);
            Dialog dialog = trackDialog(new Dialog(activity, R.style.Base_Theme_DialogWhenLarge));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_info);

            dialog.getWindow().setBackgroundDrawableResource(R.color.semiBlack);

            TextView dialogTitle = dialog.findViewById(R.id.dialog_title);

            // Fires only on back or outside-touch cancellation, not on a programmatic dismiss().
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    callback.onDismiss();

                }
            });


            // The OK row only reports an empty string and does not dismiss. Closing is left to the
            // caller, which holds the returned dialog.
            dialog.findViewById(R.id.ll_ok_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onItemSelected("");
                }
            });


            dialog.setCancelable(true);
            // Copies the window's current attributes so that only the size changes: full screen
            // width and content height. The copy is applied right after show().
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;



            dialog.show();
            dialog.getWindow().setAttributes(lp);

            return dialog;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Show a dialog instructing the user to enable the Accessibility Service.
     * Shows a back icon when the app language is Hebrew and uses Xiaomi-specific
     * instructions on Xiaomi devices.
     * Attempts to open Accessibility Settings when the primary button is tapped.
     *
     * @param activity Hosting activity (must not be null).
     */
    public void showAccessibilityDialog(Activity activity) {
        try {
            Dialog dialog = trackDialog(new Dialog(activity));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_enable_accessibility_message);
            dialog.setCancelable(true);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // The vendor check is case-insensitive and matches on either the manufacturer or the
            // brand. It selects both the alternate back icon and the alternate instruction text.
            boolean isXiaomi = android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi") ||
                    android.os.Build.BRAND.equalsIgnoreCase("xiaomi");

            String appLanguage = AppUtils.getDefaultLanguage(activity);
            // The back icon is made visible only when the app language code is "iw". For other
            // languages it keeps the layout's default visibility.
            if (appLanguage.equals("iw")) {
                ImageView back = dialog.findViewById(R.id.backIcon);
                back.setVisibility(View.VISIBLE);
                if (isXiaomi)
                    back.setImageDrawable(activity.getResources().getDrawable(R.drawable.xiaomi_back_icon));
            }

            TextView contentTextView = dialog.findViewById(R.id.enableTouchExplore);
            // The body is message_1, a space, and one of two instruction strings chosen by the
            // vendor check.
            if (isXiaomi)
                contentTextView.setText(activity.getResources().getString(R.string.message_1) + " " +
                        activity.getResources().getString(R.string.turn_on_enable_accessibility_notify_label_for_xiaomi));
            else
                contentTextView.setText(activity.getResources().getString(R.string.message_1) + " " +
                        activity.getResources().getString(R.string.turn_on_enable_accessibility_notify_label));

            dialog.show();
            dialog.getWindow().setAttributes(lp);

            // Both buttons share this listener. Positive opens the system Accessibility Settings
            // and then dismisses; any other view only dismisses. If starting the settings activity
            // throws, the dismiss is skipped and the exception is printed.
            View.OnClickListener dialogClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (view.getId() == R.id.positive) {
                            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            activity.startActivity(intent);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            dialog.findViewById(R.id.positive).setOnClickListener(dialogClickListener);
            dialog.findViewById(R.id.negative).setOnClickListener(dialogClickListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Prompt the user to grant BLUETOOTH_CONNECT (Android 12+).
     * Sends the user to SettingsDriveModeActivity.
     *
     * @param activity Hosting activity (must not be null).
     */
    public void showBluetoothPermissionDialog(Activity activity) {
        try {
            // BLUETOOTH_CONNECT is a runtime permission only from API 31 (S), so older devices get
            // no dialog. Apps that already hold the permission get none either.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return;
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
                return;

            // Stored in currentDialog, the field the click listener dismisses.
            // showRecordVoiceMessageDialog assigns the same field.
            currentDialog = trackDialog(new Dialog(activity, R.style.Base_Theme_DialogWhenLarge));
            currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            currentDialog.setContentView(R.layout.dialog_permission_bluetooth);
            currentDialog.setCancelable(true);
            // requireNonNull turns a missing window into an exception, which is sent to
            // ServerApi.logException like any other failure in this method.
            Objects.requireNonNull(currentDialog.getWindow()).setBackgroundDrawableResource(R.color.semiBlack);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(currentDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            currentDialog.show();
            currentDialog.getWindow().setAttributes(lp);

            // The ll_fix view does not request the permission itself. It opens
            // SettingsDriveModeActivity and dismisses whatever currentDialog holds at tap time.
            View close = currentDialog.findViewById(R.id.ll_fix);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, SettingsDriveModeActivity.class);
                    activity.startActivity(intent);
                    currentDialog.dismiss();
                }
            });
        } catch (Exception ex) {
            ServerApi.logException(ex, "showBluetoothPermissionDialog", activity);
        }
    }


    /**
     * Prompt the user to grant the "draw over other apps" (SYSTEM_ALERT_WINDOW)
     * permission. On tap, we open system settings so the user can grant it.
     *
     * @param context Any Context; used to build and launch the settings intent.
     * @param title   Dialog title.
     * @param text    Dialog body copy.
     */
    public void showOverlayPermissionDialog(Context context, String title, String text) {
        try {
            Dialog dialog = trackDialog(new Dialog(context));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_permission_accessibility);
            dialog.getWindow().setBackgroundDrawableResource(R.color.darkBackground);
            dialog.setCancelable(true);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.show();
            dialog.getWindow().setAttributes(lp);

            View.OnClickListener dialogClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (view.getId() == R.id.positive) {
                            // The package: URI opens the overlay settings screen for this app's
                            // own package.
                            Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(i);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            dialog.findViewById(R.id.positive).setOnClickListener(dialogClickListener);
            dialog.findViewById(R.id.negative).setOnClickListener(dialogClickListener);

            // The title goes into the view with id content and the body into subtitle, following
            // this layout's ids.
            TextView titleTextView = dialog.findViewById(R.id.content);
            TextView contentTextView = dialog.findViewById(R.id.subtitle);
            contentTextView.setText(text);
            titleTextView.setText(title);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Show a simple yes/no confirmation dialog with the given message.
     * Responds to headset flow state; if it isn't 1, no dialog is shown.
     * The dialog is dismissed automatically after 10 seconds.
     *
     * @param activity Hosting activity.
     * @param text     Message shown as dialog heading.
     * @param callback Receives positive/negative/dismiss callbacks.
     * @return The created dialog or null if suppressed/error.
     */
    public Dialog showConfirmDialog(Activity activity, String text, ActionCallback callback) {
        try {
            TextView messageTextView = BaseActivity.messageView;
            if (HeadsetCommandsActivity.getFlowState() != 1)
                return null;

            Dialog dialog = trackDialog(new Dialog(activity, R.style.Base_Theme_DialogWhenLarge));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_choice_dialog_without_icon);
            dialog.getWindow().setBackgroundDrawableResource(R.color.semiBlack);

            TextView dialogTitle = dialog.findViewById(R.id.dialog_title);

            // The heading is replaced only when text is non-null and the view exists; otherwise
            // the layout's default text stays.
            if (text != null && dialogTitle != null)
                dialogTitle.setText(text);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    callback.onDismiss();

                }
            });

            // Neither button dismisses the dialog. It stays open until the caller closes it, the
            // user cancels, or the 10-second timer closes it without any callback.
            dialog.findViewById(R.id.ll_navi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onPositive();
                }
            });

            dialog.findViewById(R.id.ll_navi_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onNegative();
                }
            });

            dialog.setCancelable(true);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;



            dialog.show();
            dialog.getWindow().setAttributes(lp);

            //close the dialog after 10 seconds
            dismissAfterDelay(dialog, 10000);
            return dialog;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Show a contact list and return the user's selection via callback.
     * If the headset flow state isn't 1, no dialog is displayed.
     * The dialog is dismissed automatically after 12 seconds.
     *
     * @param activity            Hosting activity.
     * @param contactsDataSource  Contacts to show.
     * @param result              Not used here.
     * @param resultCallback      Called with the selected contact's phone when a user taps one.
     * @return The created dialog or null.
     */
    public Dialog showContactsDialog(Activity activity, ArrayList<Entities.Contact> contactsDataSource, Entities.Result result, ResultCallback resultCallback) {
        TextView messageTextView = BaseActivity.messageView;
        if (HeadsetCommandsActivity.getFlowState() != 1)
            return null;
        // The Dialog object is created on the caller's thread and returned at once, while layout,
        // listeners and show() run in the runnable. From the UI thread, runOnUiThread runs the
        // runnable immediately. From any other thread, the returned dialog may not be showing yet.
        Dialog dialog = trackDialog(new Dialog(activity, R.style.Base_Theme_DialogWhenLarge));


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_select_contact_no_icon);
                    setupContactsDialog(dialog
                            , activity, contactsDataSource
                            , resultCallback);

                    dialog.setCancelable(true);

                    // Only cancellation is reported here. The close button reports onDismiss
                    // itself, and the 12-second timer closes the dialog without reporting
                    // anything.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            resultCallback.onDismiss();

                        }
                    });


                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    dialog.show();

                    dialog.getWindow().setAttributes(lp);

                    //close the dialog after 12 seconds
                    dismissAfterDelay(dialog, 12000);
                } catch (Exception e) {
                    // Failures inside the runnable are only printed, and the dialog already
                    // returned then stays unshown.
                    e.printStackTrace();

                }
            }
        });
        return dialog;
    }

    /**
     * Open the "add dictionary" spell dialog on the UI thread.
     *
     * @param activity  Hosting activity.
     * @param text      Initial text to prefill.
     * @param addToList When false, the activity is finished after the dialog action.
     * @param callback  Notified when the dialog is dismissed.
     */
    public void showSpellDialog(Activity activity, String text, boolean addToList, ResultCallback callback) {
        // Dialog construction happens later on the UI thread inside SpellDialogRunnable, so this
        // method returns before the dialog exists.
        if (HeadsetCommandsActivity.getFlowState() != 1)
            return;
        activity.runOnUiThread(new SpellDialogRunnable(this, activity, callback, text, addToList));
    }

    /**
     * Selects the layout in showMessageDialog: Warning uses the warning layout, and Info uses the
     * message layout with the do-not-show checkbox.
     */
    public enum DialogType {Warning,
        Info,
        Sms,
        Pro }

    /**
     * Show a message dialog with an optional heading, a body text and a positive action.
     * For {@link DialogType#Info} the dialog is skipped when the user chose "do not show again",
     * which is persisted in SharedPreferences.
     * On positive action, the callback receives the heading text.
     *
     * @param heading    Optional heading; hidden when null.
     * @param type       Selects the layout; Info uses the "do not show again" checkbox.
     * @param activity   Hosting activity.
     * @param imageRes   Optional drawable resource to render in the dialog icon.
     * @param spName     SharedPreferences name and key for "do not show" persistence.
     * @param message    Body text.
     * @param callback   Receives the heading string on positive action.
     */
    public void showMessageDialog(final String heading, DialogType type, final Activity activity,
                                  int imageRes, final String spName, final String message,
                                  final ResultCallback callback) {

        try {
            if (HeadsetCommandsActivity.getFlowState() != 1)
                return;

            // The dialog is tracked before the Info check can return, so a suppressed Info dialog
            // sits in the queue unshown until the next enqueue purges it.
            final Dialog dialog = trackDialog(new Dialog(activity));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            switch (type) {
                case Warning:
                    dialog.setContentView(R.layout.dialog_warning_message);
                    break;

                case Info:
                    dialog.setContentView(R.layout.dialog_message);
                    // Info uses spName as both the preferences file name and the boolean key, and
                    // a missing value counts as true (show). Once the checkbox has stored false,
                    // the method returns here without showing anything or calling any callback.
                    SharedPreferences sp = activity.getSharedPreferences(spName, Context.MODE_PRIVATE);
                    boolean flag = sp.getBoolean(spName, true);
                    if (!flag)
                        return;
                    dialog.findViewById(R.id.ll_dont_show).setVisibility(View.VISIBLE);
                    break;
            }

            final ImageView icon = dialog.findViewById(R.id.icon);


            final TextView headingText = dialog.findViewById(R.id.dialog_text);
            final TextView messageText = dialog.findViewById(R.id.dialog_message);

            final TextView contentText = dialog.findViewById(R.id.content);
            if (contentText != null) {
                contentText.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.white, activity.getTheme()));
                contentText.setText(message);
            }

            final TextView titleHeading = dialog.findViewById(R.id.title);
            // A null heading hides the title view. The positive buttons still read that view, so
            // they then report whatever text the layout gave it.
            if (heading != null && titleHeading != null) {
                titleHeading.setText(heading);
                titleHeading.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.lightGrey, activity.getTheme()));
            } else if (titleHeading != null)
                titleHeading.setVisibility(View.GONE);

            // An imageRes of 0 leaves the layout's icon unchanged. With a nonzero id, the icon
            // view must exist.
            if (imageRes != 0)
                icon.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), imageRes, null));

            if (messageText != null) {
                messageText.setText(spName);
            }

            if (headingText != null) {
                headingText.setText(message);
            }


            dialog.setCancelable(true);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Either layout may carry one of two positive button ids, so each is wired only if
            // present. Both report the title text (empty when there is no title view) and then
            // dismiss.
            if (dialog.findViewById(R.id.positive_type1) != null) {
                dialog.findViewById(R.id.positive_type1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String title = "";
                        if (titleHeading != null)
                            title = titleHeading.getText().toString();
                        callback.onItemSelected(title);
                        dialog.dismiss();
                    }
                });
            }
            if (dialog.findViewById(R.id.positive_type2) != null) {
                dialog.findViewById(R.id.positive_type2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String title = "";
                        if (titleHeading != null)
                            title = titleHeading.getText().toString();
                        callback.onItemSelected(title);
                        dialog.dismiss();
                    }
                });
            }

            // The stored value is the inverse of the checkbox: checking stores false, which makes
            // later Info calls with the same spName return early, and unchecking stores true
            // again. The putBoolean replaces the pending removal in the same editor.
            if (dialog.findViewById(R.id.ll_dont_show) != null) {
                ((CheckBox) dialog.findViewById(R.id.ll_dont_show)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SharedPreferences.Editor editor = activity.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
                        editor.remove(spName);
                        editor.putBoolean(spName, !isChecked);
                        editor.apply();

                    }
                });
            }
            // Fires on every close, including after a positive click, so callers get
            // onItemSelected followed by onDismiss.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    callback.onDismiss();

                }
            });

            dialog.show();
            dialog.getWindow().setAttributes(lp);

        } catch (Resources.NotFoundException e) {
            // Only missing-resource errors are caught here. Any other exception, such as a null
            // view, propagates to the caller.
            e.printStackTrace();
        }
    }


    /**
     * Dialog to add a custom dictionary pair (STT exchange phrase ↔ actual phrase).
     * Persists the new pair to SharedPreferences in Gson format.
     *
     * @param activity      Hosting activity.
     * @param dictionaryList Existing dictionary items (mutated then saved).
     * @param resultCallback Called on dismiss after save.
     */
    public void showAddDictionaryDialog(Activity activity, List<Entities.Dictionary> dictionaryList, ResultCallback resultCallback) {
        try {
            Dialog dialog = trackDialog(new Dialog(activity));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dictionary_dialog);
            // Save is wired only when the layout has a save view. Apart from that, the dialog can
            // only be closed by cancelling it.
            if (dialog.findViewById(R.id.save) != null) {
                dialog.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView tsTextView = dialog.findViewById(R.id.trigger_speak);
                        TextView stTextView = dialog.findViewById(R.id.string_to_speak);
                        Entities.Dictionary d = new Entities.Dictionary();
                        // Both fields must be non-empty before trimming; otherwise the tap does
                        // nothing and the dialog stays open. Text made only of spaces passes this
                        // check and is stored as an empty string after trim.
                        if (!TextUtils.isEmpty(stTextView.getText()) && !TextUtils.isEmpty(tsTextView.getText())) {
                            // string_to_speak becomes exchangePhrase and trigger_speak becomes
                            // phrase. SaveDictionaryClickListener uses the same mapping.
                            d.exchangePhrase = stTextView.getText().toString().trim();
                            d.phrase = tsTextView.getText().toString().trim();
                            // The caller's list is changed in place before saving, so it includes
                            // the new entry. The whole list is then serialized again.
                            dictionaryList.add(d);
                            Gson gSon = new Gson();
                            // Stored as a JSON object with a single dictionary array, overwriting
                            // the previous value under key correct in the preferences file
                            // correct. SaveDictionaryClickListener writes the same shape.
                            String addNewDictionaryJSon = "{\"dictionary\":" + gSon.toJson(dictionaryList) + "}";

                            SharedPreferences.Editor editor = activity.getSharedPreferences("correct", Context.MODE_PRIVATE).edit();
                            editor.putString("correct", addNewDictionaryJSon);
                            editor.apply();
                            dialog.dismiss();
                            // onDismiss is reached only through a successful save. Cancelling the
                            // dialog does not call it, because no cancel or dismiss listener is
                            // set.
                            resultCallback.onDismiss();


                        }
                    }
                });
            }
            dialog.setCancelable(true);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.show();
            dialog.getWindow().setAttributes(lp);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dialog allowing the user to choose a parking app (Pango, Cellopark).
     * Calls the provided callback with the selected package id.
     *
     * @param activity  Hosting activity.
     * @param resCallback Receives the selected package.
     */
    public void showParkingAppsDialog(Activity activity, final ResultCallback resCallback) {
        // Everything runs inside the UI-thread runnable, so the method returns nothing the caller
        // could use to close the dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    Dialog dialog = trackDialog(new Dialog(activity));
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_parking_choice);
                    dialog.setCancelable(true);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    dialog.show();
                    dialog.getWindow().setAttributes(lp);


                    // The clicked view's tag is parsed as an integer, and tags 1 and 2 each map to
                    // a fixed app package name. Any other number reports nothing, and a
                    // non-numeric or missing tag throws and is printed. Choosing an app does not
                    // dismiss the dialog.
                    final View.OnClickListener dialogClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (Integer.valueOf(view.getTag().toString()) == 1) {
                                    resCallback.onItemSelected("com.unicell.pangoandroid");
                                }

                                if (Integer.valueOf(view.getTag().toString()) == 2) {
                                    resCallback.onItemSelected("air.com.cellogroup.Cellopark");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };

                    dialog.findViewById(R.id.ll_pango).setOnClickListener(dialogClickListener);
                    dialog.findViewById(R.id.ll_cellopark).setOnClickListener(dialogClickListener);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Message dialog with a positive action, an alternate secondary action,
     * and cancel support. Shows an accessibility hint if the service isn't yet enabled.
     *
     * @param activity Hosting activity.
     * @param heading  Optional heading to preset.
     * @param message  Message text.
     * @param callback Receives the heading text on positive, alternate/dismiss otherwise.
     * @return The dialog instance or null if suppressed/error.
     */
    public Dialog showMessagesDialog(Activity activity, String heading, String message, TextActionCallback callback) {
        try {
            if (HeadsetCommandsActivity.getFlowState() != 1)
                return null;
            Dialog dialog = trackDialog(new Dialog(activity, R.style.Base_Theme_DialogWhenLarge));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_message_no_icon);
            dialog.getWindow().setBackgroundDrawableResource(R.color.semiBlack);

            final TextView headingText = dialog.findViewById(R.id.title);
            if (heading != null && headingText != null) {
                headingText.setText(heading);
            }

            // Reports the heading text through onTextEntered, or an empty string when there is no
            // title view, then dismisses.
            dialog.findViewById(R.id.positive_type2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = "";
                    if (headingText != null)
                        title = headingText.getText().toString();
                    callback.onTextEntered(title);
                    dialog.dismiss();
                }
            });
            // Only notifies the callback and leaves the dialog open.
            dialog.findViewById(R.id.alternate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onAlternate();
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    callback.onDismiss();
                }
            });


            TextView messageTextView = dialog.findViewById(R.id.dialog_text);
            messageTextView.setText(message);
            // The enable-accessibility link appears only while WhatsappAccessibilityService is not
            // enabled.
            if (!AppUtils.isAccessibilityServiceEnabled(activity, WhatsappAccessibilityService.class)) {
                TextView enableAccessibility = dialog.findViewById(R.id.enableTouchExplore);
                enableAccessibility.setVisibility(View.VISIBLE);
                SpannableString enableAccessibilityString = new SpannableString(activity.getResources().getString(R.string.enable_accessibility_label));
                // The span runs from 0 to the label's length, so the whole label is underlined.
                enableAccessibilityString.setSpan(new UnderlineSpan(), 0, activity.getResources().getString(R.string.enable_accessibility_label).length(), 0);
                enableAccessibility.setText(enableAccessibilityString);
                // Opens Accessibility Settings and shows a 4-second toast whose instruction text
                // depends on the same vendor check as showAccessibilityDialog. Only
                // Resources.NotFoundException is caught in this handler.
                enableAccessibility.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            activity.startActivity(intent);

                            if (android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi") ||
                                    android.os.Build.BRAND.equalsIgnoreCase("xiaomi"))
                                new AppUtils().showToast(activity, activity.getResources().getString(R.string.turn_on_enable_accessibility_notify_label_for_xiaomi), "#f50057", 4000);
                            else
                                new AppUtils().showToast(activity, activity.getResources().getString(R.string.turn_on_enable_accessibility_notify_label), "#f50057", 4000);


                        } catch (Resources.NotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }

            dialog.setCancelable(true);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;



            dialog.show();
            dialog.getWindow().setAttributes(lp);
            return dialog;
        } catch (Exception ex) {
            // Failures go to the server log, and the method returns null.
            ServerApi.logException(ex, "showMessagesDialog", activity);
        }
        return null;
    }

    /**
     * Message dialog with positive/negative actions.
     *
     * @param activity   Hosting activity.
     * @param text       Text to insert into the message (replaces placeholder "___").
     * @param callback   Receives positive/negative/dismiss events.
     */
    public void showFillInDialog(Activity activity, String text, ActionCallback callback) {
        try {
            Dialog dialog = trackDialog(new Dialog(activity, R.style.Base_Theme_DialogWhenLarge));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_fill_in);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawableResource(R.color.semiBlack);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // The message template comes from the layout, and every "___" is replaced by text, so
            // "Call ___ now" with "home" becomes "Call home now". A null text makes replace throw,
            // and the dialog is then never shown.
            TextView dialogText = dialog.findViewById(R.id.dialog_message);
            String message = dialogText.getText().toString();
            message = message.replace("___", text);
            dialogText.setText(message);

            dialog.show();
            dialog.getWindow().setAttributes(lp);

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    callback.onDismiss();
                }
            });

            // Positive and negative each notify first and then dismiss. dismiss() does not fire
            // the cancel listener, so onDismiss is reported only on back or outside-touch
            // cancellation.
            final View.OnClickListener dialogClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (view.getId() == R.id.positive) {
                            callback.onPositive();
                            dialog.dismiss();
                        } else if (view.getId() == R.id.negative) {
                            callback.onNegative();
                            dialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            dialog.findViewById(R.id.positive).setOnClickListener(dialogClickListener);
            dialog.findViewById(R.id.negative).setOnClickListener(dialogClickListener);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shows a five-face rating dialog. A rating of 5 opens the app's store page, any lower rating
     * opens the ContactUs form, and both record that the user has rated. The later button just
     * dismisses without saving anything.
     */
    public void showRateUsDialog(final Activity activity) {
        try {
            Dialog dialog = trackDialog(new Dialog(activity));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_rate_us);



            SmileRating smileRating = dialog.findViewById(R.id.smile_rating);
            smileRating.setShowLine(false);
            // Labels are set by face indexes 0 to 4. The rating checks below treat 5 as the top
            // level and 0 as no selection.
            smileRating.setSmileLabel(0, activity.getResources().getString(R.string.rating_awful));
            smileRating.setSmileLabel(1, activity.getResources().getString(R.string.rating_bad));
            smileRating.setSmileLabel(2, activity.getResources().getString(R.string.rating_decent));
            smileRating.setSmileLabel(3, activity.getResources().getString(R.string.rating_good));
            smileRating.setSmileLabel(4, activity.getResources().getString(R.string.rating_great));
            smileRating.setTextNonSelectedColor(Color.WHITE);
            smileRating.setAngryColor(Color.parseColor("#f2dd68"));



            smileRating.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
                @Override
                public void onRatingSelected(int level, boolean reselected) {

                    // A top rating shows dialog_text and hides teluTextContainer, and any other
                    // level does the reverse, so the visible text follows the current choice.
                    if (level == 5) {
                        dialog.findViewById(R.id.dialog_text).setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.teluTextContainer).setVisibility(View.GONE);

                    } else {
                        dialog.findViewById(R.id.dialog_text).setVisibility(View.GONE);
                        dialog.findViewById(R.id.teluTextContainer).setVisibility(View.VISIBLE);
                    }

                }
            });


            dialog.findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int rating = smileRating.getRating();
                    // With nothing selected yet, the tap is ignored and the dialog stays open.
                    if (rating == 0)
                        return;
                    // isRated is stored before branching, so both the store path and the contact
                    // path count as rated.
                    SharedPreferences.Editor editor = activity.getSharedPreferences("isRated", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("isRated", true);
                    editor.apply();
                    if (rating == 5) {
                        final Uri marketUri = Uri.parse("market://details?id=" + activity.getPackageName());
                        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                        // These flags open the store in its own task, with no history entry left
                        // in this app's task.
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            activity.startActivity(marketIntent);
                        } catch (ActivityNotFoundException e) {
                            // When no activity handles the store URI scheme, the same package id
                            // is opened through the store's web address instead.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                        }
                    }
                    else {

                        Intent contactUs = new Intent(activity, ContactUs.class);
                        contactUs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(contactUs);
                    }

                    dialog.dismiss();
                    // Logged after dismissing, with the rating as the event value, e.g. 4_stars
                    // for a rating of 4.
                    Analytics.logEvent("RateUs", String.valueOf(rating) + "_stars");
                }
            });

            dialog.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            dialog.setCancelable(true);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.show();
            dialog.getWindow().setAttributes(lp);

            // The screen view is logged only after the dialog has been shown.
            Analytics.logScreen("RateUsDialog");
        } catch (Exception ex) {
            ServerApi.logException(ex,"showRateUsDialog",activity);
        }
    }

    /**
     * Show the voice message recording dialog for the given contact.
     * Without record permission the positive button is hidden and the negative button
     * offers the permission; otherwise recording is stopped after 11 seconds, the callback
     * receives "" and the dialog is dismissed 7 seconds later.
     * Shows an accessibility hint if the service isn't enabled.
     *
     * @param activity       Hosting activity.
     * @param contactName    Contact the recording is sent to.
     * @param resultCallback Receives selection and dismissal events.
     * @return The dialog, or null on error.
     */
    public Dialog showRecordVoiceMessageDialog(Activity activity, String contactName, ResultCallback resultCallback) {
        try {
            // A new handler is created per call. Every stop and send from this dialog's listeners
            // and timer goes to this same instance.
            VoiceCommandHandler voiceCommandHandler = new VoiceCommandHandler();
            final TextView messageTextView = BaseActivity.messageView;
            // Reset before any listener can fire. This is shared instance state, so a second call
            // on the same AppDialogs also resets it for the first dialog.
            handled = false;


            currentDialog = trackDialog(new Dialog(activity, R.style.Base_Theme_DialogWhenLarge));


            currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            currentDialog.setContentView(R.layout.dialog_send_voice_message_2);
            currentDialog.setCancelable(true);
            Objects.requireNonNull(currentDialog.getWindow()).setBackgroundDrawableResource(R.color.semiBlack);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(currentDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            currentDialog.show();
            // Checked after show(); a listening recognizer is stopped so the recording gets the mic.
            if (VoiceController.isRunning()) {
               VoiceController.getInstance().stop();
            }
            currentDialog.getWindow().setAttributes(lp);

            // All buttons and the progress bar are looked up inside voiceMessageContainer. A
            // layout without it makes these lookups throw, which is logged, and null is returned
            // while the dialog is already showing.
            View customView = currentDialog.findViewById(R.id.voiceMessageContainer);

            // Back or outside cancellation stops the recording unless another path already did,
            // then marks it handled and reports onDismiss. The button paths use dismiss(), which
            // does not trigger this listener.
            currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (!handled) {
                        voiceCommandHandler.stopRecording(activity);

                    }
                    handled = true;
                    resultCallback.onDismiss();
                }
            });

            final View.OnClickListener dialogClickListener = new View.OnClickListener() {

                private void sendRecording(VoiceCommandHandler voiceCommandHandler, Activity activity, String contact) {
                    voiceCommandHandler.sendRecordingToContact(activity, contact);
                }

                @Override
                public void onClick(View view) {
                    try {
                        // Negative only reports onDismiss and closes. It does not touch the
                        // recording or the handled flag.
                        if (view.getId() == R.id.negative) {
                            resultCallback.onDismiss();
                            if (currentDialog != null)
                                currentDialog.dismiss();
                        } else if (view.getId() == R.id.cancelButton) {
                            // Cancel marks the recording handled first, stops it, reports
                            // onDismiss and closes.
                            handled = true;
                            voiceCommandHandler.stopRecording(activity);
                            resultCallback.onDismiss();
                            if (currentDialog != null)
                                currentDialog.dismiss();
                            else {
                                TextView tv = BaseActivity.messageView;
                            }

                        } else if (view.getId() == R.id.sendButton) {
                            // Send stops the recording and posts the send to the contact 500 ms
                            // later on this thread's Looper. The posted send therefore runs after
                            // the dialog has been dismissed and onDismiss reported.
                            handled = true;
                            voiceCommandHandler.stopRecording(activity);
                            Handler handler = new Handler();
                            handler.postDelayed(() -> sendRecording(voiceCommandHandler, activity, contactName), 500);
                            if (currentDialog != null)
                                currentDialog.dismiss();
                            else {
                                TextView tv = BaseActivity.messageView;
                            }
                            resultCallback.onDismiss();

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            customView.findViewById(R.id.positive).setOnClickListener(dialogClickListener);
            customView.findViewById(R.id.negative).setOnClickListener(dialogClickListener);
            customView.findViewById(R.id.cancelButton).setOnClickListener(dialogClickListener);
            customView.findViewById(R.id.sendButton).setOnClickListener(dialogClickListener);

            ProgressBar progressTimer = customView.findViewById(R.id.progress);

            // Without record permission, the positive button is hidden, the negative one is
            // relabelled with the permission text, and the volume view is shown. No auto-stop
            // timer or countdown is started in that case.
            if (!voiceCommandHandler.canRecord(activity)) {
                customView.findViewById(R.id.positive).setVisibility(View.GONE);
                ((Button) customView.findViewById(R.id.negative)).setText(R.string.grant_record_audio_permission_label);
                customView.findViewById(R.id.recordingVolumeView).setVisibility(View.VISIBLE);

            } else {
                // If nothing else has handled the recording after 11 seconds, this stops it,
                // reports an empty string as the result, and closes the dialog 7 seconds later, 18
                // seconds after opening.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!handled) {
                            handled = true;
                            voiceCommandHandler.stopRecording(activity);
                            resultCallback.onItemSelected("");
                            dismissAfterDelay(currentDialog, 7000);
                        }
                    }
                }, 11000);
                // Uses the same 11 seconds as the timer above, so the bar empties at about the
                // moment the recording is stopped.
                startProgressCountdown(progressTimer);

            }
            // Offers the same underlined accessibility link as showMessagesDialog, with the same
            // settings intent and vendor-specific toast.
            if (!AppUtils.isAccessibilityServiceEnabled(activity, WhatsappAccessibilityService.class)) {
                TextView enableAccessibility = customView.findViewById(R.id.enableTouchExplore);
                enableAccessibility.setVisibility(View.VISIBLE);
                SpannableString enableAccessibilityString = new SpannableString(activity.getResources().getString(R.string.enable_accessibility_label));
                enableAccessibilityString.setSpan(new UnderlineSpan(), 0, activity.getResources().getString(R.string.enable_accessibility_label).length(), 0);
                enableAccessibility.setText(enableAccessibilityString);
                enableAccessibility.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            activity.startActivity(intent);

                            if (android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi") ||
                                    android.os.Build.BRAND.equalsIgnoreCase("xiaomi"))
                                new AppUtils().showToast(activity, activity.getResources().getString(R.string.turn_on_enable_accessibility_notify_label_for_xiaomi), "#f50057", 4000);
                            else
                                new AppUtils().showToast(activity, activity.getResources().getString(R.string.turn_on_enable_accessibility_notify_label), "#f50057", 4000);


                        } catch (Resources.NotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }

            return currentDialog;
        } catch (Exception ex) {
            // Failures go to the server log, and null is returned even if the dialog was already
            // shown.
            ServerApi.logException(ex, "showRecordVoiceMessageDialog", activity);
        }
        return null;
    }

    /**
     * Show a dialog with a title and three options.
     *
     * @param activity        Hosting activity.
     * @param text            Optional dialog title.
     * @param optionsCallback Receives the chosen option or the dismissal.
     * @return The dialog, or null on error.
     */
    public Dialog showOptionsDialog(Activity activity, String text, OptionsCallback optionsCallback) {
        try {
            Dialog dialog = trackDialog(new Dialog(activity, R.style.Base_Theme_DialogWhenLarge));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_game_play_choice_without_icon);
            dialog.getWindow().setBackgroundDrawableResource(R.color.semiBlack);
            // The optional title is written into the dialog_message view; a null text keeps the
            // layout default.
            TextView dialogTitle = dialog.findViewById(R.id.dialog_message);

            if (text != null && dialogTitle != null)
                dialogTitle.setText(text);

            // Only cancellation reports onDismiss. The option rows below call their methods and
            // leave the dialog open.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    optionsCallback.onDismiss();
                }
            });
            dialog.findViewById(R.id.ll_option2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionsCallback.onSecondOption();
                }
            });
            dialog.findViewById(R.id.ll_option3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionsCallback.onThirdOption();
                }
            });
            dialog.findViewById(R.id.ll_option1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionsCallback.onFirstOption();
                }
            });

            dialog.setCancelable(true);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.show();
            dialog.getWindow().setAttributes(lp);
            return dialog;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
