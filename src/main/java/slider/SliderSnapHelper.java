package slider;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a card slider to one card, and moves a fling on by one card at most.
 */
public class SliderSnapHelper extends LinearSnapHelper {

    /**
     * The card next to the one in view, in the fling's direction; the card in view when the fling
     * has no speed along the slider.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View current = findSnapView(layoutManager);
        int count = layoutManager.getItemCount();
        if (current == null || count == 0) {
            return RecyclerView.NO_POSITION;
        }
        int position = layoutManager.getPosition(current);
        int velocity = layoutManager.canScrollHorizontally() ? velocityX : velocityY;
        int step = Integer.signum(velocity);
        // A layout that lays out later cards towards the start (reversed or right-to-left) turns
        // the direction round.
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            PointF towardsEnd = ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager)
                    .computeScrollVectorForPosition(count - 1);
            if (towardsEnd != null && (layoutManager.canScrollHorizontally() ? towardsEnd.x : towardsEnd.y) < 0) {
                step = -step;
            }
        }
        return Math.max(0, Math.min(count - 1, position + step));
    }
}
