package app.swipe;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-to-delete for a list: a row swiped left or right is handed to the listener, and a row
 * being swiped is highlighted until it is let go.
 */
public class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Receives the position of each swiped row.
     */
    public interface SwipeListener {
        void onItemSwiped(int position);
    }

    /**
     * A row that shows when it is being swiped.
     */
    public interface SwipeStateView {
        void highlight();

        void clearHighlight();
    }

    private final SwipeListener listener;

    public SwipeHelper(SwipeListener listener) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.listener = listener;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * Hands the swipe to the adapter that shows the row, which is the listener unless the list got
     * a new adapter since.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        RecyclerView.Adapter<?> shown = viewHolder.getBindingAdapter();
        SwipeListener target = shown instanceof SwipeListener ? (SwipeListener) shown : listener;
        if (position != RecyclerView.NO_POSITION) target.onItemSwiped(position);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder instanceof SwipeStateView) {
            ((SwipeStateView) viewHolder).highlight();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof SwipeStateView) ((SwipeStateView) viewHolder).clearHighlight();
    }
}
