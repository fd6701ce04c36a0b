/*
 * Draws a row of round dots, one per page of an attached PagingView, and colours the current
 * page's dot differently. setPaging moves its single listener from the old pager to the new one.
 * That listener redraws on a page change and remeasures and redraws on a page-count change. The
 * width is the page count times cellSize, the height is one cellSize, and each dot is dotSize wide
 * and centred in its cell. With no pager attached, it shows one dot marked active.
 */
package com.milelia.radugaskidok.views.paging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    /**
     * The colours reach the paints only through initPaints, so changing a colour later needs
     * another initPaints call. dotSize and cellSize are read on every measure and draw.
     */
    public int dotColor;
    public int dotCurrentColor;
    public int dotSize;
    public int cellSize;
    private Paint dotPaint;
    private Paint dotPaintCurrent;
    private PagingView pager;

    /**
     * Kept as one instance so setPaging can remove exactly the listener it added.
     */
    private OnPageChangeListener scrollListener = new OnPageChangeListener(){

        @Override
        public void onPageChange(PagingView view) {
            update();
        }

        @Override
        public void onPageCountChange(PagingView view) {
            updatePageCount();
        }
    };

    public PageIndicatorView(Context context, AttributeSet attr){
        super(context, attr);

        initPaints();
    }

    public PageIndicatorView(Context context){
        super(context);

        initPaints();
    }

    public void initPaints(){
        // Zero counts as unset, so a colour value of 0 (fully transparent black) cannot be chosen
        // and becomes the default instead.
        if (dotColor == 0){
            dotColor = Color.WHITE;
        }
        if (dotCurrentColor == 0){
            dotCurrentColor = Color.rgb(239, 127, 26);
        }

        if (dotSize == 0){
            dotSize = 25;
        }

        if (cellSize == 0){
            cellSize = 40;
        }

        dotPaint = new Paint();
        dotPaint.setColor(dotColor);

        dotPaintCurrent = new Paint();
        dotPaintCurrent.setColor(dotCurrentColor);
    }

    public void setPaging(PagingView pager){
        // Detaching from the previous pager stops it from triggering redraws here; passing null
        // only detaches.
        if (this.pager != null){
            this.pager.removeOnPageChangeListener(scrollListener);
        }

        this.pager = pager;

        if (this.pager != null) {
            this.pager.addOnPageChangeListener(scrollListener);
        }
    }

    public void update(){
        invalidate();
    }

    public void updatePageCount(){
        // requestLayout is needed because the width depends on the page count; invalidate alone
        // would keep the old size.
        requestLayout();
        invalidate();
    }
    private int getNumPages(){
        return pager == null ? 1 : pager.getPageCount();
    }

    private int getActivePage(){
        return pager == null ? 0 : pager.getCurrentPage();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        else {
            // Example: 5 pages with cellSize 40 want 200 px; under AT_MOST 150 the result is 150,
            // and the last dots are clipped.
            int desiredWidth = getNumPages() * cellSize;

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(desiredWidth, specSize);
            }
            else {
                result = desiredWidth;
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        else {
            int desiredSize = cellSize;

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(desiredSize, specSize);
            }
            else {
                result = desiredSize;
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        int pages = getNumPages();
        int activePage = getActivePage();

        int leftPos = 0;
        for (int page = 0; page < pages; page++){
            // Example: cellSize 40 and dotSize 25 give an inset of 7 (15 / 2 in integer division),
            // so the dot for page 2 spans x 87 to 112 and y 7 to 32.
            int startY = (cellSize - dotSize) / 2;
            RectF dotRect = new RectF(leftPos + startY, startY, leftPos + startY + dotSize, startY + dotSize);
            // If the active index is outside 0 to pages - 1, no dot is highlighted.
            if (page == activePage){
                canvas.drawOval(dotRect, dotPaintCurrent);
            }
            else{
                canvas.drawOval(dotRect, dotPaint);
            }
            leftPos += cellSize;
        }
    }
}
