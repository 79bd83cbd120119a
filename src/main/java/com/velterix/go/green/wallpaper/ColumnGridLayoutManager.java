package com.velterix.go.green.wallpaper;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid layout manager that recomputes its span count from the RecyclerView's measured width when
 * attached.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int      currentSpanCount;
    /**
     * Held weakly and reset on detach so a detached RecyclerView can be collected.
     */
    protected WeakReference<RecyclerView> recyclerViewRef;

    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanUpdateListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // One-shot listener that removes itself before changing the span, so the resulting
            // layout pass doesn't fire it again. Jelly Bean renamed the removal method.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super
                .setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.currentSpanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference<>(recyclerView);
        super.setSpanCount(computeSpanCount(this.currentSpanCount));
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Span counts set from outside are recorded here. Computed ones go to super directly, so
        // each recomputation starts from the count that was set.
        this.currentSpanCount = spanCount;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerViewRef = new WeakReference<>(null);
    }

    /**
     * On tablets, picks the span count (trying up to 9 more columns) whose column width is
     * closest to the screen width divided by the given span count.
     */
    protected final int computeSpanCount(int spanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return spanCount;
        }
        // Width 0 means not laid out yet. Keep the current count and recompute after the next
        // global layout.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
            return spanCount;
        }
        Context context = recyclerView.getContext();
        if (ScreenUtils.isTablet(context)) {
            int width = recyclerView.getWidth();
            // spanCount must be positive. Example: screen 1200, spanCount 3 gives target 400.
            // Width 1800 gives candidates 3→600, 4→450, 5→360, 6→300, so the result is 5.
            int targetColumnWidth = ScreenUtils.getScreenWidth(context) / spanCount;
            int bestDiff = Integer.MAX_VALUE;
            int bestCount = spanCount;
            int previousDiff = Integer.MAX_VALUE;
            for (int offset = 0; offset < 9; offset++) {
                int candidate = spanCount + offset;
                int diff = Math.abs((width / candidate) - targetColumnWidth);
                if (diff < bestDiff) {
                    bestCount = candidate;
                    bestDiff = diff;
                } else if (diff > previousDiff) {
                    return bestCount;
                }
                previousDiff = diff;
            }
            return bestCount;
        }
        return spanCount;
    }}
