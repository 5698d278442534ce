/*
 * A ViewPager whose touch paging can be switched off. With pageFlag false it neither intercepts
 * nor handles touches, so swipes pass to its children and the page stays put.
 */
package com.melbetec.hybrid.common.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BeoViewPager extends ViewPager {
    /**
     * Read on every touch event, so a change applies from the next event.
     */
    public  boolean pageFlag = true;

    public BeoViewPager(Context context) {
        super(context);
    }

    public BeoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pageFlag) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pageFlag) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    public void setFlag(boolean pageFlag) {
        this.pageFlag= pageFlag;
    }
}
