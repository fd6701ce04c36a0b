package com.milelia.radugaskidok.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView for pager pages: setting an image does not ask the whole pager for a new layout.
 * The page keeps the size the pager gives it and the image is fitted into it.
 */
public class BlockingImageView extends ImageView {
    private boolean blockLayout;

    public BlockingImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public BlockingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        blockLayout = true;
        super.setImageBitmap(bm);
        blockLayout = false;
    }

    @Override
    public void setImageResource(int resId) {
        blockLayout = true;
        super.setImageResource(resId);
        blockLayout = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        boolean blocked = blockLayout;
        blockLayout = true;
        super.setImageDrawable(drawable);
        blockLayout = blocked;
    }

    @Override
    public void requestLayout() {
        if (!blockLayout)
            super.requestLayout();
    }
}
