/*
 * ListView for a bottom sheet that keeps drags for itself unless its content rests at the top.
 */
package com.dorlera.cashfreesdk.ui.upi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class BottomSheetListView extends ListView {

    /**
     * @see ListView#ListView(Context, AttributeSet)
     */
    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns false for a null or empty list and when the first item sits flush with the top.
     * atLastChild is only true when scrollable is, so every other state gives true.
     */
    public boolean isAtScrollEdge(AbsListView absListView) {
        if (absListView == null||absListView.getChildCount() <= 0) return false;

        boolean scrollable = true;

        if (absListView.getFirstVisiblePosition() == 0 && absListView.getChildAt(0).getTop() == 0) {
            scrollable = false;
        }
        boolean atLastChild = scrollable && absListView.getLastVisiblePosition() == absListView.getChildCount();


        return scrollable || atLastChild ;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch routes it to onTouchEvent below, where ListView handles both
        // scrolling and item clicks.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isAtScrollEdge(this)) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }
}
