/*
 * Turns a RecyclerView into a centre-snapping carousel. attach installs this manager, a
 * LinearSnapHelper, edge padding and a scroll listener; attach must be used, because the
 * first-selection post relies on the stored RecyclerView. While scrolling, each child's clamped
 * centre offset goes to the transformer. When scrolling stops, the child nearest the centre
 * becomes the selection, which is reported only when its position changes.
 */
package com.fenritec.index.recyclerview;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gallery: a LinearLayoutManager whose items snap to the centre. The item at the centre is the
 * selected one; the listener hears of each new selection, the first one included.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    public interface ItemTransformer {
        /** fraction: the item's distance from the centre in item widths, -1..1. */
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    private RecyclerView recyclerView;
    private ItemTransformer transformer;
    private OnItemSelectedListener listener;
    /**
     * Holds the position last reported. It is set to -1 after the first layout so that reporting
     * the initial position is not skipped as a repeat.
     */
    private int selected;
    private boolean reported;

    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    public void attach(RecyclerView rv, int selectedPosition) {
        recyclerView = rv;
        selected = selectedPosition;
        rv.setLayoutManager(this);
        new LinearSnapHelper().attachToRecyclerView(rv);
        // Room before the first and after the last item, so that each can reach the centre.
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect out, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Half the free width beside an item. With a 1080-pixel list and 600-pixel items,
                // 240 pixels before the first item and after the last puts their centres at 540.
                // Only the left and right offsets are set.
                int side = Math.max(0, (parent.getWidth() - view.getLayoutParams().width) / 2);
                if (pos == 0) out.left = side;
                if (pos == state.getItemCount() - 1) out.right = side;
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView r, int dx, int dy) {
                transform();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView r, int state) {
                // Waiting for the idle state means the selection is read only after snapping has
                // finished.
                if (state == RecyclerView.SCROLL_STATE_IDLE) select(centreChild());
            }
        });
    }

    public void setItemTransformer(ItemTransformer t) {
        transformer = t;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        listener = l;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        transform();
        if (!reported && state.getItemCount() > 0) {
            reported = true;
            // Clamps a stored position past the end; for example, 7 with five items becomes 4.
            final int first = Math.min(selected, state.getItemCount() - 1);
            selected = -1;
            // After this layout pass: centre the first selection and report it.
            recyclerView.post(() -> {
                recyclerView.scrollToPosition(first);
                View v = findViewByPosition(first);
                // If the item is not attached yet, nothing is reported and selected stays -1, so
                // the next idle scroll reports whatever item is centred.
                if (v != null) select(v);
            });
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView rv, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(rv.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Moves the view's centre onto the box's centre: a box of 0..1080 and a view of
                // 700..1300 give 540 - 1000 = -460 pixels.
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics dm) {
                // This is milliseconds per pixel: at 480 dpi it is about 0.1, so a 1000-pixel
                // scroll takes roughly 104 ms.
                return 50f / dm.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private View centreChild() {
        View best = null;
        int centre = getWidth() / 2, min = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            // Uses decorated bounds, so the edge padding counts. Because the comparison is strict,
            // a tie keeps the earlier child, and with no children the result is null.
            int d = Math.abs((getDecoratedLeft(c) + getDecoratedRight(c)) / 2 - centre);
            if (d < min) {
                min = d;
                best = c;
            }
        }
        return best;
    }

    private void select(View v) {
        if (v == null) return;
        int pos = getPosition(v);
        if (pos == selected) return;
        selected = pos;
        if (listener != null) listener.onItemSelected(recyclerView, v, pos);
    }

    private void transform() {
        if (transformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            // The undecorated centre offset in child widths, clamped to -1..1; Math.max(1, ...)
            // avoids dividing by zero for an unmeasured child. Example: a list 1080 wide and a
            // child spanning 840..1440 give (1140 - 540) / 600 = 1.
            float f = ((c.getLeft() + c.getRight()) / 2f - getWidth() / 2f) / Math.max(1, c.getWidth());
            transformer.transformItem(this, c, Math.max(-1f, Math.min(1f, f)));
        }
    }
}
