/*
 * Lays out its child views as equal-width pages in a horizontal row and moves between them by
 * scrolling the group itself to currentPage times its width. Pages come in one at a time through
 * addPage and leave only all at once through removeAllPages; both tell listeners the count
 * changed, while showPage tells them the page changed. Touch handling is split:
 * onInterceptTouchEvent watches each gesture and claims it once the horizontal movement passes the
 * touch slop, then onTouchEvent makes the content follow the finger and snaps to a page on
 * release. Clamping in showPage and onTouchEvent keeps the scroll between the first and last page.
 */
package com.milelia.radugaskidok.views.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A horizontal pager: its pages lie side by side, each as wide and as high as the pager, and one is
 * shown at a time. A horizontal swipe snaps to the next or previous page; taps reach the pages.
 */
public class PagingView extends ViewGroup {
    /**
     * Index of the shown page, kept between 0 and the page count minus one by showPage and reset
     * to 0 by removeAllPages.
     */
    private int currentPage;
    private ArrayList<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
    /**
     * Distance in pixels a finger may travel before a move counts as a drag, scaled for the
     * display density.
     */
    private int touchSlop;
    /**
     * Where the gesture began, in view coordinates; both touch handlers measure the drag from
     * here.
     */
    private float downX;
    private float downY;
    /**
     * True once onInterceptTouchEvent has claimed the gesture as a horizontal drag; cleared on a
     * new down and on release.
     */
    private boolean dragging;

    public PagingView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PagingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    public void addPage(View page) {
        addView(page);
        // Listeners are called over a copy, so one may remove itself or add another during the
        // call without breaking the loop.
        for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners))
            listener.onPageCountChange(this);
    }

    public void removeAllPages() {
        removeAllViews();
        // Resetting the index and the scroll together puts the next page added at scroll position
        // 0 instead of the old page's offset.
        currentPage = 0;
        scrollTo(0, 0);
        for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners))
            listener.onPageCountChange(this);
    }

    public int getPageCount() {
        return getChildCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void nextPage() {
        showPage(currentPage + 1);
    }

    public void prevPage() {
        showPage(currentPage - 1);
    }

    public void firstPage() {
        showPage(0);
    }

    /**
     * Shows the page, clamped to the pages there are. With no pages nothing happens.
     */
    private void showPage(int page) {
        if (getChildCount() == 0)
            return;
        // With 3 pages, showPage(5) gives page 2 and showPage(-1) gives 0, so nextPage on the last
        // page and prevPage on the first stay put, though listeners are still told of a page
        // change.
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        // Page 2 of a 400 px pager scrolls to x = 800. If the width is still 0 before the first
        // layout, onLayout repeats this scroll with the real width.
        scrollTo(currentPage * getWidth(), 0);
        for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners))
            listener.onPageChange(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        if (heightMode != MeasureSpec.EXACTLY) {
            // Without a fixed height the pager is as high as its highest page.
            int highest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each page is first measured with the pager's own height mode and size, so it
                // reports its natural height.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height, heightMode));
                highest = Math.max(highest, child.getMeasuredHeight());
            }
            // AT_MOST caps the result: a highest page of 500 with a limit of 300 gives 300, while
            // UNSPECIFIED takes 500 as is; with no pages the height is 0.
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(highest, height) : highest;
        }

        // Second pass: every page is measured again at exactly the final height, so all pages end
        // up the same size.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // Page i spans x from i times width to (i+1) times width, e.g. with width 400 the third
        // page covers 800 to 1200, each at full height.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        // Reapplies the scroll after a size change so the current page stays aligned with the new
        // width.
        scrollTo(currentPage * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                // A move claims the gesture only past the slop and only if it is more horizontal
                // than vertical, so taps and vertical scrolls still reach the pages or the parent.
                if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Returning true sends the rest of this gesture to onTouchEvent instead of the pages.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        // Signed offset since the down event; negative means the finger moved left, toward later
        // pages.
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // On page 1 with width 400 and dx of -100 the scroll goes to 500; the clamp stops
                // it at the first and last page.
                int x = (int) (currentPage * width - dx);
                scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * width)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Past a quarter of the width the page changes: on a 400 px pager a drag over 100
                // px left goes to the next page, over 100 px right to the previous, and anything
                // shorter snaps back.
                if (dx < -width / 4f)
                    nextPage();
                else if (dx > width / 4f)
                    prevPage();
                else
                    showPage(currentPage);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
