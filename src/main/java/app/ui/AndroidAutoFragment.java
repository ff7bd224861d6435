/*
 * Builds the Android Auto launcher screen. onCreateView inflates the layout, passes it to the
 * static inflation callback on HeadsetCommandsActivity, and puts a two-layer gradient transition
 * behind the mic button through the shared static micTransition field. It then either binds the
 * package helper for non-pro users or hides an item for pro users, and shows a switch-version
 * bottom sheet at most four times. onResume starts an endless pulse on the start button, and
 * setUserVisibleHint runs it again when the page becomes visible after resume.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import utils.TimeFormatter;
import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.LocaleHelper;
import dralador.number.R;
import dralador.number.VoiceCommandHandler;
import helper.PackageIntentHelper;
import app.assistant.DialogHelper;

public class AndroidAutoFragment extends Fragment {

    /**
     * Kept after inflation so onResume can find the start button it animates.
     */
    ViewGroup  rootView;
    /**
     * Holds the running pulse so a later onResume can cancel it first; otherwise repeated resumes
     * would stack several animators on the same view.
     */
    private ObjectAnimator pulseAnimator;
    private void openAndroidAutoLink()
    {
        // Needs the fragment to be attached, since getActivity() starts the view intent; it is
        // only reached from the bottom-sheet callback.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/app-for-android-auto"));
        getActivity().startActivity(intent);
    }
    /**
     * Zeroes all four margins only when the layout params support margins; any other params leave
     * the view as is. requestLayout makes the new margins take effect.
     */
    public static void clearMargins(View v) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(0, 0, 0, 0);
            v.requestLayout();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Any failure of the update check is printed and swallowed, so the screen still finishes
        // setting up.
        try {
            VoiceCommandHandler voiceCommandHandler = new VoiceCommandHandler();
            voiceCommandHandler.checkForUpdate(getActivity(), getView());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The language is applied before inflating, so the inflated strings use the chosen locale.
        LocaleHelper.setLanguage(AppUtils.getDefaultLanguage(getContext()), getContext());
        rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_android_auto_launcher, container, false);

        HeadsetCommandsActivity.onViewInflated.onInflated(rootView);

        // Layer 0 is the start gradient and layer 1 the end gradient; the TransitionDrawable shows
        // layer 0 until a transition toward layer 1 is started.
        Drawable[] layers = new Drawable[2];
        layers[0] = TimeFormatter.createGradientStart(rootView);
        layers[1] = TimeFormatter.createGradientEnd(rootView);
        HeadsetCommandsActivity.micTransition = new TransitionDrawable(layers);
        View startXRFragmentButton = rootView.findViewById(R.id.btnMicAA);
        startXRFragmentButton.setBackground(HeadsetCommandsActivity.micTransition);

        // Non-pro users get the helper's binding, with errors only printed. Pro users instead have
        // the auto_auto item hidden and the margins of imageView3 cleared.
        if (!AppUtils.isProUser(getActivity())) {
            try {
                new PackageIntentHelper().bindView(getActivity(), rootView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            LinearLayout itemPubMicrophone = rootView.findViewById(R.id.auto_auto);
            LinearLayout imageView3 = rootView.findViewById(R.id.imageView3);
            itemPubMicrophone.setVisibility(View.GONE);
            clearMargins(imageView3);
        }



        // While the trial feature is on, the isAAVersion flag is stored; once it is off and the
        // flag remains, the block below offers to switch versions.
        if (AppUtils.isTrialFeatureEnabled()) {
            AppUtils.saveBoolean(getActivity(), "isAAVersion", true);
        }

        if (!AppUtils.isTrialFeatureEnabled() && AppUtils.getBoolean2(getActivity(), "isAAVersion", false)) {
            int totalMsg = AppUtils.getInt2(getActivity(), "totalAAVersionMessageShown", 0);
            // The counter caps the sheet at four showings. Stored values 0 to 3 show it and save 1
            // to 4, and at 4 nothing is shown. The count rises when the sheet is shown, whatever
            // the user picks.
            if (totalMsg < 4) {
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showBottomSheetDialog(getActivity(), this.getString(R.string.aa_toggle), this.getString(R.string.aa_ask_switch_version), () -> {
                    openAndroidAutoLink();
                });

                totalMsg++;
                AppUtils.saveInt(getActivity(), "totalAAVersionMessageShown", totalMsg);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pages not visible to the user skip the pulse; setUserVisibleHint calls onResume again
        // once they become visible.
        if (!getUserVisibleHint()) {
            return;
        }

        int pulses = 1;
        // Target scale is 1 + 1 × 0.1 = 1.1. With REVERSE repeat, the button grows to 110% over
        // 2000 ms and shrinks back, endlessly.
        PropertyValuesHolder scaleXHolder2 = PropertyValuesHolder.ofFloat(View.SCALE_X,  1 + pulses * 0.1f);
        PropertyValuesHolder scaleYHolder2 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1 + pulses * 0.1f);

        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(
                rootView.findViewById(R.id.btnStartAndroidintent), scaleXHolder2, scaleYHolder2);
        pulseAnimator = scaleAnimation;
        // default behaviour of animation is restart
        scaleAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        scaleAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        scaleAnimation.setDuration(2000);

        scaleAnimation.start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only re-runs when already resumed; if not yet resumed, the normal onResume will run
        // later and see the visible hint.
        if(isVisibleToUser && isResumed()){
            onResume();
        }
    }
}
