/*
 * Walks the user through enabling message reading in three steps shown by one ViewFlipper: an
 * intro, a notification-listener access step, and a choice of read mode. The Next button moves
 * between steps through setStep. onResume re-checks access when the user returns from the request
 * opened by the access button, and uses pendingAccessRequest so that it advances only after such a
 * request. The chosen mode is held in selectedMode, seeded from preferences with older boolean
 * keys as fallback. On finish it is written back both as a string and as those booleans, which
 * also starts or stops OvertureMessageManager. Non-premium users can't pick AUTO: tapping it opens
 * the upgrade screen instead.
 */
package dralador.number.readmessages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import dralador.number.AppUtils;
import dralador.number.VoiceCommandHandler;
import dralador.number.R;
import dralador.number.basegpt.activities.ProActivityNew;
import dralador.number.basegpt.managers.BluetoothDeviceManager;
import dralador.number.basegpt.managers.OvertureMessageManager;
import dralador.number.service.WhatsAppNotificationsListener2;

import java.util.ArrayList;

public class ReadMessagesSetupActivity extends AppCompatActivity {
    private MaterialButton nextButton;
    private MaterialButton closeButton;
    private MaterialButton accessButton;
    private MaterialButton permissionButton;
    private TextView titleText;
    private TextView subtitleText;
    private TextView hintText;
    private ViewFlipper stepFlipper;

    private MaterialCardView autoModeCard;
    private MaterialCardView askModeCard;
    private MaterialCardView requestModeCard;
    private AppCompatRadioButton autoModeRadio;
    private AppCompatRadioButton askModeRadio;
    private AppCompatRadioButton requestModeRadio;

    /**
     * Set when the access button fires the notification-access request, so that onResume can tell
     * a return from that request apart from any other resume; it is cleared on the first resume
     * that follows.
     */
    private boolean pendingAccessRequest;
    /**
     * Read once in onCreate and not refreshed later; it gates AUTO mode, the AUTO badge, the hint
     * text and the card dimming.
     */
    private boolean isPremium;
    private SetupStep currentStep = SetupStep.INTRO;
    /**
     * Filled by loadSavedMode in onCreate, and updateModeViews refills it from preferences
     * whenever it is null, so it is non-null after either runs.
     */
    private ReadMode selectedMode;

    /**
     * Reordering these constants changes which flipper page each step shows, because setStep shows
     * child step.ordinal().
     */
    private enum SetupStep {
        INTRO,
        PERMISSION,
        MODE
    }

    private enum ReadMode {
        AUTO("auto"),
        ASK("ask"),
        REQUEST("request");

        /**
         * The string stored under read_messages_mode; parseMode maps exactly these three strings
         * back to constants.
         */
        final String prefValue;

        ReadMode(String prefValue) {
            this.prefValue = prefValue;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_messages_setup);
        setupWindowInsets();
        isPremium = AppUtils.isLifetimeOrSubscribed(this);
        bindViews();
        bindCloseListener();
        bindActionListeners();
        bindModeListeners();
        // isPremium must be set before this call because loadSavedMode turns AUTO into ASK for
        // non-premium users, and the views must already be bound before updateModeViews and
        // setStep touch them.
        selectedMode = loadSavedMode();
        updateModeViews();
        setStep(SetupStep.INTRO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 999 reruns Bluetooth setup, and it does so whatever the grant results
        // are; other codes get only the superclass handling.
        if (requestCode == 999) {
            BluetoothDeviceManager.getInstance().setupBluetooth(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume because notification access may have changed while the user
        // was in system settings.
        updatePermissionViews();
        updateModeViews();
        // Moves to MODE only on the resume that follows an access request; if access is still off,
        // the step stays as it was and a toast explains why.
        if (pendingAccessRequest) {
            pendingAccessRequest = false;
            if (hasAccessPermission()) {
                setStep(SetupStep.MODE);
            } else {
                Toast.makeText(this, R.string.need_notifications_allow_access, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void bindViews() {
        nextButton = findViewById(R.id.next_button_second_setup);
        closeButton = findViewById(R.id.close_collapsing_toolbar);
        accessButton = findViewById(R.id.btn_access_read_msg);
        permissionButton = findViewById(R.id.btn_permission_read_msg);
        titleText = findViewById(R.id.textview_header_text_collapsing_toolbar);
        subtitleText = findViewById(R.id.textview_subheader_text_collapsing_toolbar);
        hintText = findViewById(R.id.textview_hint);
        stepFlipper = findViewById(R.id.animate_read_msg_view);
        autoModeCard = findViewById(R.id.auto_mode_card);
        askModeCard = findViewById(R.id.ask_mode_card);
        requestModeCard = findViewById(R.id.request_mode_card);
        autoModeRadio = findViewById(R.id.auto_mode_radio);
        askModeRadio = findViewById(R.id.ask_mode_radio);
        requestModeRadio = findViewById(R.id.request_mode_radio);
    }

    private void bindCloseListener() {
        closeButton.setOnClickListener(view -> finish());
    }

    private void bindModeListeners() {
        // For non-premium users a tap on either the AUTO card or the AUTO radio opens the upgrade
        // screen and leaves selectedMode unchanged.
        View.OnClickListener autoModeListener = view -> {
            if (!isPremium) {
                startActivity(new Intent(this, ProActivityNew.class));
                return;
            }
            selectMode(ReadMode.AUTO);
        };
        autoModeCard.setOnClickListener(autoModeListener);
        autoModeRadio.setOnClickListener(autoModeListener);

        View.OnClickListener askModeListener = view -> selectMode(ReadMode.ASK);
        askModeCard.setOnClickListener(askModeListener);
        askModeRadio.setOnClickListener(askModeListener);

        View.OnClickListener requestModeListener = view -> selectMode(ReadMode.REQUEST);
        requestModeCard.setOnClickListener(requestModeListener);
        requestModeRadio.setOnClickListener(requestModeListener);

        // This button is visible only on the MODE step, as set in updateModeViews.
        permissionButton.setOnClickListener(view -> BluetoothDeviceManager.getInstance().setupBluetooth(this));
    }

    private void bindActionListeners() {
        accessButton.setOnClickListener(view -> {
            // The flag is set before the request so that it is already true when onResume runs on
            // return.
            pendingAccessRequest = true;
            OvertureMessageManager.getInstance().requestNotificationAccess(this, false);
        });

        // INTRO skips PERMISSION when access is already granted, PERMISSION moves on only once
        // access is granted, and MODE saves the choice and closes.
        nextButton.setOnClickListener(view -> {
            if (currentStep == SetupStep.INTRO) {
                if (hasAccessPermission()) {
                    setStep(SetupStep.MODE);
                } else {
                    setStep(SetupStep.PERMISSION);
                }
                return;
            }
            if (currentStep == SetupStep.PERMISSION) {
                if (hasAccessPermission()) {
                    setStep(SetupStep.MODE);
                } else {
                    Toast.makeText(this, R.string.need_notifications_allow_access, Toast.LENGTH_LONG).show();
                }
                return;
            }
            if (currentStep == SetupStep.MODE) {
                finishSetup();
            }
        });
    }

    private void setupWindowInsets() {
        Window window = getWindow();
        // Draws edge to edge, then pads the root by the system-bar insets on the top and sides,
        // and pads the content container by its own bottom padding plus the bottom bar inset.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        final View rootLayout = findViewById(R.id.drawer_layout);
        final View contentLayout = findViewById(R.id.fl_container);
        // The base paddings are captured once so that repeated inset callbacks add the bar height
        // to the original value instead of stacking it; for example, a base bottom of 16 and a bar
        // of 48 gives 64 on every call.
        final int paddingBottom = contentLayout != null ? contentLayout.getPaddingBottom() : 0;
        final int paddingLeft = contentLayout != null ? contentLayout.getPaddingLeft() : 0;
        final int paddingRight = contentLayout != null ? contentLayout.getPaddingRight() : 0;
        final int paddingTop = contentLayout != null ? contentLayout.getPaddingTop() : 0;
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
            if (contentLayout != null) {
                contentLayout.setPadding(paddingLeft, paddingTop,
                        paddingRight, paddingBottom + systemBars.bottom);
            }
            // Returning CONSUMED stops these insets from being passed on to child views.
            return WindowInsetsCompat.CONSUMED;
        });
        ViewCompat.requestApplyInsets(rootLayout);
    }

    private void setStep(SetupStep step) {
        currentStep = step;
        // Flipper children are laid out in SetupStep order
        int targetChild = step.ordinal();
        if (stepFlipper.getDisplayedChild() != targetChild) {
            stepFlipper.setDisplayedChild(targetChild);
        }
        updateNextButton(step);
        // Each step refreshes only the views that belong to it.
        if (step == SetupStep.PERMISSION) {
            updatePermissionViews();
        }
        if (step == SetupStep.MODE) {
            updateModeViews();
        }
    }

    private boolean hasAccessPermission() {
        return VoiceCommandHandler.isNotificationListenerEnabled(this);
    }

    private void updateNextButton(SetupStep step) {
        switch (step) {
            case INTRO:
                nextButton.setText(R.string.call_to_action_next);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setEnabled(true);
                break;
            case PERMISSION:
                nextButton.setText(R.string.allow_Access);
                nextButton.setVisibility(View.VISIBLE);
                // Stays disabled until access is granted; updatePermissionViews re-enables it when
                // onResume finds access on.
                nextButton.setEnabled(hasAccessPermission());
                break;
            case MODE:
                nextButton.setText(R.string.call_to_action_continue);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setEnabled(selectedMode != null);
                break;
        }
    }

    private void updateModeViews() {
        // Falls back to the saved mode when nothing is selected, so after this runs exactly one
        // radio is checked.
        ReadMode mode = selectedMode != null ? selectedMode : loadSavedMode();
        selectedMode = mode;

        autoModeRadio.setChecked(mode == ReadMode.AUTO);
        askModeRadio.setChecked(mode == ReadMode.ASK);
        requestModeRadio.setChecked(mode == ReadMode.REQUEST);

        autoModeRadio.setEnabled(isPremium);
        // The card stays clickable for non-premium users so their tap can reach the upgrade
        // screen; only the radio is disabled, and the card is dimmed to 60% opacity.
        autoModeCard.setClickable(true);
        autoModeCard.setAlpha(isPremium ? 1f : 0.6f);

        // Null-checked because findViewById returns null when no view has this id; the badge is
        // shown only to non-premium users.
        View autoBadge = findViewById(R.id.auto_mode_badge);
        if (autoBadge != null) {
            autoBadge.setVisibility(isPremium ? View.GONE : View.VISIBLE);
        }

        hintText.setVisibility(isPremium ? View.GONE : View.VISIBLE);
        // The Bluetooth permission button appears only on the MODE step.
        permissionButton.setVisibility(currentStep == SetupStep.MODE ? View.VISIBLE : View.GONE);
        if (currentStep == SetupStep.MODE) {
            // Keeps Continue disabled when AUTO is selected without premium, and requires some
            // mode to be selected.
            nextButton.setEnabled(selectedMode != null && !(selectedMode == ReadMode.AUTO && !isPremium));
        }
    }

    /**
     * Resolves the mode from the read_messages_mode string first, then from the older booleans:
     * auto_read_messages or readAuto gives AUTO, otherwise dontRead gives REQUEST, otherwise ASK.
     * For example, with no string, readAuto false and dontRead true, the result is REQUEST. AUTO
     * is returned as ASK for non-premium users, and the result is never null.
     */
    private ReadMode loadSavedMode() {
        String stored = AppUtils.getString2(this, "read_messages_mode", null);
        ReadMode parsed = parseMode(stored);
        if (parsed == null) {
            boolean auto = AppUtils.getBoolean2(this, "auto_read_messages", false)
                    || AppUtils.getBoolean2(this, "readAuto", false);
            boolean ask = AppUtils.getBoolean2(this, "dontRead", false);
            if (auto) {
                parsed = ReadMode.AUTO;
            } else if (ask) {
                parsed = ReadMode.REQUEST;
            } else {
                parsed = ReadMode.ASK;
            }
        }
        if (!isPremium && parsed == ReadMode.AUTO) {
            return ReadMode.ASK;
        }
        return parsed;
    }

    /**
     * Returns null for a null, empty or unrecognized string, which makes loadSavedMode fall back
     * to the booleans.
     */
    private ReadMode parseMode(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        if ("auto".equals(value)) {
            return ReadMode.AUTO;
        }
        if ("ask".equals(value)) {
            return ReadMode.ASK;
        }
        if ("request".equals(value)) {
            return ReadMode.REQUEST;
        }
        return null;
    }

    /**
     * On MODE, Continue is enabled for any chosen mode; AUTO can only reach here for premium users
     * because of the listener check.
     */
    private void selectMode(ReadMode mode) {
        selectedMode = mode;
        updateModeViews();
        if (currentStep == SetupStep.MODE) {
            nextButton.setEnabled(true);
        }
    }

    private void finishSetup() {
        // Returns without saving or closing when no mode is chosen.
        if (selectedMode == null) {
            return;
        }
        saveModePrefs(selectedMode);
        // AUTO gets its own ready message, while ASK and REQUEST share the notification one.
        int message = selectedMode == ReadMode.AUTO
                ? R.string.read_messages_setup_ready_auto
                : R.string.read_messages_setup_ready_notification;
        new AppUtils().showToast(getApplicationContext(), getString(message), "#00c853", 4000);
        WhatsAppNotificationsListener2.resetSession();
        finish();
    }

    /**
     * Writes the mode string along with the older booleans so that readers of either form agree:
     * AUTO sets auto_read_messages and readAuto, REQUEST sets dontRead, and ASK clears all three.
     * OvertureMessageManager is started only for AUTO and stopped otherwise. The method also sets
     * pass_intro and, for modes other than AUTO, empties the btNotAuthorized set.
     */
    private void saveModePrefs(ReadMode mode) {
        AppUtils.saveString(this, "read_messages_mode", mode.prefValue);
        boolean auto = mode == ReadMode.AUTO;
        boolean drive = mode == ReadMode.REQUEST;
        AppUtils.saveBoolean(this, "auto_read_messages", auto);
        AppUtils.saveBoolean(this, "readAuto", auto);
        AppUtils.saveBoolean(this, "dontRead", drive);
        if (auto) {
            OvertureMessageManager.getInstance().start(getApplicationContext());
        } else {
            OvertureMessageManager.getInstance().stop();
        }
        AppUtils.saveBoolean(this, "pass_intro", true);
        if (!auto) {
            AppUtils.overwriteStringSet(this, "btNotAuthorized", new ArrayList<>());
        }
    }

    private void updatePermissionViews() {
        boolean granted = hasAccessPermission();
        // With access granted, both header lines show the app name; without it they show the
        // feature title and message.
        titleText.setText(granted ? R.string.app_name : R.string.feature_read_msg_title);
        subtitleText.setText(granted ? R.string.app_name : R.string.feature_read_msg_message);
        // Only the PERMISSION step disables Next for missing access. onResume then runs
        // updateModeViews, which reapplies the MODE step's own rule.
        nextButton.setEnabled(currentStep != SetupStep.PERMISSION || granted);
    }
}
