package dralador.number;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Consumes every single tap-up by returning true. Other gestures keep the default handling.
 */
public class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
    public boolean onSingleTapUp(MotionEvent ev) {
        return true;
    }
}
