/*
 * A ScrollView whose scrolling can be turned off at runtime through setEnableScrolling; it starts
 * enabled.
 */
package com.aldaren.mytransitmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DisableScrolling extends ScrollView {

    private boolean enableScrolling = true;

    public DisableScrolling(Context context) {
        super(context);
    }

    public DisableScrolling(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DisableScrolling(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    /**
     * When scrolling is disabled, both overrides return false without running the ScrollView
     * logic, so the view neither takes touches away from its children nor consumes any itself, and
     * the content stays where it is.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isEnableScrolling()) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isEnableScrolling()) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }

    }



}
