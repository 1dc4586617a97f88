/*
 * Vertical picker that holds one child view per adapter item and shows only the current item and
 * its neighbours. changeItem is the single path that moves the selection: it clamps the index,
 * refreshes visibility through showItems, then notifies changed listeners. Drags and animated
 * setCurrentItem calls are bracketed by scroll start and finish notifications.
 */
package com.by.qiangliao.oper.cell.main.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.by.qiangliao.oper.cell.main.view.wheelview.adpter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器: 显示当前项及其上下各 visibleItems/2 项, 上下拖动换项.
 */
public class CityWheelView extends LinearLayout {
    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * showItems shows visibleItems/2 rows on each side of the current one: the default 5 shows two
     * above and two below, and 4 shows the same.
     */
    private int visibleItems = 5;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    /**
     * Set by the first ACTION_MOVE and cleared on ACTION_UP or ACTION_CANCEL, so scroll start and
     * finish fire once per drag, not once per move event.
     */
    private boolean isScrollingPerformed;
    private float lastTouchedY;

    public interface OnWheelChangedListener {
        void onChanged(CityWheelView wheel, int oldValue, int newValue);
    }

    public interface OnWheelScrollListener {
        void onScrollingStarted(CityWheelView wheel);

        void onScrollingFinished(CityWheelView wheel);
    }

    public CityWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showItems();
    }

    /**
     * Every item is inflated here at once, and the wheel registers no DataSetObserver, so data
     * changes appear only after another call.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        removeAllViews();
        for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
            addView(viewAdapter.getItem(i, null, this));
        }
        showItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** animated: the change comes as a scroll, with its start and finish. */
    public void setCurrentItem(int index, boolean animated) {
        if (animated) {
            notifyScrollingListenersAboutStart();
        }
        changeItem(index);
        if (animated) {
            notifyScrollingListenersAboutEnd();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Does nothing without an adapter, with zero items, or when the clamped index is unchanged;
     * with 10 items, 12 becomes 9 and -3 becomes 0.
     */
    private void changeItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        showItems();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
    }

    private void showItems() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(Math.abs(i - currentItem) <= visibleItems / 2 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Before layout the current child's height is 0, so the 40 dp fallback is used, for example 80
     * px at density 2.
     */
    private int getItemHeight() {
        if (getChildCount() > 0 && getChildAt(currentItem).getHeight() > 0) {
            return getChildAt(currentItem).getHeight();
        }
        return (int) (40 * getResources().getDisplayMetrics().density);
    }

    private void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    // 拖动一项高度换一项: 向上拖看下面的项
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedY = event.getY();
                // Consuming ACTION_DOWN is what lets the view receive the following MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollingPerformed) {
                    isScrollingPerformed = true;
                    notifyScrollingListenersAboutStart();
                }
                // The cast truncates toward zero, so only whole item heights count: with height
                // 80, lastTouchedY 500 and the finger at 330, 170 px gives 2 steps and
                // lastTouchedY becomes 340, carrying 10 px into the next move.
                int items = (int) ((lastTouchedY - event.getY()) / getItemHeight());
                if (items != 0) {
                    lastTouchedY -= items * getItemHeight();
                    changeItem(currentItem + items);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    isScrollingPerformed = false;
                    notifyScrollingListenersAboutEnd();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
