/*
 * A floating action button the user can drag around inside its parent, where a short tap still
 * counts as a click. On touch down it records the raw finger position and the offset from the
 * finger to the view's position. On each move it places the view at the finger plus that offset,
 * clamped to the parent's size minus the view's margins. On touch up it treats movement under 10
 * pixels on both axes as a click. The button listens to its own touch events.
 */
package dralador.number.aa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener{

    /**
     * View position minus raw finger position at touch down, so the grab point stays under the
     * finger. Example: view x 100, finger rawX 130 gives offset -30, and a finger at rawX 200 then
     * puts the view at x 170.
     */
    private float offsetX;
    private float offsetY;

    /**
     * Used only to tell a tap from a drag when the finger lifts.
     */
    private float touchStartX;
    private float touchStartY;


    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initTouchListener();
    }


    private void initTouchListener() {
        setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // The cast needs the layout params to be MarginLayoutParams; any other params type throws
        // on every touch.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int action = motionEvent.getAction();

        if (action == MotionEvent.ACTION_DOWN) {

            touchStartX = motionEvent.getRawX();
            touchStartY = motionEvent.getRawY();

            offsetX = view.getX() - touchStartX;
            offsetY = view.getY() - touchStartY;

            // Consuming ACTION_DOWN is what makes the later MOVE and UP events arrive here.
            return true;

        } else if (action == MotionEvent.ACTION_UP) {

            float touchEndX = motionEvent.getRawX();
            float touchEndY = motionEvent.getRawY();

            float dx = touchEndX - touchStartX;
            float dy = touchEndY - touchStartY;

            float movementThreshold = 10;
            // Example: dx 6 and dy -4 count as a click; dx 12 is treated as a drag and consumed
            // without a click.
            if (Math.abs(dx) < movementThreshold && Math.abs(dy) < movementThreshold) {

                return performClick();
            } else {
                return true;
            }

        } else if (action == MotionEvent.ACTION_MOVE) {

            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();

            View viewParent = (View) view.getParent();
            int parentWidth = viewParent.getWidth();
            int parentHeight = viewParent.getHeight();

            float newX = motionEvent.getRawX() + offsetX;
            // Clamp to the left margin first, then to the right limit, so the right limit wins if
            // the parent is too narrow. Example: parent 1080, view 168, right margin 32 gives a
            // largest x of 880.
            newX = Math.max(marginLayoutParams.leftMargin, newX);
            newX = Math.min(parentWidth - viewWidth - marginLayoutParams.rightMargin, newX);

            float newY = motionEvent.getRawY() + offsetY;
            newY = Math.max(marginLayoutParams.topMargin, newY);
            newY = Math.min(parentHeight - viewHeight - marginLayoutParams.bottomMargin, newY);

            // x() and y() move the view to these coordinates through its translation, and a zero
            // duration makes the move instant.
            view.animate()
                    .x(newX)
                    .y(newY)
                    .setDuration(0)
                    .start();

            return true;
        }

        // Any other action, such as CANCEL, goes to the default touch handling.
        return super.onTouchEvent(motionEvent);
    }
}
