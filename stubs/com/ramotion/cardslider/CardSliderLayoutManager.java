package com.ramotion.cardslider;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Stand-in for ramotion's card slider layout manager (not served): cards of one width in a row,
 * the first at activeCardLeft and each next one cardsGap after the last, scrolled sideways.
 */
public class CardSliderLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    private final int activeCardLeft;
    private final int cardWidth;
    private final float cardsGap;
    private int scrollX;

    public CardSliderLayoutManager(int activeCardLeft, int cardWidth, float cardsGap) {
        this.activeCardLeft = activeCardLeft;
        this.cardWidth = cardWidth;
        this.cardsGap = cardsGap;
    }

    private int step() {
        return cardWidth + (int) cardsGap;
    }

    private int maxScroll() {
        return Math.max(0, (getItemCount() - 1) * step());
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollX = Math.min(scrollX, maxScroll());
        fill(recycler);
    }

    /** Lays out the cards that show at the current scroll; the others go back to the recycler. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int first = Math.max(0, (scrollX - activeCardLeft - cardWidth) / step());
        for (int i = first; i < getItemCount(); i++) {
            int left = activeCardLeft + i * step() - scrollX;
            if (left > getWidth()) {
                break;
            }
            View card = recycler.getViewForPosition(i);
            addView(card);
            int heightSpec = getChildMeasureSpec(getHeight(), getHeightMode(),
                    getPaddingTop() + getPaddingBottom(), card.getLayoutParams().height, true);
            card.measure(View.MeasureSpec.makeMeasureSpec(cardWidth, View.MeasureSpec.EXACTLY), heightSpec);
            layoutDecorated(card, left, getPaddingTop(), left + cardWidth, getPaddingTop() + getDecoratedMeasuredHeight(card));
        }
        List<RecyclerView.ViewHolder> scrap = recycler.getScrapList();
        for (int i = scrap.size() - 1; i >= 0; i--) {
            View unused = scrap.get(i).itemView;
            removeDetachedView(unused);
            recycler.recycleView(unused);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollX + dx, maxScroll()));
        int moved = target - scrollX;
        scrollX = target;
        fill(recycler);
        return moved;
    }

    @Override
    public void scrollToPosition(int position) {
        scrollX = Math.max(0, Math.min(position * step(), maxScroll()));
        requestLayout();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        return new PointF(targetPosition < getPosition(getChildAt(0)) ? -1 : 1, 0);
    }
}
