/*
 * Follows one touch gesture at a time on a ListView. A down event picks the row under the finger,
 * move events slide and fade that row once the motion is clearly sideways, and the up event
 * decides by distance or velocity whether to report it. The down point, row, velocity tracker and
 * swiping flag live in fields, and reset clears them at the start and end of each gesture. New
 * gestures stop only while paused is set, and only the scroll listener from makeScrollListener
 * sets it, so that listener has to be installed on the list.
 */
package com.ss.tarang.Mwallet.uiutils;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Swiping a row sideways past a third of the list width, or flinging it sideways, reports that
 * row through DismissCallbacks.onDismiss. The row is then put back in place; the list itself is
 * left to the callback.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    /**
     * The caller supplies both methods: canDismiss limits which rows may be swiped, and onDismiss
     * receives the result, always a one-element array here.
     */
    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView listView;
    private final DismissCallbacks callbacks;
    /**
     * How far, in pixels, a finger must move sideways before the motion counts as a swipe and not
     * a tap.
     */
    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private boolean paused;
    private boolean swiping;
    private float downX;
    private float downY;
    private int downPosition;
    private View downView;
    private VelocityTracker velocityTracker;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        slop = vc.getScaledTouchSlop();
        // Multiplied by 16 so only fast flings count; for example, a scaled minimum of 50 px/s
        // becomes 800 px/s.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        this.listView = listView;
        this.callbacks = callbacks;
    }

    /**
     * Swiping is paused while the user scrolls the list.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a scroll driven by the finger pauses swiping; the idle and fling states
                // clear the flag, so swipes work again once the finger leaves the list.
                paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any state left over from a gesture whose up or cancel event never reached
                // this listener.
                reset();
                if (paused) {
                    return false;
                }
                downX = event.getX();
                downY = event.getY();
                // This assumes the listener is set on listView itself, because event coordinates
                // are relative to the view that receives them; off any row this gives
                // INVALID_POSITION.
                downPosition = listView.pointToPosition((int) downX, (int) downY);
                if (downPosition != ListView.INVALID_POSITION && callbacks.canDismiss(downPosition)) {
                    // getChildAt counts only visible children, so the first visible position is
                    // subtracted: adapter position 12 with position 10 first visible is child 2.
                    downView = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                    if (downView != null) {
                        // A tracker is obtained only for a row that can be swiped, and later
                        // events test it for null to know whether this gesture can swipe.
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(event);
                    }
                }
                // Returns false so the list still receives the down event and can press and click
                // the row if no swipe follows.
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || paused) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getX() - downX;
                // A swipe starts only once the sideways distance passes the slop and is larger
                // than the vertical distance, so mostly vertical drags stay list scrolls.
                if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaX) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    // Asks the view hierarchy not to intercept the rest of this gesture, so later
                    // events keep reaching this listener.
                    listView.requestDisallowInterceptTouchEvent(true);
                    // Cancels the list's own press and click handling for this gesture.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    // The fade is twice the share of the width travelled: at a quarter of the
                    // width alpha is 0.5, and at half or more it is 0.
                    downView.setAlpha(Math.max(0f, 1f - 2f * Math.abs(deltaX) / listView.getWidth()));
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                // Units of 1000 give velocities in pixels per second, the same units as the fling
                // limits read from ViewConfiguration.
                velocityTracker.computeCurrentVelocity(1000);
                float deltaX = event.getX() - downX;
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                // A gesture that never became a swipe is never dismissed. Otherwise a drag over a
                // third of the width is enough, or a fling within the velocity limits that is
                // faster sideways than vertically and goes the same way as the drag. For example,
                // a fast rightward flick after a rightward drag dismisses, but a leftward flick
                // after a rightward drag does not.
                boolean dismiss = swiping && (Math.abs(deltaX) > listView.getWidth() / 3f
                        || (absVelocityX >= minFlingVelocity && absVelocityX <= maxFlingVelocity
                        && absVelocityX > Math.abs(velocityTracker.getYVelocity())
                        && (velocityX > 0) == (deltaX > 0)));
                boolean consumed = swiping;
                // consumed and position are read before reset clears swiping, and reset puts the
                // row back before onDismiss runs.
                int position = downPosition;
                reset();
                if (dismiss) {
                    callbacks.onDismiss(listView, new int[]{position});
                }
                // True only when a swipe happened, so the up event of a plain tap still reaches
                // the list as a click.
                return consumed;
            }
            case MotionEvent.ACTION_CANCEL:
                reset();
                return false;
            default:
                return false;
        }
    }

    /**
     * Puts the swiped row back and forgets the gesture.
     */
    private void reset() {
        // downView is null when the down event missed a row, or when canDismiss refused that row.
        if (downView != null) {
            downView.setTranslationX(0);
            downView.setAlpha(1f);
        }
        if (velocityTracker != null) {
            // A recycled tracker must not be used again, so the field is set to null right after.
            velocityTracker.recycle();
        }
        velocityTracker = null;
        downView = null;
        swiping = false;
    }
}
