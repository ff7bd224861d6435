/*
 * Runs the first-launch setup as steps in a ViewFlipper: language choice over a looping video,
 * message-reading choices, messaging-app notification switches, Bluetooth device selection, a
 * trial chat and a runtime-permission request. Each step's buttons save the choice through
 * AppUtils and move the flipper by a fixed offset. backClickListener, which the overlay and the
 * back key also use, walks those offsets in reverse. Chat input goes to SendTrialMessage, and the
 * spoken reply returns through ReplyCallback and PostReply into chatAdapter and chatList.
 * finishIntro opens the next activity, and leavingIntro tells onStop whether a stop means the user
 * left partway through.
 */
package dralador.number.activity;

import android.Manifest;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ListIconAdapter;
import app.adapters.MessageAdapter;
import app.ui2.SubscriptionManager;

import utils.TimeFormatter;

import analytics.Analytics;

import dralador.number.AppUtils;
import dralador.number.ChatMessage;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.LocaleHelper;
import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.VoiceCommandHandler;

import reminders.TaskNotifier;

import java.util.HashSet;
import java.util.Set;

public class IntroActivity extends AppCompatActivity {

    /**
     * Package-visible so SendTrialMessage and PostReply can append messages and scroll the list
     * from outside the activity.
     */
    MessageAdapter chatAdapter;
    RecyclerView chatList;
    ViewFlipper pager;

    private EditText inputField;
    private Button sendButton;
    /**
     * Set on the input's first focus so watchKeyboard registers its layout listener only once,
     * however often focus returns.
     */
    boolean inputFocused;
    /**
     * Flipped by the watchKeyboard listener so the header is hidden or shown only when the
     * measured state changes, not on every layout pass.
     */
    boolean keyboardVisible;

    AppCompatActivity activityContext;
    ImageView overlayImage;
    /**
     * Index into languageNames, languageCodes and languageFlags together, so the three arrays must
     * keep the same length and order.
     */
    int selectedLanguage = 0;
    LinearLayout deviceList;

    /**
     * No-op consent callback passed to SubscriptionManager.checkSubscription in onCreate.
     */
    private static void onConsent(boolean consent) {

    }


    String[] languageNames = new String[]{"English US", "English UK", "English AU", "English CA", "English NZ", "русский", "עברית"};
    /**
     * The first two letters of each tag become the stored app language, e.g. "en-AU" gives "en"
     * and "iw" stays "iw".
     */
    String[] languageCodes = new String[]{"en-US", "en-GB", "en-AU", "en-CA", "en-NZ", "ru", "iw"};
    int[] languageFlags =new int[]{R.drawable.flag_us,R.drawable.flag_uk,R.drawable.flag_au,R.drawable.flag_ca,R.drawable.flag_nz,R.drawable.flag_ru,R.drawable.flag_il};
    /**
     * A compile-time constant so it can be a switch case in onRequestPermissionsResult, where it
     * must differ from the Bluetooth request code 999.
     */
    final int permissionRequestCode = 4;
    boolean introSkipped = false;
    boolean languageChanged = false;
    /**
     * leavingIntro is true while the activity is stopping on purpose (finishing or skipping), so
     * onStop does not report an abandoned step; onResume clears it again.
     */
    boolean leavingIntro = false, finishedFlag = false;
    /**
     * Records which notification button was used, so back from child 4 knows whether child 3 was
     * skipped.
     */
    boolean notificationsEnabled=false;


    /**
     * If all six permissions are already held, the intro ends at once; otherwise the system dialog
     * opens and onRequestPermissionsResult ends the intro whatever the user picks.
     */
    private void requestPermissions() {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE};

        if (!new AppUtils().hasPermissions(getApplicationContext(), permissions))
            ActivityCompat.requestPermissions(IntroActivity.this,
                    permissions,
                    permissionRequestCode);
        else
            finishIntro();

    }

    /**
     * Each switch has its own preferences file whose name matches its key. The stored value, or
     * state when nothing is stored, sets the switch and is then written back, so the default is
     * persisted even if the user never touches it.
     */
    private void bindPreferenceSwitch(SwitchCompat switchView ,boolean state,String preferenceString,Context context)
    {
        switchView.setChecked(context.getSharedPreferences(preferenceString, MODE_PRIVATE).getBoolean(preferenceString, state));
        Editor generalEditor = context.getSharedPreferences(preferenceString,MODE_PRIVATE).edit();
        generalEditor.putBoolean(preferenceString, switchView.isChecked());
        generalEditor.apply();
        // Attached after setChecked, so the initial value does not trigger this listener; only
        // user changes are saved here.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Editor generalEditor = context.getSharedPreferences(preferenceString,MODE_PRIVATE).edit();
                generalEditor.putBoolean(preferenceString, isChecked);
                generalEditor.apply();

            }
        });
    }




    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Custom Click Listeners
    View.OnClickListener backClickListener = new View.OnClickListener() {
        // Undoes the forward jumps case by case. Child 0 needs two presses within 5 s to finish,
        // and the order of the checks matters because child 4 has a special case before the
        // general one-step fallback.
        public void onClick(View v) {
            if (pager.getDisplayedChild() == 0) {
                if (exitPending) finish();
                else {
                    exitPending = true;
                    Toast.makeText(activityContext, getResources().getString(R.string.pressTwiceExit), Toast.LENGTH_SHORT).show();
                    // Clears the pending exit after 5000 ms, so a second press only counts within
                    // that window.
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            exitPending = false;

                        }
                    }, 5000);
                }
            }
            else if (pager.getDisplayedChild() == 1) {
                overlayImage.setVisibility(View.GONE);
                pager.setDisplayedChild(pager.getDisplayedChild() - 1);
            }
            else if (pager.getDisplayedChild() == 4 && !notificationsEnabled) {
                pager.setDisplayedChild(pager.getDisplayedChild() - 2);
            }

            else if (pager.getDisplayedChild() == 2) {
                // Child 1 is shown only for Hebrew (see the gotIt handler), so from child 2 other
                // languages go straight back to child 0.
                String defaultLocale = AppUtils.getDefaultLanguage(getApplicationContext());

                if (defaultLocale.equals("iw"))

                    pager.setDisplayedChild(pager.getDisplayedChild() - 1);

                else
                    pager.setDisplayedChild(pager.getDisplayedChild() - 2);
            } else pager.setDisplayedChild(pager.getDisplayedChild() - 1);


        }
    };

    /**
     * Walks the view tree depth-first and sets the regular font on every TextView, including
     * subclasses such as Button and EditText. Any exception, e.g. a font that fails to load, is
     * swallowed and leaves the remaining views unchanged.
     */
    private void applyTypeface(View view) {
        try {

            if (view instanceof ViewGroup) {

                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    applyTypeface(child);
                }
            } else if (view instanceof TextView) {
                TextView tv = (TextView) view;
                Typeface typeface = ResourcesCompat.getFont(this, R.font.regular);
                tv.setTypeface(typeface);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Restarts with the same intent plus a "ChangeLanguage" extra, so onCreate runs again under
     * the newly saved locale; the extra makes getExtras non-null for the typeface check at the end
     * of onCreate.
     */
    private void restartForLanguage() {
        Intent intent = getIntent();
        intent.putExtra("ChangeLanguage",true);
        finish();
        startActivity(intent);

    }


    /**
     * Both Android Auto answers log an event and advance one step; only "yes" saves a flag, so
     * "no" leaves any earlier value as it was.
     */
    private void onSupportAaClick(View view) {
        Analytics.logEvent("IntroSupportAA","AASupport");
        AppUtils.saveBoolean(activityContext, "AASupport",true);
        pager.setDisplayedChild(pager.getDisplayedChild() + 1);
    }

    private void onNotSupportAaClick(View view) {
        Analytics.logEvent("IntroSupportAA","AANotSupport");
        pager.setDisplayedChild(pager.getDisplayedChild() + 1);
    }


    /**
     * Names of the devices ticked in the Bluetooth step. loadBondedDevices replaces it with the
     * set read from preferences, and the checkbox listeners change that set in place.
     */
    Set selectedDevices=new HashSet();
    /**
     * With an empty set nothing is saved and the overlay stays as it is, but the flipper still
     * jumps to child 6.
     */
    private void saveAuthorizedDevices(Set devices) {
        if (devices.size() > 0) {
            int contextNumber = Context.MODE_PRIVATE;
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("btAuthorized", contextNumber).edit();

            // The key is removed and committed first because devices can be the very Set read from
            // these preferences and then changed in place; a plain put of an equal set would not
            // be treated as a change and would not be written.
            editor.remove("btAuthorized");
            editor.commit();
            editor.putStringSet("btAuthorized", devices);
            editor.commit();
            overlayImage.setVisibility(View.VISIBLE);

        }
        pager.setDisplayedChild(6);
    }

    /**
     * On Android 12 and later, BLUETOOTH_CONNECT is requested with code 999 if missing, and
     * onRequestPermissionsResult calls setupBluetooth again when it is granted.
     */
    void loadBondedDevices() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 999);
                return;
            }
        }


        // deviceList is assigned only below, so the rows are built once even though
        // setupBluetooth, and through it this method, can run several times.
        if (deviceList != null) return;

        deviceList = (LinearLayout) findViewById(R.id.deviceList);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

        int numberOfDevices = pairedDevices.size();
        int i = 0;
        String[] names = new String[numberOfDevices];
        // names follows the bonded set's iteration order; position j in the rows below refers to
        // the same device.
        for (BluetoothDevice device : pairedDevices) {
            int type = device.getType();
            names[i] = device.getName();
            i++;
        }

        boolean[] checkedFlags = new boolean[numberOfDevices];
        // Devices are matched by display name, not address, so two paired devices with the same
        // name share one entry in the saved set.
        Set authorizedDevicesSet = getSharedPreferences("btAuthorized", MODE_PRIVATE).getStringSet("btAuthorized", null);
        if (authorizedDevicesSet != null) {
            for (int k = 0; k < numberOfDevices; k++) {
                if (authorizedDevicesSet.contains(names[k])) checkedFlags[k] = true;
            }
        } else authorizedDevicesSet = new HashSet();
        // The row checkboxes edit this set directly, and continue1 passes the same set to
        // saveAuthorizedDevices.
        selectedDevices = authorizedDevicesSet;

        for (int j = 0; j < numberOfDevices; j++) {
            View row = (View) inflater.inflate(R.layout.sms_allows_device, null, false);
            TextView name = (TextView) row.findViewById(R.id.device_name);
            AppCompatCheckBox checkbox = (AppCompatCheckBox) row.findViewById(R.id.device_selected);
            final int position = j;
            // The listener is attached before setChecked, so the initial tick also runs it; it
            // adds a name only when it is absent and removes it only when present, so that replay
            // changes nothing.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (selectedDevices.contains(names[position]))
                        if (!isChecked) selectedDevices.remove(names[position]);
                    if (!selectedDevices.contains(names[position]))
                        if (isChecked) selectedDevices.add(names[position]);
                }
            });
            name.setText(names[j]);
            checkbox.setChecked(checkedFlags[j]);
            deviceList.addView(row);
        }
    }


    private void setupBluetooth() {
        try {
            // Attached before the permission check, so continue1 works even when BLUETOOTH_CONNECT
            // is missing and no rows are shown.
            findViewById(R.id.continue1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On devices below Android 11 with exactly one device ticked and mainUse
                    // "helmet" or "headphones" (default "car"), that device name is saved as
                    // scoName.
                    if (selectedDevices.size() == 1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R && (AppUtils.getString2(getApplicationContext(), "mainUse", "car").equals("helmet") || AppUtils.getString2(getApplicationContext(), "mainUse", "car").equals("headphones"))) {
                        String firstDeviceName = (String) selectedDevices.iterator().next();
                        AppUtils.saveString(getApplicationContext(), "scoName", firstDeviceName);
                    }

                    saveAuthorizedDevices(selectedDevices);


                }
            });
            BluetoothAdapter bluetoothAdapter;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 999);
                    return;
                }
            }
            // With no adapter, nothing is listed and the continue button simply saves an empty
            // choice.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()) {
                    // Turning the adapter on takes time, so listing the bonded devices is delayed
                    // 2500 ms while a toast says Bluetooth is being switched on.
                    bluetoothAdapter.enable();
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                loadBondedDevices();
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }
                        }

                    }, 2500);
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.activating_bluetooth), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 400);
                    toast.show();

                } else {
                    try {
                        loadBondedDevices();
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


    /**
     * Saves the full tag, e.g. "en-GB", as languageCode, and its two-letter prefix, "en", as the
     * app language before applying it through LocaleHelper.
     */
    private void saveLanguageSelection() {
        AppUtils.saveBoolean(getApplicationContext(),"isLanguageSelected",true);
        AppUtils.saveString(getApplicationContext(),"languageCode",languageCodes[selectedLanguage]);
        // The app's language, which getDefaultLanguage reads.
        AppUtils.saveString(getApplicationContext(),"languageUser",languageCodes[selectedLanguage].substring(0, 2));
        LocaleHelper.setLanguage(languageCodes[selectedLanguage].substring(0, 2), getApplicationContext());
    }

    /**
     * Preselects the spinner entry whose tag equals the current locale tag exactly; if none
     * matches, index 0 (English US) stays selected.
     */
    private void setupLanguageSpinner() {
        TextView changeLanguageText = findViewById(R.id.changeLanguageText2);
        changeLanguageText.setMovementMethod(LinkMovementMethod.getInstance());

        String currentTag = LocaleHelper.getLocaleTag(activityContext);
        for (int i = 0; i < languageCodes.length; i++) {
            if (languageCodes[i].equals(currentTag)) {
                selectedLanguage = i;
                break;
            }
        }

        final Spinner languagesSpinner = (Spinner) findViewById(R.id.languagesSpinner);
        languagesSpinner.setAdapter(new ListIconAdapter(getApplicationContext(), languageFlags, languageNames));
        languagesSpinner.setSelection(selectedLanguage);
        languagesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner also reports the preselected index once it is laid out. Comparing
                // with selectedLanguage makes that report a no-op; without it, every start would
                // save and restart again in a loop.
                if (selectedLanguage != i) {
                    languageChanged = true;
                } else languageChanged = false;

                selectedLanguage = i;

                if (languageChanged) {
                    saveLanguageSelection();
                    restartForLanguage();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }



    private void setupVideoAndButtons() {
        setupLanguageSpinner();

        VideoView introVideo = (VideoView) findViewById(R.id.backgroundScreenVideo);
        // The video is played from the app's raw resources by its resource id; looping is switched
        // on once the player is prepared.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.welcome_video);
        introVideo.setVideoURI(uri);
        introVideo.requestFocus();
        introVideo.start();
        introVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        startScrollAnimation();

        // Hebrew goes to child 1, an extra step only it gets; other languages skip to child 2 and
        // mark the intro as complete.
        findViewById(R.id.gotIt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayImage.setVisibility(View.VISIBLE);
                findViewById(R.id.overlayS1).setAlpha(.9f);
                saveLanguageSelection();
                overlayImage.setVisibility(View.VISIBLE);
                String defaultLocale = AppUtils.getDefaultLanguage(getApplicationContext());

                if (defaultLocale.equals("iw"))
                    pager.setDisplayedChild(1);
                else {
                    pager.setDisplayedChild(2);
                    AppUtils.saveBoolean(activityContext, "isCompleteIntro",true);
                }


            }
        });

        // Skips the rest of the steps: the language is still saved, leavingIntro keeps onStop
        // quiet, and isCompleteIntro is set false.
        findViewById(R.id.continue0).setOnClickListener(view -> {
            leavingIntro = true;
            saveLanguageSelection();
            finishIntro();
            Analytics.logEvent("Stepper","GoToApp");
            

            AppUtils.saveBoolean(activityContext,"isCompleteIntro",false);

        });
    }

    /**
     * With a single value, the animator runs scrollX from its current value to that value, the end
     * of the text, over 15 s. It starts after the first layout that gives the view a width (its
     * step is hidden until the chat shows), and the listener removes itself so it starts only once.
     */
    private void startScrollAnimation() {
        final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.scrollInputView);

        // The left edge is only the animator's placeholder value; the real end value is set once
        // the view has been laid out.
        int[] position = new int[1];
        position[0] = scrollView.getLeft();
        final ObjectAnimator animator = ObjectAnimator.ofInt(scrollView, "scrollX", position);
        animator.setDuration(15000);
        animator.setInterpolator(new LinearInterpolator());
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (scrollView.getWidth() == 0) return;
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // End scroll equals content width minus visible width, e.g. text 2000 px wide in
                // an 800 px view scrolls to 1200.
                animator.setIntValues(scrollView.getChildAt(0).getWidth() - scrollView.getWidth());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(android.animation.Animator animator) {
                        try {
                            super.onAnimationCancel(animator);
                            animator.removeAllListeners();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                animator.start();
            }
        });
    }

    /**
     * Each reading choice saves its flags, advances one step and calls setupBluetooth, so the
     * Bluetooth step is prepared as it appears.
     */
    private void setupReadChoices() {
        findViewById(R.id.alwaysDontRead).setOnClickListener(v -> {

            // "Don't read automatically" turns off both the auto and don't-read flags, together
            // with their intro copies.
            AppUtils.saveBoolean(getApplicationContext(), "readAuto", false);
            AppUtils.saveBoolean(getApplicationContext(), "dontRead", false);
            AppUtils.saveBoolean(getApplicationContext(), "readAutoIntro", false);
            AppUtils.saveBoolean(getApplicationContext(), "dontReadIntro", false);
            overlayImage.setVisibility(View.VISIBLE);

            pager.setDisplayedChild(pager.getDisplayedChild() + 1);
            setupBluetooth();

        });

        findViewById(R.id.alwaysRead).setOnClickListener(v -> {

            AppUtils.saveBoolean(getApplicationContext(), "readAuto", true);
            AppUtils.saveBoolean(getApplicationContext(), "dontRead", false);
            AppUtils.saveBoolean(getApplicationContext(), "readAutoIntro", true);
            AppUtils.saveBoolean(getApplicationContext(), "dontReadIntro", false);
            overlayImage.setVisibility(View.VISIBLE);
            pager.setDisplayedChild(pager.getDisplayedChild() + 1);
            setupBluetooth();

        });

        findViewById(R.id.dontReadMessages).setOnClickListener(v -> {

            // This choice sets only the two don't-read flags and readAutoIntro; readAuto keeps
            // whatever value it had.
            AppUtils.saveBoolean(getApplicationContext(), "dontRead", true);
            AppUtils.saveBoolean(getApplicationContext(), "dontReadIntro", true);
            AppUtils.saveBoolean(getApplicationContext(), "readAutoIntro", false);
            overlayImage.setVisibility(View.VISIBLE);
            pager.setDisplayedChild(pager.getDisplayedChild() + 1);
            setupBluetooth();

        });
    }

    private void setupStepperClicks() {
        findViewById(R.id.aaYes).setOnClickListener(this::onSupportAaClick);
        findViewById(R.id.aaNo).setOnClickListener(this::onNotSupportAaClick);
    }

    private void setupNotificationOptions() {
        // Skips the next step (+2), which backClickListener reverses from child 4 while
        // notificationsEnabled is false.
        findViewById(R.id.continueWithoutNotificationManager).setOnClickListener(v -> {
            notificationsEnabled = false;
            AppUtils.saveBoolean(getApplicationContext(), "enableNotificationManger", false);
            overlayImage.setVisibility(View.VISIBLE);
            pager.setDisplayedChild(pager.getDisplayedChild() + 2);

        });

        findViewById(R.id.continueWithNotificationManagerEnabled).setOnClickListener(v -> {
            this.notificationsEnabled=true;
            AppUtils.saveBoolean(getApplicationContext(), "enableNotificationManger", true);
            pager.setDisplayedChild(pager.getDisplayedChild() + 1);
            overlayImage.setVisibility(View.VISIBLE);

        });

        // WhatsApp, WhatsApp groups and SMS default to on; Gmail, all apps and WhatsApp Business
        // default to off.
        SwitchCompat checkWhatsapp = findViewById(R.id.checkWhatsapp);
        bindPreferenceSwitch(checkWhatsapp,true,"from_whatsapp",this);

        SwitchCompat checkWhatsappGroup = findViewById(R.id.checkWhatsappGroup);
        bindPreferenceSwitch(checkWhatsappGroup,true,"from_whatsapp_group",this);

        SwitchCompat checkGmail = findViewById(R.id.checkGmail);
        bindPreferenceSwitch(checkGmail,false,"from_gmail",this);

        SwitchCompat checkDefaultSMS = findViewById(R.id.checkSMS);
        bindPreferenceSwitch(checkDefaultSMS,true,"from_sms",this);

        SwitchCompat checkAllNotificationApps = findViewById(R.id.checkAll);
        bindPreferenceSwitch(checkAllNotificationApps,false,"from_all",this);

        SwitchCompat checkBusinessNotificationApps = findViewById(R.id.checkBusiness);
        bindPreferenceSwitch(checkBusinessNotificationApps,false,"from_wa_business",this);


    }

    private void setupNextButton() {
        findViewById(R.id.nextbutton).setOnClickListener(v -> {

            overlayImage.setVisibility(View.VISIBLE);
            pager.setDisplayedChild(pager.getDisplayedChild() + 1);

        });
    }

    private void setupPlaceholder() {



    }

    /**
     * Runs on every onCreate and overwrites the navigation choice: Waze, or Yandex when the app
     * language is Russian.
     */
    private void setupNavigation() {

        AppUtils.saveString(activityContext, "navigation", "waze");
        String defaultLocale = AppUtils.getDefaultLanguage(getApplicationContext());
        if (defaultLocale.equals("ru"))

            AppUtils.saveString(activityContext, "navigation", "yandex");

    }

    private void setupMusicDefaults() {

        AppUtils.saveString(activityContext, "music", "youtubeFloating");
        AppUtils.saveString(activityContext, "musicIntro", "youtubeFloating");

    }

    private void setupChat() {
        setupChatList();
        findViewById(R.id.chatSkip).setOnClickListener(v -> {
            pager.setDisplayedChild(pager.getDisplayedChild() + 1);



        });
    }

    private void setupPermissionButtons() {
        findViewById(R.id.grantPermission).setOnClickListener(v -> {

            requestPermissions();
        });

        findViewById(R.id.skipPermission).setOnClickListener(v -> {
            finishIntro();


        });
    }

    /**
     * Number of chat messages tried so far, loaded from "totalChatTrials" and raised by
     * SendTrialMessage, which stops answering after five.
     */
    int chatTrials;

    public void setupChatList() {
        chatList = findViewById(R.id.chat_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext);
        chatList.setLayoutManager(layoutManager);
        chatAdapter = new MessageAdapter(this);
        chatList.setAdapter(chatAdapter);
        ChatMessage chatMessage;
        // The adapter is empty here, so the welcome message gets index 0 and its count % 5 test is
        // true.
        chatAdapter.addMessage(chatMessage = new ChatMessage(chatAdapter.getItemCount(), getResources().getString(R.string.chat_welcome), false, chatAdapter.getItemCount() % 5 == 0, TimeFormatter.formatTime(System.currentTimeMillis())));

        sendButton = (Button) findViewById(R.id.sendButton3);
        inputField = (EditText) findViewById(R.id.input3);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChatMessage();
            }
        });

        inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the first focus gain starts watchKeyboard; later ones would otherwise
                // register another listener each time.
                if (hasFocus && !inputFocused) {
                    inputFocused = true;
                    watchKeyboard();
                }
            }
        });

        chatTrials = AppUtils.getInt2(getApplicationContext(), "totalChatTrials", 0);

    }

    int keyboardHeight = 0;

    public void watchKeyboard() {
        final View activityRootView = getWindow().getDecorView().findViewById(R.id.scrollView);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // heightDiff is the space the root view has beyond the scroll view, e.g. 2000 -
                // 1200 = 800; the content frame minus that is the value compared below.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

                int content = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getHeight() - heightDiff;
                // The first measured height is the layout without the keyboard
                if (keyboardHeight == 0) keyboardHeight = content;
                // The header is hidden while the measured height equals the first one, and shown
                // again 2 s after it differs; keyboardVisible keeps each change to one transition.
                if (content == keyboardHeight) {
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                        findViewById(R.id.header3).setVisibility(View.GONE);
                    }
                } else {
                    if (keyboardVisible) {
                        keyboardVisible = false;
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        findViewById(R.id.header3).setVisibility(View.VISIBLE);

                                    }
                                }, 2000);
                    }

                }
            }
        });
    }

    /**
     * Empty input is ignored. Otherwise the field is cleared and SendTrialMessage runs 200 ms
     * later, after the hide-keyboard request has been made.
     */
    private void sendChatMessage() {
        hideKeyboard();
        String message = inputField.getText().toString();
        if (message.isEmpty()) return;
        inputField.setText("");
        new Handler().postDelayed(new SendTrialMessage(this, message), 200);
    }


    @Override
    public void onBackPressed() {
        // True only for the press that will finish the activity (second press on child 0), so
        // onStop does not report it as leaving midway.
        leavingIntro = pager.getDisplayedChild() == 0 && exitPending;
        backClickListener.onClick(null);
    }

    /**
     * True for 5 s after the first back press on child 0.
     */
    boolean exitPending = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SubscriptionManager adsManager = new SubscriptionManager();

        adsManager.checkSubscription(this, IntroActivity::onConsent);
        // The saved language is applied before setContentView, so the layout is inflated with that
        // locale's resources.
        String code = LocaleHelper.getLanguage(this);
        LocaleHelper.applyLocale(code, this);
        setContentView(R.layout.activity_intro);
        activityContext = this;

        // startIntro marks a run of the intro in progress: the first start logs "Start", and any
        // start before finishIntro clears the flag logs "StartAgain".
        if (!AppUtils.getBoolean2(this, "startIntro", false)) {

            Analytics.logEvent("Stepper", "Start");

          AppUtils.saveBoolean(activityContext, "startIntro",true);

        }
        else Analytics.logEvent("Stepper","StartAgain");
        String defaultLocale = AppUtils.getDefaultLanguage(this);
        if (defaultLocale.equals("iw")) applyTypeface(findViewById(R.id.rootLayout).getRootView());
        pager = (ViewFlipper) findViewById(R.id.pager2);
        pager.setInAnimation(this, android.R.anim.slide_in_left);
        overlayImage = findViewById(R.id.overlay);
        // Tapping the overlay acts like the back key.
        findViewById(R.id.overlay).setOnClickListener(backClickListener);

        setupVideoAndButtons();
        setupStepperClicks();
        setupReadChoices();
        setupNotificationOptions();
        setupNextButton();
        setupPlaceholder();
        setupNavigation();
        setupMusicDefaults();
        setupChat();
        setupPermissionButtons();

        // Extras are present after restartForLanguage, in which case Hebrew gets the font applied
        // again after all the steps are set up.
        if (getIntent().getExtras() != null && AppUtils.getDefaultLanguage(this).equals("iw"))
            applyTypeface(findViewById(R.id.rootLayout).getRootView());

        AppUtils.refreshServerData(getApplicationContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array means the request was cancelled, and nothing happens for
        // either request code.
        if (permissions.length == 0) return;

        switch (requestCode) {
            // Bluetooth access granted: setupBluetooth runs again to list the devices; if it is
            // denied, the step stays without rows.
            case 999:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupBluetooth();
                }
                break;
            // The intro ends whatever the user granted or denied.
            case permissionRequestCode:
                finishIntro();

                break;
        }
    }

    /**
     * Registers the user, marks the intro passed and opens the purchase screen for non-pro users,
     * or the headset commands screen for pro users, then finishes. An exception is only printed,
     * and if it occurs before finish() the activity stays open.
     */
    private void finishIntro() {
        try {
            leavingIntro = true;
            ServerApi serverAsyncTask = new ServerApi();
            serverAsyncTask.saveNewUser(getApplicationContext());

            AppUtils.saveBoolean(getApplicationContext(), "pass_intro", true);
            // The intro is over: a run of it (first or asked for again) is no longer pending.
            AppUtils.saveBoolean(getApplicationContext(), "startIntro", false);

            if (!AppUtils.isProUser(getApplicationContext())) {
                Bundle extras = new Bundle();
                extras.putBoolean("isFromIntro", true);
                VoiceCommandHandler.startProActivity(this, extras, false);
            } else {
                final Intent intent = new Intent(this, HeadsetCommandsActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing HeadsetCommandsActivity in the task
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

            Analytics.logEvent("Stepper", "End");
            finish();
        } catch (Exception ignored) {

            ignored.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every return to the foreground, so a later stop is reported unless a leave
        // path sets it again.
        leavingIntro=false;


    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stopping partway through without a leave path, on any step but the first, sets isOut,
        // sends event "80" plus the step index (e.g. "803" for child 3) and schedules a task for
        // the next day.
        if (!leavingIntro) {
            if (pager != null&&pager.getDisplayedChild()!=0) {
                AppUtils.saveBoolean(this, "isOut", true);
                ServerApi s = new ServerApi();
                s.insertEventByType(this, "80" + pager.getDisplayedChild());
                new TaskNotifier().scheduleTomorrowTask(this);
            }
        }

    }
}
