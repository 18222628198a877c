package com.example.flashlight.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

import app.flashlight.wheel.OnWheelChangedListener;
import app.flashlight.wheel.WheelTextAdapter;

/**
 * A horizontal wheel: the current item is drawn in the middle with its neighbours beside it. A
 * swipe moves the current item by as many items as the finger travelled (at least one), wrapping
 * round when cyclic, and tells every changing listener.
 */
public class AbstractWheel extends View {
    /** Items across the view's width. */
    public static final int VISIBLE_ITEMS = 5;
    public final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<>();
    public final int touchSlop;
    public WheelTextAdapter adapter;
    public View[] itemViews;
    public boolean cyclic;
    public int currentItem;
    public float downX;
    public float dragOffset;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        this.adapter = adapter;
        itemViews = new View[adapter.getItemsCount()];
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item (wrapped when cyclic, else kept in range) and tells the
     * changing listeners when that is a change.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return;
        index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
        int old = currentItem;
        currentItem = index;
        invalidate();
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public int itemWidth() {
        return Math.max(1, getWidth() / VISIBLE_ITEMS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset = dx;
                break;
            case MotionEvent.ACTION_UP:
                // A swipe to the left brings the next items in from the right.
                int steps = Math.round(-dx / itemWidth());
                if (steps == 0 && Math.abs(dx) > touchSlop) steps = dx < 0 ? 1 : -1;
                dragOffset = 0;
                setCurrentItem(currentItem + steps);
                break;
            default:
                dragOffset = 0;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int width = itemWidth();
        // One item more on each side fills the edges while dragging.
        for (int i = -VISIBLE_ITEMS / 2 - 1; count > 0 && i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = cyclic ? ((currentItem + i) % count + count) % count : currentItem + i;
            if (index < 0 || index >= count) continue;
            if (itemViews[index] == null) itemViews[index] = adapter.getItem(index);
            View item = itemViews[index];
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            item.layout(0, 0, width, getHeight());
            canvas.save();
            canvas.translate((getWidth() - width) / 2f + i * width + dragOffset, 0);
            item.draw(canvas);
            canvas.restore();
        }
    }
}
