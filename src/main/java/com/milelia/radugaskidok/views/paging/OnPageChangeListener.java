/*
 * Callbacks PageIndicatorView registers on a PagingView for page and count changes.
 */
package com.milelia.radugaskidok.views.paging;

public interface OnPageChangeListener {
    public void onPageChange(PagingView view);
    public void onPageCountChange(PagingView view);
}
