package dralador.number;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import dralador.number.aalocal.AASetupCompleteActivity;

/**
 * Shows the splash image for 3 seconds, then routes to the next screen.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * True from onResume until onStop.
     */
    public static boolean isVisible = false;

    static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Order matters. A deeplink extra wins first, then the trial path, then the normal intro path.
     * Each stage has its own try, so a failure falls through to the next stage.
     */
    private void routeNextScreen() {
        try {
            if (getIntent().getExtras() != null) {
                String deeplinkUrl = getIntent().getExtras().getString("deeplink");
                if (!TextUtils.isEmpty(deeplinkUrl)) {
                    new AppUtils().handleDeepLink(getApplicationContext(), Uri.parse(deeplinkUrl));
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String language = AppUtils.getString2(SplashActivity.this, "language", null);
            if (language == null) {
                // Seeds the language only when none has been stored yet.
                LocaleHelper.setLanguage(LocaleHelper.getLanguage(this), SplashActivity.this);
            }

            new AppUtils().updateAppVersion(SplashActivity.this);

            boolean isTrialEnabled = AppUtils.isTrialFeatureEnabled();
            boolean isCompleteIntro = AppUtils.getBoolean2(SplashActivity.this, "isCompleteIntro", false);
            // Trial users who finished the intro are sent to the setup screen until isAATried is
            // set.
            if (isTrialEnabled && isCompleteIntro) {
                boolean isAATried = AppUtils.getBoolean2(SplashActivity.this, "isAATried", false);

                if (!isAATried) {
                    Intent intent = new Intent(this, AASetupCompleteActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    return;
                } else {
                    currentActivity = SplashActivity.this;
                    startActivity(new Intent(this, HeadsetCommandsActivity.class));
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            boolean introPassed = VoiceCommandHandler.checkIntroPassed(SplashActivity.this);
            if (introPassed) {
                // Defaults to true, so a token whose send was never confirmed is resent.
                boolean isPushTokenFailed = AppUtils.getBoolean2(SplashActivity.this, "pushTokenFailed", true);
                if (isPushTokenFailed) {
                    String pushToken = AppUtils.getString2(SplashActivity.this, "push_token", null);
                    if (pushToken != null) {
                        new ServerApi().sendPushToken(getApplicationContext(), pushToken);
                    }
                }

                currentActivity = SplashActivity.this;
                startActivity(new Intent(this, HeadsetCommandsActivity.class));
            } else {
                // Intro not passed: checkIntroPassed has opened the intro, and the splash closes.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        final ImageView backgroundImage = findViewById(R.id.image);
        Glide.with(this)
                .asGif()
                .load(R.drawable.splash)
                .into(backgroundImage);

        final SplashActivity _this = this;
        Handler handler = new Handler();
        // The Handler is created in onCreate, so routing runs on the main thread after 3000 ms.
        handler.postDelayed(() -> _this.routeNextScreen(), 3000);
    }

    @Override
    protected void onResume() {
        isVisible = true;
        super.onResume();
    }

    @Override
    protected void onStop() {
        isVisible = false;
        super.onStop();
    }
}
