package dralador.number.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the smile-rating view library, whose source the first commit lacks and no registry
 * serves: a row of five faces, each with its label; a tap on a face rates 1 (worst) to 5 (best).
 */
public class SmileRating extends LinearLayout {

    /** Told each time a face is tapped; reselected is true when it was already the rating. */
    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    private static final String[] FACES = {"\uD83D\uDE20", "\uD83D\uDE41", "\uD83D\uDE10", "\uD83D\uDE42", "\uD83D\uDE04"};
    private static final int SELECTED_COLOR = Color.parseColor("#ffc107");

    private final TextView[] items = new TextView[FACES.length];
    private final String[] labels = new String[FACES.length];
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRatingSelectedListener listener;
    private boolean showLine = true;
    private int textNonSelectedColor = Color.GRAY;
    private int angryColor = Color.RED;
    private int rating;

    public SmileRating(Context context) {
        this(context, null);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2f);
        for (int i = 0; i < FACES.length; i++) {
            final int level = i + 1;
            labels[i] = "";
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(v -> select(level));
            items[i] = item;
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        refresh();
    }

    /** Sets the label under the face at index (0 for the worst, 4 for the best). */
    public void setSmileLabel(int index, String label) {
        labels[index] = label == null ? "" : label;
        refresh();
    }

    /** Whether a line is drawn through the row of faces. */
    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        invalidate();
    }

    /** Colour of the faces and labels that are not the rating. */
    public void setTextNonSelectedColor(int color) {
        textNonSelectedColor = color;
        refresh();
    }

    /** Colour of the chosen face when the rating is one of the two bad ones. */
    public void setAngryColor(int color) {
        angryColor = color;
        refresh();
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        this.listener = listener;
    }

    /** Returns the rating, 1 to 5, or 0 while no face is chosen. */
    public int getRating() {
        return rating;
    }

    private void select(int level) {
        boolean reselected = level == rating;
        rating = level;
        refresh();
        if (listener != null) {
            listener.onRatingSelected(level, reselected);
        }
    }

    private void refresh() {
        for (int i = 0; i < items.length; i++) {
            boolean chosen = i + 1 == rating;
            items[i].setText(FACES[i] + "\n" + labels[i]);
            items[i].setTextColor(!chosen ? textNonSelectedColor : rating <= 2 ? angryColor : SELECTED_COLOR);
            items[i].setScaleX(chosen ? 1.25f : 1f);
            items[i].setScaleY(chosen ? 1.25f : 1f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showLine && getChildCount() > 0) {
            float y = getChildAt(0).getTop() + getChildAt(0).getHeight() / 4f;
            canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, linePaint);
        }
    }
}
