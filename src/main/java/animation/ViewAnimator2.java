package animation;

import android.view.View;

/**
 * Short animations of the trivia screen's answer rows.
 */
public class ViewAnimator2 {

    /**
     * Slides a new row up into place while it fades in. onEnd, when given, runs afterwards.
     */
    public static void animateItem(View view, Runnable onEnd) {
        if (view == null) return;
        view.setAlpha(0f);
        view.setTranslationY(view.getResources().getDisplayMetrics().density * 24);
        view.animate().alpha(1f).translationY(0f).setDuration(300).withEndAction(endAction(onEnd)).start();
    }

    /**
     * Pulses the chosen row: it grows a little and settles back. onEnd, when given, runs
     * afterwards.
     */
    public static void animateSelected(View view, Runnable onEnd) {
        if (view == null) return;
        view.animate().scaleX(1.08f).scaleY(1.08f).setDuration(150).withEndAction(() ->
                view.animate().scaleX(1f).scaleY(1f).setDuration(150).withEndAction(endAction(onEnd)).start()
        ).start();
    }

    private static Runnable endAction(Runnable onEnd) {
        return onEnd != null ? onEnd : () -> { };
    }
}
