/*
 * ViewPager whose every layout pass reports the current page to the listener stored by
 * setOnPageChangeListener. Because each layout calls onPageSelected again, the listener keeps
 * receiving the same page until it sets pageChangeListener to null. The field is package-private
 * so the listener can do that.
 */
package com.velterix.go.green.wallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager tells its listener of no page until the user pages. This one also tells the listener
 * set through setOnPageChangeListener of the page shown once it is laid out; the listener clears
 * pageChangeListener when it no longer needs that.
 */
public class PhotoViewPager extends ViewPager {
    OnPageChangeListener pageChangeListener;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
        // Stored after the super call; passing null also stops the layout reports.
        this.pageChangeListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(getCurrentItem());
        }
    }
}
