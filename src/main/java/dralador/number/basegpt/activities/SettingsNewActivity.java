/*
 * Settings screen that reads and writes many stored preferences: session length, music, zoom,
 * navigation, message read mode, messaging package, language and theme. Each option group is built
 * once in onCreate; its radio buttons get click handlers that save the choice and then set all the
 * buttons in the group by hand. A premium check, through AppUtils.isLifetimeOrSubscribed, locks
 * some options and switches the upgrade rows on or off. Car mode walks through microphone, overlay
 * and notification grants across several lifecycle callbacks before it starts the car service, and
 * the pending* and *Requested flags carry that progress between callbacks. A dark-mode toggle
 * saves a snapshot and a touch point, then recreates the activity; the new instance plays a
 * shrinking overlay animation from that snapshot.
 */
package dralador.number.basegpt.activities;

import messaging.MessagingAppHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.assistant.UsageLimits;
import app.gallery.LocaleAdapter;
import navigation.NavigationAppPrefs;
import app.assistant.ApiClient;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;

import dralador.number.AppUtils;
import dralador.number.LocaleHelper;
import dralador.number.R;
import dralador.number.SplashActivity;
import dralador.number.basegpt.account.LoginActivity;
import dralador.number.basegpt.car.ServiceCar;
import dralador.number.basegpt.images.ImageGeneratorActivity;
import dralador.number.basegpt.managers.AppLanguageManager;
import dralador.number.basegpt.managers.BluetoothDeviceManager;
import dralador.number.basegpt.managers.DailyUsageLimiter;
import dralador.number.basegpt.managers.OvertureMessageManager;
import dralador.number.basegpt.managers.SpeechManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Horizontal flings anywhere on the screen act as back, and the result-code handlers push the
 * car-mode flow forward.
 */
public class SettingsNewActivity extends AppCompatActivity {

    // ==================================================================================
    // Constants
    // ==================================================================================

    private static final int OVERLAY_PERMISSION_REQUEST_CODE = 2;

    /**
     * Message read modes; each constant's value is the string saved under "read_messages_mode" and
     * matched again in parseReadMode.
     */
    private enum ReadMode {
        AUTO("auto"),
        ASK("ask"),
        REQUEST("request");

        /**
         * Stored form of the mode; parseReadMode compares saved text against it exactly, so
         * changing a value makes older saved choices fall back to the legacy boolean keys.
         */
        private final String value;

        ReadMode(String value) {
            this.value = value;
        }
    }

    // ==================================================================================
    // UI Widgets
    // ==================================================================================

    Button proButton;
    /**
     * Filled from the signed-in account's photo URL in loadUserProfile; it keeps its layout image
     * when no user or no photo is present.
     */
    ImageView profileImage;
    ImageView backButton;
    ImageView shareButton;

    /**
     * Rows with click handlers; each is bound in bindViews and wired to the shared clickListener,
     * which dispatches on the view id.
     */
    private View imageGenRow;
    private View voiceRow;
    private View introRow;
    private View carModeRow;
    private View backgroundRow;
    private View loginRow;
    private View subscriptionRow;
    private View websiteRow;
    /**
     * Shown only to non-premium users, together with proButton; updateProVisibility toggles both.
     */
    private View proHeader;

    TextView emailText;
    TextView statusText;
    TextView creditsText;
    TextView trialText;
    TextView darkModeText;
    TextView premiumText;

    // ==================================================================================
    // Members
    // ==================================================================================

    MaterialAutoCompleteTextView languageInput;
    /**
     * Language captured when the spinner is set up; onDestroy compares it with the stored user
     * language to detect a change made on this screen.
     */
    String language;

    /**
     * Created last in onCreate; dispatchTouchEvent checks it for null because touch events can
     * arrive before it exists.
     */
    private GestureDetector gestureDetector;
    /**
     * Static so the captured screen survives recreate(), which builds a new instance;
     * animateThemeChange reads it and removeThemeSnapshot recycles it and sets it to null.
     */
    private static Bitmap themeSnapshot;

    TextInputLayout languageLayout;

    /**
     * When set, onStart runs Bluetooth setup once and then clears it; startCarServiceIfReady also
     * clears it once the overlay grant is present.
     */
    private boolean pendingNotificationCheck = false;
    /**
     * True while a car-mode start is in progress; startCarServiceIfReady returns at once when it
     * is false, so the onStart and onResume calls do nothing outside that flow.
     */
    private boolean pendingCarStart = false;
    /**
     * Keeps the overlay settings screen from opening again on every onStart or onResume while the
     * user is still deciding.
     */
    private boolean overlayRequested = false;
    /**
     * Same guard for the notification settings screen, so it opens at most once per car-mode
     * attempt.
     */
    private boolean notificationRequested = false;
    /**
     * Current switch state; onDarkModeToggled keeps the old value to tell whether the mode really
     * changed.
     */
    boolean darkMode = false;

    /**
     * The night mode must be applied before super.onCreate so the layout inflates with the right
     * theme; the setup calls after the layout all rely on the views that bindViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppCompatDelegate.setDefaultNightMode(AppUtils.getThemeMode(this));
        super.onCreate(savedInstanceState);

        inflateLayout();

        // This flag is set just before recreate() by a theme toggle; it is cleared right after, so
        // the animation runs only on the first onCreate after that toggle.
        if (AppUtils.getBoolean2(this, "isAppModeChanged", false)) {
            animateThemeChange();
            AppUtils.saveBoolean(this, "isAppModeChanged", false);
        }

        // bindViews must run before setupClickListeners and the update helpers, which use the
        // fields it fills; initGestureDetector runs last, and touches before then pass through
        // untouched.
        bindViews();
        setupClickListeners();
        loadUserProfile();
        updateCreditsText();
        setupMusicOptions();
        setupZoomOptions();
        setupNavigationOptions();
        setupReadModeOptions();
        updateIntroVisibility();
        setupLanguageSpinner();
        setupDarkModeSwitch();
        setupSessionTimeOptions();
        setupWhatsAppOptions();
        initGestureDetector();
    }

    // ==================================================================================
    // Lifecycle
    // ==================================================================================

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before setupLanguageSpinner ran; the language manager is
        // told only when the stored language differs from the one captured at setup.
        if (language != null && !language.equals(AppUtils.getUserLanguage(this))) {
            // The language was changed on this screen.
            AppLanguageManager.getInstance().onLanguageChanged(getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        // Credits and premium status are refreshed on every return, for example after coming back
        // from the upgrade screen; a car-mode start waiting for a settings screen is retried here.
        super.onResume();
        updateCreditsText();
        updateProVisibility();
        if (pendingCarStart) startCarServiceIfReady();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared after the check, so Bluetooth setup runs at most once per pending
        // request.
        if (pendingNotificationCheck) BluetoothDeviceManager.getInstance().setupBluetooth(this);
        pendingNotificationCheck = false;
        // Both onStart and onResume retry the car start; the overlayRequested and
        // notificationRequested flags keep the two calls from opening the same settings screen
        // twice.
        if (pendingCarStart) startCarServiceIfReady();
    }

    // ==================================================================================
    // Touch / Gestures
    // ==================================================================================

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes to the detector before normal dispatch, so a fling is seen even when a
        // child view consumes the touch; the detector's result is ignored and children still get
        // every event.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Turns a mostly horizontal swipe into a back action.
     */
    private class FlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Guards against a fling reported without its start event.
            if (e1 == null || e2 == null) return false;

            float deltaX = e2.getX() - e1.getX();
            float deltaY = e2.getY() - e1.getY();

            // All three must hold: more horizontal than vertical travel, over 150 px of horizontal
            // travel and over 150 px/s horizontal speed. Example: dx = -200, dy = 40 and vx = -300
            // trigger back, while dx = 120 does not, however fast.
            if (Math.abs(deltaX) > Math.abs(deltaY)
                    && Math.abs(deltaX) > 150
                    && Math.abs(velocityX) > 150) {
                goBack();
                return true;
            }
            return false;
        }
    }


    /**
     * Handles activity results, particularly for the overlay permission request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The profile is reloaded for every result, including the login screen started with code
        // 1, before other request codes are filtered out.
        super.onActivityResult(requestCode, resultCode, data);
        loadUserProfile();
        if (requestCode != OVERLAY_PERMISSION_REQUEST_CODE) {
            return;
        }

        // With the overlay grant present, the flag is reset so a later attempt may ask again, and
        // the car-start chain moves on to its notification step.
        if (AppUtils.canDrawOverlays(this)) {
            overlayRequested = false;
            startCarServiceIfReady();
            return;
        }

        // A denied overlay ends the car-mode attempt: both flags are reset so onResume does not
        // retry, and a long toast is shown.
        overlayRequested = false;
        pendingCarStart = false;
        Toast.makeText(this, 2131951857, Toast.LENGTH_LONG).show();
    }

    /**
     * Handles permission results for the different flows (notifications, microphone, car service).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each branch checks grantResults length first because a cancelled request can return an
        // empty array; 0 is PackageManager.PERMISSION_GRANTED.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // ✅ 999: Notifications + Bluetooth flow
        if (requestCode == 999) {
            // A granted result goes on to Bluetooth setup only if notifications are also enabled;
            // otherwise requireNotificationAccess shows a toast and opens the notification
            // settings.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                if (requireNotificationAccess()) {
                    BluetoothDeviceManager.getInstance().setupBluetooth(this);
                }
            }
        }

        // ✅ 3: Microphone permission for Car Mode
        if (requestCode == 3) {
            // Code 3 is the microphone request from startCarServiceIfReady; a grant re-enters the
            // chain at the overlay step, while a denial drops the pending start.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                startCarServiceIfReady();
            } else {
                pendingCarStart = false;
            }
        }

        // ✅ 5
        if (requestCode == 5) {
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }
        }

        // ✅ 10: Start foreground car service
        if (requestCode == 10) {
            // Code 10 is the code passed to AppUtils.startForegroundServiceIfPermitted; a grant
            // here starts the car service directly with the same action string and leaves for the
            // home screen.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                Intent intent = new Intent(this, ServiceCar.class);
                intent.setAction("ACTION_START_FOREGROUND_SERVICE");
                startService(intent);
                AppUtils.goHome(this);
            }
        }
    }

    // ==================================================================================
    // Initialization and Setup
    // ==================================================================================

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new FlingListener());
    }

    /**
     * Ids map to differently named fields (tvSettingsName fills emailText, language_spinner fills
     * languageInput), so check the layout before renaming either side.
     */
    private void bindViews() {
        profileImage = findViewById(R.id.profile_image);
        emailText = findViewById(R.id.tvSettingsName);
        loginRow = findViewById(R.id.btnRegistration);
        subscriptionRow = findViewById(R.id.btnManageSubscription);
        websiteRow = findViewById(R.id.btnSelectWebsite);
        statusText = findViewById(R.id.tvSettingsStatus);
        backButton = findViewById(R.id.back_button);
        shareButton = findViewById(R.id.share_button);
        introRow = findViewById(R.id.showIntro);
        imageGenRow = findViewById(R.id.btnImageGeneration);
        creditsText = findViewById(R.id.creditsTextView);
        trialText = findViewById(R.id.trialTextView);
        premiumText = findViewById(R.id.premiumMessageTextView);
        proHeader = findViewById(R.id.proHeader);
        darkModeText = findViewById(R.id.darkModeText);
        proButton = findViewById(R.id.joinNowProButton);
        carModeRow = findViewById(R.id.car_mode);
        backgroundRow = findViewById(R.id.btnConfigBackground);
        voiceRow = findViewById(R.id.btnVoice);
        languageInput = findViewById(R.id.language_spinner);
        languageLayout = findViewById(R.id.languageSpinerContainer);
        // Only the premium case sets the status text; other users keep the layout's default text.
        if (AppUtils.isLifetimeOrSubscribed(getApplicationContext())) {
            statusText.setText(R.string.status_active);
        }

        // Called here as well as in onResume, so the upgrade rows are right before the first frame
        // is drawn.
        updateProVisibility();
    }

    /**
     * Without a signed-in account nothing changes; Glide loads the photo into the view and ties
     * the request to this activity's lifecycle.
     */
    private void loadUserProfile() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != null) {
            emailText.setText(auth.getCurrentUser().getEmail());
            if (auth.getCurrentUser().getPhotoUrl() != null) {
                Glide.with(this)
                        .load(auth.getCurrentUser().getPhotoUrl())
                        .into(profileImage);
            }
        }
    }

    /**
     * Also refreshes the trial line through updateTrialText, so both counters update together from
     * onCreate and onResume.
     */
    private void updateCreditsText() {
        if (creditsText == null) return;

        // Clamped at zero so overuse never shows a negative count. Example: a maximum of 50 and
        // usage of 60 gives max(-10, 0) = 0.
        int remaining = Math.max(
                UsageLimits.getMaxMonthlyImages(this) - UsageLimits.getMonthlyUsage(),
                0);

        // The string is picked in the app's chosen language, falling back to the device
        // configuration's language when none is stored.
        String language = AppUtils.getDefaultLanguage(this);
        if (language == null) {
            language = getResources().getConfiguration().locale.getLanguage();
        }

        // The template uses a literal "{x}" marker instead of a format specifier. Example: "{x}
        // left" with 12 remaining becomes "12 left".
        String template = AppUtils.getTextInLocale(this, language, R.string.spendTokens);
        String message = template.replace("{x}", String.valueOf(remaining));
        creditsText.setText(message);
        updateTrialText();
    }

    // ==================================================================================
    // Click Listeners
    // ==================================================================================

    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Resource ids can be non-final in library modules, which switch-case lint warns about;
        // this listener still switches on them.
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            // One listener serves every row wired in setupClickListeners; ids not listed fall
            // through and do nothing.
            switch (v.getId()) {
                case R.id.share_button:
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");

                    String shareSub = "Miri";
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                    String shareBody = "\nThe best AI assistant you've ever seen!\n\n" + "https://play.google.com/store/apps/details?id=" + "dralador.number" + "\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(shareIntent, "Share Miri with your friends"));
                    break;
                case R.id.back_button:
                    finish();
                    break;
                case R.id.joinNowProButton:
                    // Premium users get no action from this button; updateProVisibility normally
                    // hides it for them anyway.
                    if (!AppUtils.isLifetimeOrSubscribed(getApplicationContext())) {
                        Intent proIntent = new Intent(SettingsNewActivity.this, ProActivityNew.class);
                        startActivity(proIntent);
                    }
                    break;
                case R.id.btnImageGeneration:
                    Intent intent = new Intent(SettingsNewActivity.this, ImageGeneratorActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btnRegistration:
                    // Started for a result so that onActivityResult runs loadUserProfile once the
                    // login screen closes.
                    startActivityForResult(new Intent(SettingsNewActivity.this, LoginActivity.class), 1);
                    break;
                case R.id.btnManageSubscription:
                    // Non-premium users are sent to the upgrade screen; premium users get the
                    // store's subscription management page.
                    if (!AppUtils.isLifetimeOrSubscribed(getApplicationContext())) {
                        Intent pro = new Intent(SettingsNewActivity.this, ProActivityNew.class);
                        startActivity(pro);
                    } else {
                        Intent activity = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
                        startActivity(activity);
                    }
                    break;
                case R.id.btnSelectWebsite:
                    Intent got_website = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.assistant-app.example/assistant"));
                    startActivity(got_website);
                    break;
                case R.id.showIntro:
                    // Both flags are saved before the splash screen starts, so they are in place
                    // when it reads them; updateIntroVisibility also reads startIntro.
                    AppUtils.saveBoolean(getApplicationContext(), "useLegacyVersion", true);
                    AppUtils.saveBoolean(getApplicationContext(), "startIntro", true);
                    Intent introIntent = new Intent(SettingsNewActivity.this, SplashActivity.class);
                    startActivity(introIntent);
                    break;
                case R.id.car_mode:
                    // Starts a fresh car-mode attempt: both request guards are reset so each
                    // permission screen may be shown once more.
                    pendingCarStart = true;
                    overlayRequested = false;
                    notificationRequested = false;
                    startCarServiceIfReady();
                    break;

                case R.id.btnConfigBackground:
                    Intent lifecycleIntent = new Intent(SettingsNewActivity.this, BackgroundModeSettingsActivity.class);
                    startActivity(lifecycleIntent);
                    break;

                case R.id.btnVoice:
                    // Opens the system voice input settings, with a toast telling the user which
                    // engine to pick there.
                    final Intent serviceIntent = new Intent(new Intent("android.settings.VOICE_INPUT_SETTINGS"));
                    startActivity(serviceIntent);
                    Toast.makeText(SettingsNewActivity.this, SettingsNewActivity.this.getString(R.string.select_voice_recognition_engine), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Every view listed must exist in the layout; any of them missing would throw here while
     * onCreate runs.
     */
    private void setupClickListeners() {
        loginRow.setOnClickListener(clickListener);
        subscriptionRow.setOnClickListener(clickListener);
        websiteRow.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        introRow.setOnClickListener(clickListener);
        imageGenRow.setOnClickListener(clickListener);
        proButton.setOnClickListener(clickListener);
        carModeRow.setOnClickListener(clickListener);
        backgroundRow.setOnClickListener(clickListener);
        voiceRow.setOnClickListener(clickListener);

    }

    // ==================================================================================
    // UI Setup Helpers
    // ==================================================================================

    private void setupDarkModeSwitch() {
        // The listener is attached after setChecked, so setting the initial state does not fire a
        // theme change.
        SwitchCompat darkModeSwitch = findViewById(R.id.darkModeSwitch);
        darkMode = AppUtils.isDarkMode(this);
        darkModeSwitch.setChecked(darkMode);
        updateDarkModeLabel(darkMode);
        darkModeSwitch.setOnCheckedChangeListener(this::onDarkModeToggled);
        applyTextColors();
    }

    private void updateDarkModeLabel(boolean enabled) {
        if (darkModeText == null) return;
        darkModeText.setText(enabled ? R.string.dark_mode_on_status : R.string.dark_mode_off_status);
    }

    /**
     * Session length is stored as 1, 2 or 3 with 2 as the default; a stored value outside that
     * range leaves no button checked.
     */
    private void setupSessionTimeOptions() {
        AppCompatRadioButton shortSession = findViewById(R.id.shortSession);
        AppCompatRadioButton mediumSession = findViewById(R.id.mediumSession);
        AppCompatRadioButton longSession = findViewById(R.id.longSession);

        int time = AppUtils.getInt2(this, "session_time", 2);
        shortSession.setChecked(time == 1);
        mediumSession.setChecked(time == 2);
        longSession.setChecked(time == 3);

        // Each handler saves its value and sets all three buttons itself, so the group stays
        // one-of-three without a RadioGroup.
        shortSession.setOnClickListener(v -> selectSessionShort(this, shortSession, mediumSession, longSession, v));
        mediumSession.setOnClickListener(v -> selectSessionMedium(this, mediumSession, shortSession, longSession, v));
        longSession.setOnClickListener(v -> selectSessionLong(this, longSession, shortSession, mediumSession, v));
    }

    /**
     * Returns quietly when the layout lacks any of the three views, which makes this option
     * optional in the layout.
     */
    private void setupWhatsAppOptions() {
        View whatsappSelection = findViewById(R.id.whatsSelection);
        AppCompatRadioButton primary = findViewById(R.id.whatsappRadioButton);
        AppCompatRadioButton secondary = findViewById(R.id.whatsappBusinessRadioButton);

        if (whatsappSelection == null || primary == null || secondary == null) {
            return;
        }

        // When the helper reports that no choice is available, the whole selection row is hidden
        // and no handlers are attached.
        boolean showOptions = MessagingAppHelper.isWhatsAppChoiceAvailable(this);
        if (!showOptions) {
            whatsappSelection.setVisibility(View.GONE);
            return;
        }

        whatsappSelection.setVisibility(View.VISIBLE);
        String selectedPackage = MessagingAppHelper.getWhatsAppPackage(this);
        checkWhatsAppPackage(selectedPackage, primary, secondary);

        primary.setOnClickListener(v -> selectWhatsApp(primary, secondary, v));
        secondary.setOnClickListener(v -> selectWhatsAppBusiness(primary, secondary, v));
    }

    /**
     * Three string values, "youtube", "youtubeFloating" and "spotify", are saved under the "music"
     * key; any other stored value leaves all three unchecked.
     */
    private void setupMusicOptions() {
        AppCompatRadioButton youtubeRadio = findViewById(R.id.youtubeRadioButton);
        AppCompatRadioButton spotifyRadio = findViewById(R.id.spotifyRadioButton);
        AppCompatRadioButton youtubeFloatingRadio = findViewById(R.id.youtubeFloatingRadioButton);

        String savedMusic = AppUtils.getMusicMode(this);
        youtubeRadio.setChecked(savedMusic.equals("youtube"));
        youtubeFloatingRadio.setChecked(savedMusic.equals("youtubeFloating"));
        spotifyRadio.setChecked(savedMusic.equals("spotify"));

        youtubeFloatingRadio.setOnClickListener(v -> selectYoutubeFloating(this, youtubeFloatingRadio, youtubeRadio, spotifyRadio, v));
        youtubeRadio.setOnClickListener(v -> selectYoutube(this, youtubeRadio, youtubeFloatingRadio, spotifyRadio, v));
        spotifyRadio.setOnClickListener(v -> selectSpotify(this, spotifyRadio, youtubeRadio, youtubeFloatingRadio, v));
    }

    /**
     * Zoom is stored as a float factor through ApiClient: small 1.1, medium 1.25 and large 0.95.
     */
    private void setupZoomOptions() {
        AppCompatRadioButton smallZoom = findViewById(R.id.smallZoomRadioButton);
        AppCompatRadioButton mediumZoom = findViewById(R.id.mediumZoomRadioButton);
        AppCompatRadioButton largeZoom = findViewById(R.id.largeZoomRadioButton);

        boolean isPremium = AppUtils.isLifetimeOrSubscribed(getApplicationContext());
        // Non-premium users are held at 1.1: it is saved again on every visit, and tapping medium
        // or large opens the upgrade screen and resets the buttons.
        if (!isPremium) {
            View.OnClickListener lockedZoom = v -> onZoomLockedSelected(smallZoom, mediumZoom, largeZoom, v);
            mediumZoom.setOnClickListener(lockedZoom);
            largeZoom.setOnClickListener(lockedZoom);
            smallZoom.setChecked(true);
            mediumZoom.setChecked(false);
            largeZoom.setChecked(false);
            ApiClient.getInstance().setZoom(this, 1.1f);
            return;
        }

        // Exact float comparison; a stored zoom that is not one of the three constants leaves no
        // button checked.
        float currentZoom = ApiClient.getInstance().getZoom(this);
        smallZoom.setChecked(currentZoom == 1.1f);
        mediumZoom.setChecked(currentZoom == 1.25f);
        largeZoom.setChecked(currentZoom == 0.95f);

        smallZoom.setOnClickListener(v -> selectZoomSmall(this, smallZoom, mediumZoom, largeZoom, v));
        mediumZoom.setOnClickListener(v -> selectZoomMedium(this, mediumZoom, smallZoom, largeZoom, v));
        largeZoom.setOnClickListener(v -> selectZoomLarge(this, largeZoom, smallZoom, mediumZoom, v));
    }

    /**
     * Any exception during setup is printed and swallowed, so navigation options failing to load
     * never stops the screen from opening.
     */
    private void setupNavigationOptions() {
        try {
            AppCompatRadioButton google = findViewById(R.id.googleRadioButton);
            AppCompatRadioButton waze = findViewById(R.id.wazeRadioButton);

            String nav = NavigationAppPrefs.getNavigationApp(this);
            // A stored value other than the two known options leaves both buttons as the layout
            // set them.
            if (nav.equals("google")) {
                google.setChecked(true);
                waze.setChecked(false);
            } else if (nav.equals("waze")) {
                // The waze choice is written back under "navigation", the same key the two click
                // handlers write to.
                AppUtils.saveString(this, "navigation", "waze");
                waze.setChecked(true);
                google.setChecked(false);
            }

            google.setOnClickListener(v -> selectGoogleNavigation(this, google, waze, v));
            waze.setOnClickListener(v -> selectWazeNavigation(this, waze, google, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mode shown comes from resolveReadMode, which also migrates and saves it, so opening this
     * screen can change stored preferences.
     */
    private void setupReadModeOptions() {
        AppCompatRadioButton auto = findViewById(R.id.autoReadOption);
        AppCompatRadioButton ask = findViewById(R.id.askToReadOption);
        AppCompatRadioButton noRead = findViewById(R.id.noReadOption);

        boolean premium = AppUtils.isLifetimeOrSubscribed(getApplicationContext());
        // Non-premium users never see AUTO here, because resolveReadMode downgrades it to ASK.
        checkReadModeButtons(resolveReadMode(this, premium), auto, ask, noRead);

        auto.setOnClickListener(v -> selectAutoReadMode(this, auto, ask, noRead, v));
        ask.setOnClickListener(v -> selectAskReadMode(this, auto, ask, noRead, v));
        noRead.setOnClickListener(v -> selectRequestReadMode(this, auto, ask, noRead, v));
    }

    /**
     * Static helpers take the context and buttons as arguments; the trailing View is the clicked
     * view, passed by the lambda and unused.
     */
    private static void selectSessionShort(Context context, AppCompatRadioButton shortSession, AppCompatRadioButton mediumSession, AppCompatRadioButton longSession, View ignored) {
        AppUtils.saveInt(context, "session_time", 1);
        shortSession.setChecked(true);
        mediumSession.setChecked(false);
        longSession.setChecked(false);
    }

    private static void selectSessionMedium(Context context, AppCompatRadioButton mediumSession, AppCompatRadioButton shortSession, AppCompatRadioButton longSession, View ignored) {
        AppUtils.saveInt(context, "session_time", 2);
        mediumSession.setChecked(true);
        shortSession.setChecked(false);
        longSession.setChecked(false);
    }

    private static void selectSessionLong(Context context, AppCompatRadioButton longSession, AppCompatRadioButton shortSession, AppCompatRadioButton mediumSession, View ignored) {
        AppUtils.saveInt(context, "session_time", 3);
        longSession.setChecked(true);
        shortSession.setChecked(false);
        mediumSession.setChecked(false);
    }

    private void selectWhatsApp(AppCompatRadioButton primary, AppCompatRadioButton secondary, View ignored) {
        selectWhatsAppPackage("com.whatsapp", primary, secondary);
    }

    private void selectWhatsAppBusiness(AppCompatRadioButton primary, AppCompatRadioButton secondary, View ignored) {
        selectWhatsAppPackage("com.whatsapp.w4b", primary, secondary);
    }

    /**
     * Saves the package and then re-checks both buttons from the same name, so the UI always
     * matches what was stored.
     */
    private void selectWhatsAppPackage(String packageName,
                                       AppCompatRadioButton primary,
                                       AppCompatRadioButton secondary) {
        MessagingAppHelper.setWhatsAppPackage(this, packageName);
        checkWhatsAppPackage(packageName, primary, secondary);
    }

    /**
     * A package that is neither of the two names leaves both unchecked.
     */
    private void checkWhatsAppPackage(String packageName,
                                      AppCompatRadioButton primary,
                                      AppCompatRadioButton secondary) {
        primary.setChecked("com.whatsapp".equals(packageName));
        secondary.setChecked("com.whatsapp.w4b".equals(packageName));
    }

    /**
     * The music helpers save under "music" and then check exactly one button, in the same pattern
     * as the session helpers.
     */
    private static void selectYoutubeFloating(Context context,
                                              AppCompatRadioButton youtubeFloatingRadio,
                                              AppCompatRadioButton youtubeRadio,
                                              AppCompatRadioButton spotifyRadio,
                                              View ignored) {
        AppUtils.saveString(context, "music", "youtubeFloating");
        youtubeFloatingRadio.setChecked(true);
        youtubeRadio.setChecked(false);
        spotifyRadio.setChecked(false);
    }

    private static void selectYoutube(Context context,
                                      AppCompatRadioButton youtubeRadio,
                                      AppCompatRadioButton youtubeFloatingRadio,
                                      AppCompatRadioButton spotifyRadio,
                                      View ignored) {
        AppUtils.saveString(context, "music", "youtube");
        youtubeRadio.setChecked(true);
        youtubeFloatingRadio.setChecked(false);
        spotifyRadio.setChecked(false);
    }

    private static void selectSpotify(Context context,
                                      AppCompatRadioButton spotifyRadio,
                                      AppCompatRadioButton youtubeRadio,
                                      AppCompatRadioButton youtubeFloatingRadio,
                                      View ignored) {
        AppUtils.saveString(context, "music", "spotify");
        spotifyRadio.setChecked(true);
        youtubeRadio.setChecked(false);
        youtubeFloatingRadio.setChecked(false);
    }

    /**
     * Zoom helpers write through ApiClient, not AppUtils, so getZoom in setupZoomOptions reads
     * back the same value.
     */
    private static void selectZoomSmall(Context context,
                                        AppCompatRadioButton smallZoom,
                                        AppCompatRadioButton mediumZoom,
                                        AppCompatRadioButton largeZoom,
                                        View ignored) {
        ApiClient.getInstance().setZoom(context, 1.1f);
        smallZoom.setChecked(true);
        mediumZoom.setChecked(false);
        largeZoom.setChecked(false);
    }

    private static void selectZoomMedium(Context context,
                                         AppCompatRadioButton mediumZoom,
                                         AppCompatRadioButton smallZoom,
                                         AppCompatRadioButton largeZoom,
                                         View ignored) {
        ApiClient.getInstance().setZoom(context, 1.25f);
        mediumZoom.setChecked(true);
        smallZoom.setChecked(false);
        largeZoom.setChecked(false);
    }

    private static void selectZoomLarge(Context context,
                                        AppCompatRadioButton largeZoom,
                                        AppCompatRadioButton smallZoom,
                                        AppCompatRadioButton mediumZoom,
                                        View ignored) {
        ApiClient.getInstance().setZoom(context, 0.95f);
        largeZoom.setChecked(true);
        smallZoom.setChecked(false);
        mediumZoom.setChecked(false);
    }

    /**
     * Navigation helpers write the "navigation" string that NavigationAppPrefs is read from during
     * setup.
     */
    private static void selectGoogleNavigation(Context context, AppCompatRadioButton google, AppCompatRadioButton waze, View ignored) {
        AppUtils.saveString(context, "navigation", "google");
        google.setChecked(true);
        waze.setChecked(false);
    }

    private static void selectWazeNavigation(Context context, AppCompatRadioButton waze, AppCompatRadioButton google, View ignored) {
        AppUtils.saveString(context, "navigation", "waze");
        waze.setChecked(true);
        google.setChecked(false);
    }

    private void inflateLayout() {
        setContentView(R.layout.activity_settings);
    }

    /**
     * Static so the animation's end action does not hold the activity; recycling frees the
     * bitmap's memory, and nulling it makes a later animation use a plain color.
     */
    private static void removeThemeSnapshot(ViewGroup root, ImageView overlay) {
        root.removeView(overlay);
        if (themeSnapshot != null) {
            themeSnapshot.recycle();
            themeSnapshot = null;
        }
    }

    /**
     * Closes the language drop-down first, since the activity is recreated right after and an open
     * popup could outlive it.
     */
    private void onDarkModeToggled(CompoundButton buttonView, boolean isChecked) {
        boolean wasDarkMode = darkMode;
        darkMode = isChecked;

        if (languageInput != null) {
            languageInput.dismissDropDown();
            languageInput.clearFocus();
        }

        updateDarkModeLabel(darkMode);
        AppUtils.setDarkMode(this, isChecked);
        // Marks the change only when the mode really flipped; applyThemeChange then sets the same
        // flag to true before recreating.
        AppUtils.saveBoolean(this, "isAppModeChanged", wasDarkMode != isChecked);
        applyThemeChange(isChecked);
    }

    /**
     * Everything animateThemeChange needs after recreate() goes into preferences, plus the static
     * snapshot, because instance fields are lost.
     */
    private void applyThemeChange(boolean darkModeEnabled) {
        View switchView = findViewById(R.id.darkModeSwitch);
        int centerX = 0;
        int centerY = 0;

        // The pivot is the switch's center in window coordinates. Example: the switch at (100,
        // 400), 60 wide and 30 high, gives (130, 415). Without the switch the pivot stays at (0,
        // 0).
        if (switchView != null) {
            int[] location = new int[2];
            switchView.getLocationInWindow(location);
            centerX = location[0] + switchView.getWidth() / 2;
            centerY = location[1] + switchView.getHeight() / 2;
        }

        AppUtils.saveInt(this, "themeAnimX", centerX);
        AppUtils.saveInt(this, "themeAnimY", centerY);
        AppUtils.saveBoolean(this, "themeAnimToDark", darkModeEnabled);
        AppUtils.saveBoolean(this, "isAppModeChanged", true);

        // The decor view covers the whole window, so the snapshot includes the bars drawn inside
        // it.
        ViewGroup root = (ViewGroup) getWindow().getDecorView();
        try {
            // ARGB_8888 uses 4 bytes per pixel, so 1080×2400 takes about 10 MB; createBitmap
            // throws on a zero-sized view or when memory runs out.
            Bitmap snapshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(snapshot);
            root.draw(canvas);
            themeSnapshot = snapshot;
        } catch (Throwable ignore) {
            themeSnapshot = null;
        }

        // The new night mode is set for the whole process, and recreate() rebuilds this activity;
        // onCreate then reapplies the stored theme mode.
        AppCompatDelegate.setDefaultNightMode(darkModeEnabled ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        recreate();
    }

    /**
     * Runs in the recreated instance and lays the old screen over the new one, then shrinks it
     * away toward the switch's position.
     */
    private void animateThemeChange() {
        int centerX = AppUtils.getInt2(this, "themeAnimX", 0);
        int centerY = AppUtils.getInt2(this, "themeAnimY", 0);
        boolean toDark = AppUtils.getBoolean2(this, "themeAnimToDark", false);
        ViewGroup root = (ViewGroup) getWindow().getDecorView();
        ImageView overlay = new ImageView(this);

        // Without a snapshot a solid color fills the overlay, so the transition still plays.
        if (themeSnapshot != null) {
            overlay.setImageBitmap(themeSnapshot);
        } else {
            overlay.setBackgroundColor(getResources().getColor(!toDark ? R.color.white : android.R.color.white));
        }

        overlay.setScaleType(ImageView.ScaleType.FIT_XY);
        overlay.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Starts rotated 45° and scaled 8×, around the saved pivot; only scale and alpha are
        // animated, so the rotation stays fixed while the overlay shrinks to nothing and fades
        // over one second.
        overlay.setRotation(45f);
        overlay.setPivotX(centerX);
        overlay.setPivotY(centerY);
        overlay.setScaleX(8f);
        overlay.setScaleY(8f);
        overlay.setAlpha(1f);

        // The end action removes the overlay and frees the bitmap; without it the overlay would
        // stay on top of the window.
        overlay.animate()
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setDuration(1000L)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(() -> removeThemeSnapshot(root, overlay))
                .start();
    }

    /**
     * The drop-down lists the locales from LocaleHelper and shows the one matching the stored user
     * language.
     */
    private void setupLanguageSpinner() {
        ArrayList<Locale> availableLocales = LocaleHelper.getAvailableLocales(this);
        LocaleAdapter adapter = new LocaleAdapter(this, availableLocales);
        languageInput.setAdapter(adapter);

        language = AppUtils.getUserLanguage(this);
        // Starts from the first available locale, or the device default when the list is empty.
        Locale selected = availableLocales.isEmpty() ? Locale.getDefault() : availableLocales.get(0);

        // Compares language codes only. When a match is found, the field text is set without
        // filtering (false), the locale is saved again and language takes its code. Example: a
        // stored "fr" matches fr_CA and sets language to "fr".
        for (int i = 0; i < availableLocales.size(); i++) {
            if (!availableLocales.get(i).getLanguage().equals(AppUtils.getUserLanguage(this))) {
                continue;
            }
            selected = availableLocales.get(i);
            language = selected.getLanguage();
            languageInput.setText(selected.getDisplayLanguage(), false);
            LocaleHelper.saveLocale(SettingsNewActivity.this, selected);
            break;
        }

        // With no match, the first locale's name is shown but not saved, and language keeps the
        // stored value.
        if (languageInput.getText().length() == 0 && !availableLocales.isEmpty()) {
            languageInput.setText(selected.getDisplayLanguage(), false);
        }

        // Disable filtering while typing
        languageInput.setThreshold(Integer.MAX_VALUE);

        // A click opens the list directly; with filtering turned off, typing cannot open it.
        languageInput.setOnClickListener(this::onLanguageFieldClicked);
        languageInput.setOnFocusChangeListener(this::onLanguageFieldFocusChanged);
        languageInput.setOnItemClickListener((parent, view, position, id) ->
                onLanguageItemSelected(availableLocales, parent, view, position, id));

        languageInput.clearFocus();
        languageInput.dismissDropDown();
        applyTextColors();
    }

    private void onLanguageFieldClicked(View v) {
        languageInput.showDropDown();
    }

    private void onLanguageFieldFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            languageInput.dismissDropDown();
        }
    }

    /**
     * Looks the locale up by position in the list given to the adapter, which assumes the adapter
     * shows that list in the same order.
     */
    private void onLanguageItemSelected(ArrayList<Locale> availableLocales,
                                        AdapterView<?> parent,
                                        View view,
                                        int position,
                                        long id) {
        Locale selectedLocale = availableLocales.get(position);
        LocaleHelper.saveLocale(SettingsNewActivity.this, selectedLocale);
        languageInput.dismissDropDown();
    }

    /**
     * Called after dark-mode setup and after language setup; it returns early if the language
     * field has not been bound yet.
     */
    private void applyTextColors() {
        if (languageInput == null) return;
        int textColor = resolveThemeColor(android.R.attr.textColorPrimary);
        languageInput.setTextColor(textColor);

        if (languageLayout != null) {
            ColorStateList tint = ColorStateList.valueOf(textColor);
            // The text color is applied to the hint, outline and end icon alike, so the field
            // stays readable in both themes.
            languageLayout.setHintTextColor(tint);
            languageLayout.setDefaultHintTextColor(tint);
            languageLayout.setBoxStrokeColorStateList(tint);
            languageLayout.setEndIconTintList(tint);
        }
    }

    /**
     * A color resource reference is resolved through ContextCompat, and an inline color is
     * returned from value.data. An attribute missing from the theme falls back to white.
     */
    private int resolveThemeColor(int attr) {
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(attr, value, true)) {
            if (value.resourceId != 0) {
                return ContextCompat.getColor(this, value.resourceId);
            }
            return value.data;
        }
        return ContextCompat.getColor(this, android.R.color.white);
    }

    /**
     * Automatic reading needs premium: other users are sent to the upgrade screen and the buttons
     * are reset from the resolved mode, which is never AUTO for them, undoing the tapped check.
     */
    private void selectAutoReadMode(Context context,
                                    AppCompatRadioButton auto,
                                    AppCompatRadioButton ask,
                                    AppCompatRadioButton noRead,
                                    View ignored) {
        if (!AppUtils.isLifetimeOrSubscribed(getApplicationContext())) {
            openProActivity();
            checkReadModeButtons(resolveReadMode(context, false), auto, ask, noRead);
            return;
        }
        // Asks for the message listener before AUTO is saved, so automatic reading is not left on
        // without it.
        ensureMessageListenerSetup(this);
        ReadMode selected = ReadMode.AUTO;
        saveReadMode(context, selected);
        checkReadModeButtons(selected, auto, ask, noRead);
    }

    /**
     * ASK and REQUEST need no premium check and are saved directly.
     */
    private void selectAskReadMode(Context context,
                                   AppCompatRadioButton auto,
                                   AppCompatRadioButton ask,
                                   AppCompatRadioButton noRead,
                                   View ignored) {
        ReadMode selected = ReadMode.ASK;
        saveReadMode(context, selected);
        checkReadModeButtons(selected, auto, ask, noRead);
    }

    private void selectRequestReadMode(Context context,
                                       AppCompatRadioButton auto,
                                       AppCompatRadioButton ask,
                                       AppCompatRadioButton noRead,
                                       View ignored) {
        ReadMode selected = ReadMode.REQUEST;
        saveReadMode(context, selected);
        checkReadModeButtons(selected, auto, ask, noRead);
    }

    /**
     * Medium and large zoom are locked for non-premium users: the tap opens the upgrade screen and
     * small is re-checked.
     */
    private void onZoomLockedSelected(AppCompatRadioButton smallZoom,
                                      AppCompatRadioButton mediumZoom,
                                      AppCompatRadioButton largeZoom,
                                      View ignored) {
        openProActivity();
        smallZoom.setChecked(true);
        mediumZoom.setChecked(false);
        largeZoom.setChecked(false);
    }

    private void openProActivity() {
        Intent pro = new Intent(this, ProActivityNew.class);
        startActivity(pro);
    }

    /**
     * Reads the string key first and falls back to the legacy boolean keys. Example: no string,
     * "readAuto" true and not premium gives AUTO, then ASK, and ASK is saved.
     */
    private ReadMode resolveReadMode(Context context, boolean premium) {
        ReadMode stored = parseReadMode(AppUtils.getString2(context, "read_messages_mode", null));
        if (stored == null) {
            // Either legacy auto key is enough for AUTO, and it takes priority over "dontRead"
            // when both are set.
            boolean readAutoLegacy = AppUtils.getBoolean2(context, "auto_read_messages", false)
                    || AppUtils.getBoolean2(context, "readAuto", false);
            boolean dontReadLegacy = AppUtils.getBoolean2(context, "dontRead", false);

            if (readAutoLegacy) {
                stored = ReadMode.AUTO;
            } else if (dontReadLegacy) {
                stored = ReadMode.REQUEST;
            } else {
                stored = ReadMode.ASK;
            }
        }

        // Non-premium users never keep AUTO, even when it was saved before.
        if (!premium && stored == ReadMode.AUTO) {
            stored = ReadMode.ASK;
        }

        // Saving every time turns the legacy booleans into the string key and keeps both forms in
        // step.
        saveReadMode(context, stored);
        return stored;
    }

    /**
     * Empty or unknown text returns null, which makes resolveReadMode use the legacy fallback.
     */
    private ReadMode parseReadMode(String stored) {
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        if (ReadMode.AUTO.value.equals(stored)) {
            return ReadMode.AUTO;
        }
        if (ReadMode.REQUEST.value.equals(stored)) {
            return ReadMode.REQUEST;
        }
        if (ReadMode.ASK.value.equals(stored)) {
            return ReadMode.ASK;
        }
        return null;
    }

    /**
     * Writes the string and all three legacy booleans together, so resolveReadMode's fallback
     * never disagrees with the string key.
     */
    private void saveReadMode(Context context, ReadMode mode) {
        AppUtils.saveString(context, "read_messages_mode", mode.value);
        boolean autoRead = mode == ReadMode.AUTO;
        boolean requestReadOnly = mode == ReadMode.REQUEST;
        AppUtils.saveBoolean(context, "auto_read_messages", autoRead);
        AppUtils.saveBoolean(context, "readAuto", autoRead);
        AppUtils.saveBoolean(context, "dontRead", requestReadOnly);
    }

    /**
     * Sets all three buttons from one mode, so exactly one is checked whatever the user tapped.
     */
    private void checkReadModeButtons(ReadMode mode,
                                      AppCompatRadioButton auto,
                                      AppCompatRadioButton ask,
                                      AppCompatRadioButton noRead) {
        auto.setChecked(mode == ReadMode.AUTO);
        ask.setChecked(mode == ReadMode.ASK);
        noRead.setChecked(mode == ReadMode.REQUEST);
    }

    // ==================================================================================
    // Car Mode + Permissions
    // ==================================================================================

    private void startCarServiceIfReady() {
        // Each step below either goes on or starts one request and returns; the callback for that
        // request, or onStart or onResume, calls back in to continue.
        if (!pendingCarStart) {
            return;
        }

        // Step one is the microphone; the result arrives in onRequestPermissionsResult with code
        // 3.
        if (!SpeechManager.getInstance().hasRecordPermission(this)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    3);
            return;
        }

        // Step two is the draw-over-apps grant, asked for through the system settings screen, with
        // the answer coming back in onActivityResult.
        if (!AppUtils.canDrawOverlays(this)) {
            // While that screen is already requested, the retries from onStart and onResume wait
            // quietly.
            if (!overlayRequested) {
                overlayRequested = true;
                startActivityForResult(
                        new Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName())
                        ),
                        OVERLAY_PERMISSION_REQUEST_CODE
                );
                Toast.makeText(this, getString(R.string.car_mode_overlay_permission), Toast.LENGTH_LONG).show();
            }
            return;
        }

        // Past the overlay step, both flags are cleared so a later car-mode attempt starts fresh.
        overlayRequested = false;
        pendingNotificationCheck = false;

        // Step three checks that app notifications are enabled; false means no settings screen
        // opens from here, since this branch opens it itself at most once.
        if (!checkNotificationListenerEnabled(false)) {
            if (!notificationRequested) {
                notificationRequested = true;
                Toast.makeText(this, getString(R.string.permission_notification), Toast.LENGTH_LONG).show();
                openNotificationSettings();
            }
            return;
        }

        // Everything is granted: the pending flags are cleared before the start, so no lifecycle
        // callback can start the service a second time.
        notificationRequested = false;
        pendingCarStart = false;

        Intent intent = new Intent(this, ServiceCar.class);
        intent.setAction("ACTION_START_FOREGROUND_SERVICE");
        // The home screen opens only when the helper reports a start; with code 10 the start can
        // instead finish in onRequestPermissionsResult.
        if (AppUtils.startForegroundServiceIfPermitted(this,
                intent,
                10
        )) AppUtils.goHome(this);


    }

    private boolean requireNotificationAccess() {
        return checkNotificationListenerEnabled(true);
    }

    /**
     * Checks whether this app's notifications are enabled; with the flag set it also shows a toast
     * and opens the settings when they are off.
     */
    private boolean checkNotificationListenerEnabled(boolean startSettingsWhenMissing) {
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();

        if (!enabled && startSettingsWhenMissing) {
            Toast.makeText(this, getString(R.string.permission_notification), Toast.LENGTH_LONG).show();
            openNotificationSettings();
        }

        return enabled;
    }

    /**
     * API 26 and later use the public action and package extra; older versions use the action
     * string with package and uid extras.
     */
    private void openNotificationSettings() {
        Intent i = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            i.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            i.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            i.putExtra("app_package", getPackageName());
            i.putExtra("app_uid", getApplicationInfo().uid);
        }
        startActivity(i);
    }

    // ==================================================================================
    // Helpers
    // ==================================================================================

    /**
     * Makes sure the message listener is active before enabling automatic reading.
     */
    private void ensureMessageListenerSetup(Context context) {
        // The listener is requested only when it is not yet enabled, so repeated AUTO selections
        // do not keep reopening the request.
        if (!OvertureMessageManager.getInstance().isNotificationListenerEnabled(context)) {
            OvertureMessageManager.getInstance().requestNotificationAccess(context, false);
        }
    }

    /**
     * Premium users see the premium message instead of the upgrade button and header. Null checks
     * allow calls before or without every view in the layout.
     */
    private void updateProVisibility() {
        boolean isPremium = AppUtils.isLifetimeOrSubscribed(getApplicationContext());
        if (proButton != null) {
            proButton.setVisibility(isPremium ? View.GONE : View.VISIBLE);
        }
        if (proHeader != null) {
            proHeader.setVisibility(isPremium ? View.GONE : View.VISIBLE);
        }
        if (premiumText != null) {
            premiumText.setVisibility(isPremium ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hidden for premium users; everyone else sees the remaining daily count against the daily
     * limit.
     */
    private void updateTrialText() {
        if (trialText == null) {
            return;
        }
        if (AppUtils.isLifetimeOrSubscribed(getApplicationContext())) {
            trialText.setVisibility(View.GONE);
            return;
        }
        // Example: 3 remaining of a limit of 5 are formatted into the template's two placeholders,
        // in that order.
        int remaining = DailyUsageLimiter.getRemainingCount(getApplicationContext());
        int limit = DailyUsageLimiter.getDailyLimit();
        String language = AppUtils.getDefaultLanguage(this);
        if (language == null) {
            language = getResources().getConfiguration().locale.getLanguage();
        }
        // Underscores become hyphens so "pt_BR" parses as the tag "pt-BR"; an ill-formed tag gives
        // the language "und", and the raw string is then used as the language.
        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        if (locale == null || "und".equals(locale.getLanguage())) {
            locale = new Locale(language);
        }
        String template = AppUtils.getTextInLocale(this, language, R.string.settings_trial_status);
        // Formatting with the chosen locale keeps digits and number style in line with the text's
        // language.
        String message = String.format(locale, template, remaining, limit);
        trialText.setText(message);
        trialText.setVisibility(View.VISIBLE);
    }

    /**
     * A fling goes through onBackPressed, so it behaves the same as the system back action.
     */
    private void goBack() {
        onBackPressed();
    }

    /**
     * Called once from onCreate, so a change to the startIntro flag shows up only when the screen
     * is next created.
     */
    private void updateIntroVisibility() {
        // The intro row stays visible once an intro has been requested, or when the stored
        // language is "he-IL" (in any case; the language list stores it lowercased).
        if (AppUtils.getUserLanguage(this).equalsIgnoreCase("he-IL") || AppUtils.getBoolean2(getApplicationContext(), "startIntro", false)) {
            introRow.setVisibility(View.VISIBLE);
        } else {
            introRow.setVisibility(View.GONE);
        }
    }

}
