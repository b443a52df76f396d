/*
 * A RelativeLayout in which at most one child, the one whose layout params name a view to reveal,
 * can be slid horizontally to uncover sibling views on either side. onLayout finds that child and
 * records its resting left and the left limits set by the reveal views. Touch handling treats the
 * first 40 pixels of movement as a horizontal drag, unless the touched child can scroll that way
 * itself. During a drag, moveTo moves the child, the siblings anchored to its edges and the reveal
 * views. On release, or through slidingToShow and slidingToRest, a SlideTask animates the child to
 * its resting, minimum or maximum left, chosen by the shared state field.
 */
package com.calnezo.support.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calnezo.mama.R;

public  class SlidingLayout extends RelativeLayout {

    /**
     * Direction of the current or pending slide. animateFrames maps MOVING_TO_MAX_LEFT and
     * MOVING_TO_MIN_LEFT to the two limits, both RESET values to the resting left, and NONE to an
     * immediate snap back to rest.
     */
    enum SlideState
    {
        NONE,
        MOVING_RIGHT_TO_RESET,
        MOVING_LEFT_TO_RESET,
        MOVING_TO_MAX_LEFT,
        MOVING_TO_MIN_LEFT
    }


    /**
     * Speed in pixels per second, because getScrollVelocity computes over 1000 ms; a release
     * faster than this keeps the drag direction instead of settling by position.
     */
    final private static int MIN_VELOCITY = 200;
    final private static int DEFAULT_CHILD_GRAVITY = Gravity.TOP | Gravity.LEFT;
    private SlideState state = SlideState.NONE;
    /**
     * View-local start coordinates, used only to hit-test children on ACTION_DOWN; drag deltas
     * come from the raw screen coordinates, which stay correct while the children move.
     */
    private float mStartX;
    private float mStartY;
    private float mStartRawX;
    private float mStartRawY;
    /**
     * Latest raw coordinates, refreshed at the top of both touch methods before any threshold
     * check.
     */
    private float mRawX;
    private float mRawY;
    /**
     * mIsBeingDragged and mIsUnableToDrag hold the per-gesture decision; both are cleared on
     * ACTION_DOWN, and on ACTION_UP or ACTION_CANCEL in the intercept path.
     */
    private boolean mIsBeingDragged;
    private boolean mIsUnableToDrag;
    private VelocityTracker mVelocityTracker;
    /**
     * Left of the movable child when the gesture began; drag positions are this value plus the raw
     * x delta.
     */
    private int startLeft;
    /**
     * Topmost child under the down point; canScroll checks it so that a horizontally scrollable
     * child keeps the gesture.
     */
    private View touchedView;
    /**
     * The single child without fixed params, found again on every layout pass; while it is null,
     * the slide methods and interception do nothing.
     */
    private View moveableView;
    private void init(){

    }
    /**
     * When true, layout and touch events are logged.
     */
    private boolean debug = true;
    public SlidingLayout(Context context) {
        super(context);
        init();

    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlidingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * These three overrides give every child SlidingLayout.LayoutParams, so the casts in the
     * layout, touch and move code hold.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }


    /**
     * RelativeLayout places the children first, then their positions are read. Because this runs
     * on every layout pass, any slid offset is replaced by the position RelativeLayout assigns.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.v(getClass().getSimpleName(), "onLayout:" + l);
        int cc = getChildCount();
        moveableView = null;
        for (int i = 0; i < cc; i++) {
            View v = getChildAt(i);
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            if (!lp.fixed) {
                // A second non-fixed child is rejected, so at most one child can move.
                if (moveableView != null) {
                    throw new IllegalArgumentException("there are 2 movable view here!please check!");
                }
                moveableView = v;
                // Without a reveal view on a side, that limit equals the resting left and the
                // child cannot move that way.
                lp.minLeft = v.getLeft();
                lp.maxLeft = v.getLeft();
                if(lp .theShowOneSlidToRightId>0){
                    View rv =  findViewById(lp .theShowOneSlidToRightId);
                    if(rv!=null){
                        // Sliding right stops when the movable child's left edge reaches the right
                        // edge of the view it reveals.
                        lp.maxLeft = rv.getRight();
                        lp.theShowViewSlidToRight=rv;
                    }
                }
                
                if(lp.theShowOneSlidToLeftId>0){
                    View rv =  findViewById(lp .theShowOneSlidToLeftId);
                    if(rv!=null){
                        // Sliding left stops when the child's right edge reaches the reveal view's
                        // left edge: with the reveal view at left 600 and the child 400 wide,
                        // minLeft is 200.
                        lp.minLeft=rv.getLeft() - v.getWidth();
                        lp.theShowViewSlidToLeft=rv;
                    }
                }
                // The resting position that reset animations return to, and the base that moveTo
                // offsets reveal views from.
                lp.initLeft = v.getLeft();
                if(debug){
                    Log.d(getClass().getSimpleName(),"mobileview:"+v.getClass().getSimpleName()+",init:"+lp.initLeft+",max:"+lp.maxLeft+",min:"+lp.minLeft);
                }
            }
            else{
                lp.initLeft = v.getLeft();
            }
        }
    }

    /**
     * Toggles the side named by vid. If the child already sits at that side's limit, it animates
     * back to rest; otherwise it animates to the limit. An id matching neither reveal view is
     * ignored.
     */
    public void slidingToShow(int vid){
        if( moveableView==null )return;
        LayoutParams lp = (LayoutParams) moveableView.getLayoutParams();
        if(vid==lp .theShowOneSlidToLeftId|| vid ==lp .theShowOneSlidToRightId){
            if(vid==lp .theShowOneSlidToLeftId) {
                if (moveableView.getLeft() == lp.minLeft) {
                    state = SlideState.MOVING_RIGHT_TO_RESET;
                } else {
                    state = SlideState.MOVING_TO_MIN_LEFT;
                }
            }
            else{
                if (moveableView.getLeft() == lp.maxLeft) {
                    state = SlideState.MOVING_LEFT_TO_RESET;
                } else {
                    state = SlideState.MOVING_TO_MAX_LEFT;
                }
            }

            // Each SlideTask runs only once, so every animation creates a new one with a 30 pixel
            // step.
            SlideTask st = new SlideTask();
            st.execute(30);
        }
    }

    /**
     * At minLeft the child is labelled as moving right; any other offset is labelled as moving
     * left. Both labels target initLeft, and animateFrames picks the actual direction by comparing
     * positions.
     */
    public void slidingToRest() {
        if( moveableView==null )return;
        LayoutParams lp = (LayoutParams) moveableView.getLayoutParams();

        if( moveableView.getLeft()!=lp.initLeft ) {
            if (moveableView.getLeft()==lp.minLeft ) {
                state = SlideState.MOVING_RIGHT_TO_RESET;
            } else{
                state = SlideState.MOVING_LEFT_TO_RESET;
            }
            SlideTask st = new SlideTask();
            st.execute(30);
        }
    }
    
    /**
     * Obtains the tracker on first use and feeds it the event; the same tracker is reused until it
     * is recycled at the end of a gesture.
     */
    private void createVelocityTracker(MotionEvent event){
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Returns the absolute horizontal speed in pixels per second. It needs a live tracker, so it
     * must run before recycleVelocityTracker.
     */
    private int getScrollVelocity(){
        mVelocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) mVelocityTracker.getXVelocity());
    }
    
    private void recycleVelocityTracker(){
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * Receives events that no child consumed, or the rest of a gesture after onInterceptTouchEvent
     * has taken it. It repeats the intercept decision, so a drag can also start here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result=false;
        if(debug)
        	Log.d(getClass().getSimpleName(), "onTouchEvent:"+event);
        mRawX = event.getRawX();
        mRawY = event.getRawY();
        createVelocityTracker(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mStartX = event.getX();
                mStartY = event.getY();
                mStartRawX = event.getRawX();
                mStartRawY = event.getRawY();

                mIsBeingDragged = false;
                mIsUnableToDrag = false;
                startLeft = moveableView.getLeft();
                touchedView = null;
                // Children are scanned from last to first, so the one drawn on top wins when hit
                // rectangles overlap.
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    final View child = getChildAt(i);
                    Rect rc = new Rect();
                    child.getHitRect(rc);
                    if (rc.contains((int) mStartX, (int) mStartY)) {
                        touchedView = child;
                        break;
                    }
                }
                // Returning true for the down is what makes the following moves of the gesture
                // arrive here.
                result = true;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                LayoutParams lp = (LayoutParams) moveableView.getLayoutParams();
                // Only while the child is at rest can a scrollable touched child, such as a pager
                // with a page in that direction, keep the gesture.
                if (moveableView.getLeft() == lp.initLeft && touchedView != null && canScroll(touchedView, false, (int) (mRawX - mStartRawX), (int) mRawX, (int) mRawY)) {
                    mIsUnableToDrag=true;
                    state=SlideState.NONE;
                    result=false;
                    break;
                }
                if (mIsUnableToDrag) {
                    result = false;
                    break;
                }
                if (!mIsBeingDragged && !mIsUnableToDrag) {
                    // A horizontal movement over 40 pixels starts the drag. A vertical movement
                    // over 40 pixels, seen first, ends dragging for the whole gesture.
                    if (Math.abs(mStartRawX - mRawX) > 40) {
                        mIsBeingDragged = true;
                    } else {
                        if (Math.abs(mStartRawY - mRawY) > 40) {
                            state = SlideState.NONE;
                            mIsUnableToDrag = true;
                            result = false;
                            break;
                        }
                    }
                }
                if (mIsBeingDragged && !mIsUnableToDrag) {
                    // Example: startLeft 0, finger moved 120 pixels right, minLeft 0 and maxLeft
                    // 400 give left 120; a 500 pixel move is clamped to 400.
                    int left = startLeft + (int) (mRawX - mStartRawX);
                    if (left < lp.minLeft) left = lp.minLeft;
                    if (left > lp.maxLeft) left = lp.maxLeft;
                    // setState must run before moveTo, because moveTo picks which reveal view to
                    // hide from the state.
                    setState();
                    moveTo(left);
                    result = true;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mIsBeingDragged && !mIsUnableToDrag) {
                    mIsBeingDragged = false;
                    mIsUnableToDrag = false;
                    // The settle state is chosen while the tracker still holds this gesture's
                    // movement; the tracker is recycled just after.
                    setAutoScrollState();
                    SlideTask st = new SlideTask();
                    st.execute(30);
                }
                recycleVelocityTracker();
                result = mIsBeingDragged;
            }
            break;
            default: {
                result = mIsBeingDragged;
            }
            break;
        }
        return result;
    }

    /**
     * Chooses where a released drag ends. A fast fling keeps the direction set during the drag; a
     * slow release turns back unless the child has passed half of the limit coordinate. Example:
     * maxLeft 400, MOVING_TO_MAX_LEFT and left 150, which is not past 200, so it returns to rest;
     * at left 250 it continues to 400.
     */
    private void setAutoScrollState() {
        if (moveableView == null) return;
        if(getScrollVelocity()>MIN_VELOCITY){
            return;
        }
        LayoutParams lp = (LayoutParams) moveableView.getLayoutParams();
        int left = moveableView.getLeft();


        switch (state) {

            case MOVING_TO_MAX_LEFT:
                if (left <= lp.maxLeft / 2)
                    state = SlideState.MOVING_LEFT_TO_RESET;
                break;
            // With minLeft -300 the halfway mark is -150: at left -100 the child returns to rest,
            // and at -200 it continues to -300.
            case MOVING_TO_MIN_LEFT:
                if (left >= lp.minLeft / 2)
                    state = SlideState.MOVING_RIGHT_TO_RESET;
                break;
            // A drag that began right of rest and is released still at or past half of maxLeft
            // goes back out instead of resetting.
            case MOVING_LEFT_TO_RESET:
                if (left >= lp.maxLeft / 2) {
                    state = SlideState.MOVING_TO_MAX_LEFT;
                }
                break;
            case MOVING_RIGHT_TO_RESET:
                if (left < lp.minLeft / 2) {
                    state = SlideState.MOVING_TO_MIN_LEFT;
                }
                break;
            default:
                //do nothing
        }
    }

    /**
     * Labels the drag by raw x direction and by the side of rest it started on. Moving right from
     * left of rest is a return; otherwise the drag heads for maxLeft. Moving left mirrors this,
     * and a zero delta counts as leftward.
     */
    private void setState() {
        if (moveableView == null) return;
        LayoutParams lp = (LayoutParams) moveableView.getLayoutParams();
        if (mRawX > mStartRawX) {//向右移动
            if (startLeft < lp.initLeft) {
                state=SlideState.MOVING_RIGHT_TO_RESET;
            }
            else{
                state=SlideState.MOVING_TO_MAX_LEFT;
            }
        }
        else{//向左移动
            if (startLeft > lp.initLeft) {
                state=SlideState.MOVING_LEFT_TO_RESET;
            }
            else{
                state=SlideState.MOVING_TO_MIN_LEFT;
            }
        }
    }

    /**
     * Puts the movable child at left, moves the siblings whose RIGHT_OF or LEFT_OF rule names it,
     * and shifts the reveal views in step. It is called for drag moves and for each animation
     * frame on the UI thread.
     */
    private void moveTo(int left) {
        if (moveableView == null) return;
        moveableView.layout(left, moveableView.getTop(),
                left + moveableView.getWidth(), moveableView.getBottom());
        LayoutParams lp = (LayoutParams) moveableView.getLayoutParams();
        int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == View.GONE) continue;
            LayoutParams clp = (LayoutParams) v.getLayoutParams();
            int[] rules = clp.getRules();
            // A sibling whose width is 0 is laid out 20 pixels wide, so it still shows beside the
            // moving edge.
            int slidw = v.getWidth()!=0?v.getWidth():20;
                // A sibling LEFT_OF the movable child ends at its left edge; one RIGHT_OF it
                // starts at its right edge.
                if (rules[RelativeLayout.LEFT_OF] == moveableView.getId()) {
                    v.layout( left - slidw, v.getTop(), left, v.getBottom());
                }
                if (rules[RelativeLayout.RIGHT_OF] == moveableView.getId()) {
                    v.layout( left+ moveableView.getWidth(), v.getTop(),
                             left+ moveableView.getWidth()+slidw, v.getBottom());
                }

        }
        switch (state){
            case MOVING_TO_MAX_LEFT:
            case MOVING_LEFT_TO_RESET:
                if(lp.theShowViewSlidToLeft!=null) {
                    if (left > lp.initLeft) {
                        lp.theShowViewSlidToLeft.setVisibility(View.INVISIBLE);
                    } else {
                        lp.theShowViewSlidToLeft.setVisibility(View.VISIBLE);
                    }
                }
                    break;
            case MOVING_TO_MIN_LEFT:
            case MOVING_RIGHT_TO_RESET:
                if(lp.theShowViewSlidToRight!=null) {
                    if (left < lp.initLeft) {
                        lp.theShowViewSlidToRight.setVisibility(INVISIBLE);
                    } else {
                        lp.theShowViewSlidToRight.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }

        if(lp.theShowViewSlidToLeft!=null){
            View v = lp.theShowViewSlidToLeft;
            LayoutParams vlp = (LayoutParams) v.getLayoutParams();
            v.setVisibility(View.VISIBLE);
            // The left-slide reveal view shifts by half of the uncovered space beyond its own
            // width. Example: initLeft 0, left -300 and a view 100 wide at initLeft 500 give areaw
            // 200, so the view is placed at 400.
            int areaw = (lp.initLeft - left) - v.getWidth();
            int viewLeft  = vlp.initLeft - areaw/2;
            v.layout(viewLeft, v.getTop(),
                    viewLeft + v.getWidth(), v.getBottom());
        }

        if(lp.theShowViewSlidToRight!=null){
            View v = lp.theShowViewSlidToRight;
            LayoutParams vlp = (LayoutParams) v.getLayoutParams();
            v.setVisibility(View.VISIBLE);
            // Mirror of the block above for a rightward slide: with left 300, rest at 0 and a view
            // 100 wide, areaw is 200 and the view sits 100 pixels right of its initLeft.
            int areaw = (left - lp.initLeft) - v.getWidth();
            int viewLeft = vlp.initLeft + areaw/2;
            v.layout(viewLeft, v.getTop(),
                    viewLeft + v.getWidth(), v.getBottom());
        }
    }


    /**
     * Decides whether this layout takes a gesture from its children, using the same 40 pixel and
     * scrollable-child rules as onTouchEvent. Once a drag is detected it returns true, so later
     * events go to onTouchEvent; once refused, it returns false until the gesture ends.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mRawX = ev.getRawX();
        mRawY = ev.getRawY();
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // With no movable child, every event passes through to the children.
        if (moveableView == null) return false;
        // End of gesture: the flags and tracker are reset, so the next ACTION_DOWN starts fresh.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            if (debug)
                Log.v(getClass().getSimpleName(), "Intercept done!");
            mIsBeingDragged = false;
            mIsUnableToDrag = false;
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            return false;
        }
        // Nothing more to do here if we have decided whether or not we
        // are dragging.
        if (action != MotionEvent.ACTION_DOWN) {
            if (mIsBeingDragged) {
                if (debug)
                    Log.v(getClass().getSimpleName(), "Intercept returning true!");
                return true;
            }
            if (mIsUnableToDrag) {
                if (debug)
                    Log.v(getClass().getSimpleName(), "Intercept returning false!");
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                LayoutParams lp = (LayoutParams) moveableView.getLayoutParams();
                if (moveableView.getLeft() == lp.initLeft && touchedView != null && canScroll(touchedView, false, (int) (mRawX - mStartRawX), (int) mRawX, (int) mRawY)) {
                    mIsUnableToDrag = true;
                    state =SlideState.NONE;
                    return false;

                }
                if (!mIsBeingDragged && !mIsUnableToDrag) {
                    if (Math.abs(mStartRawX - mRawX) > 40) {
                        mIsBeingDragged = true;
                    } else {
                        if (Math.abs(mStartRawY - mRawY) > 40) {
                            state=SlideState.NONE;
                            mIsUnableToDrag = true;
                            return false;
                        }
                    }
                }
                if (mIsBeingDragged) {
                    if (debug)
                        Log.v(getClass().getSimpleName(), "Intercept returning true!");
                    // After this returns true, the children get a cancel and the remaining moves
                    // reach onTouchEvent, which moves the child.
                    setState();
                    return true;
                }
                if (mIsUnableToDrag) {
                    if (debug)
                        Log.v(getClass().getSimpleName(), "Intercept returning false!");
                    return false;
                }
            }
            break;
            case MotionEvent.ACTION_DOWN: {
                mStartX = ev.getX();
                mStartY = ev.getY();
                mStartRawX = ev.getRawX();
                mStartRawY = ev.getRawY();
                startLeft = moveableView.getLeft();
                touchedView = null;
                mIsBeingDragged = false;
                mIsUnableToDrag = false;
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    final View child = getChildAt(i);
                    Rect rc = new Rect();
                    child.getHitRect(rc);
                    if (rc.contains((int) mStartX, (int) mStartY)) {
                        touchedView = child;
                        break;
                    }
                }
            }
            // The down is never intercepted, so children still receive it and can handle taps.
            return false;
        }
        // Reached by moves still under both thresholds and by actions the switch does not handle,
        // so the tracker also records a gesture's early movement.
        createVelocityTracker(ev);
        return false;
    }

    /**
     * Check if this view can be scrolled horizontally in a certain direction.
     * 监测子view是否允许横向滚动，如果is，则不能作slidview移动，如果否，则由slidview来接受
     * @param v
     *            View to check for horizontal scrolling.
     * @param checkV
     *            Whether to check the scrollable state of the given view.
     * @param dx
     *            Delta scrolled in pixels.
     * @param x
     *            X coordinate of the active touch point.
     * @param y
     *            Y coordinate of the active touch point.
     * @return true if child views of {@code v} can be scrolled by delta of
     *         {@code dx}.
     */
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // A pager keeps the gesture only when it has a page in that direction: a positive dx past
        // its first page, a negative dx before its last page.
        if (v instanceof ViewPager) {
            ViewPager vp= (ViewPager) v;
            if(vp.getCurrentItem()>0&&dx>0)
                return true;
            else if(vp.getCurrentItem()<vp.getAdapter().getCount()-1&&dx<0)
                return true;
            return  false;
        }
        // Visible children are checked from last to first, with the touch point shifted into each
        // child's coordinates. The first visible ViewPager found decides the answer on its own;
        // other children are searched recursively.
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    if(child instanceof  ViewPager){
                        ViewPager vp= (ViewPager) child;
                        if(vp.getCurrentItem()>0&&dx>0)
                            return true;
                        else if(vp.getCurrentItem()<vp.getAdapter().getCount()-1&&dx<0)
                            return true;
                        return  false;
                    }
                    if (canScroll(child, checkV, dx, x + scrollX - child.getLeft(), y + scrollY
                            - child.getTop())) {
                        return true;
                    }
                }
            }
        }

        // A plain view, or a group with no visible pager and no descendant that claims the
        // gesture, leaves the gesture to this layout.
        return false;
    }

    /**
     * Per-child settings: whether the child is fixed, the ids of the views it reveals when slid
     * and, for the movable child, the positions computed in onLayout.
     */
    public static class LayoutParams extends RelativeLayout.LayoutParams {
        private boolean fixed = false;
        private View theShowViewSlidToLeft;
        private View theShowViewSlidToRight;
        private int initLeft;
        private int maxLeft;
        private int minLeft;
        private int theShowOneSlidToRightId;
        private int theShowOneSlidToLeftId;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.SlidingLayout);
            // A child inflated from XML is fixed unless it names a view to reveal on either side;
            // a value of 0 from getResourceId means the attribute is absent.
            fixed = true;
            theShowOneSlidToRightId = a.getResourceId(R.styleable.SlidingLayout_showWhenSlidToRight, 0);
            theShowOneSlidToLeftId = a.getResourceId(R.styleable.SlidingLayout_showWhenSlidToLeft, 0);
            if (theShowOneSlidToRightId>0||theShowOneSlidToLeftId>0) fixed = false;
            a.recycle();
        }

        /**
         * This constructor and the two copy constructors below leave fixed false and both ids 0,
         * so a child given such params counts as movable in onLayout.
         */
        public LayoutParams(int w, int h) {
            super(w, h);
        }


        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Animates the movable child toward the target for the current state. animateFrames computes
     * positions on a background thread and publishes each one; progress updates apply them with
     * moveTo on the UI thread; the post-execute step lays out the final position and clears the
     * state.
     */
    class SlideTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... values) {
            return animateFrames(values);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 该方法会在后台任务完成是调用在UI线程中，您可以将结果显示到UI控件上
            finishMove(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // 该方法会在UI线程中被调度执行,通知UI界面刷新
            updateProgress(values);
        }

        /**
         * params[0] is the step in pixels, taken every 20 ms. Example: from 100 to a target of 0
         * with step 30, it publishes 70, 40 and 10; then -20 passes the target, so 0 is returned.
         */
        protected Integer animateFrames(Integer... params) {
            int left = moveableView.getLeft();
            LayoutParams lp = (LayoutParams) moveableView.getLayoutParams();
            int step = Math.abs(params[0]);
                int targetLeft = 0;
                switch (state) {
                    case MOVING_TO_MAX_LEFT: {
                        targetLeft = lp.maxLeft;
                    }
                    break;
                    case MOVING_TO_MIN_LEFT: {
                        targetLeft = lp.minLeft;
                    }
                    break;
                    case MOVING_LEFT_TO_RESET:
                    case MOVING_RIGHT_TO_RESET: {
                        targetLeft = lp.initLeft;
                    }
                    break;
                    // With no direction, the child goes straight back to rest without intermediate
                    // frames.
                    case NONE:{
                        return lp.initLeft;
                    }
                }
            // step towards the target until it is passed
            while (true) {
                if (left > targetLeft) {
                    left -= step;
                    if (left < targetLeft) {
                        return targetLeft;
                    }
                } else {
                    left += step;
                    if (left > targetLeft) {
                        return targetLeft;
                    }
                }

                this.publishProgress(left);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Runs on the UI thread with the single value published for a frame.
         */
        protected void updateProgress(Integer... params) {
            super.onProgressUpdate();
            if (moveableView == null) return;
            int l = params[0];
            moveTo(l);
            return;
        }

        /**
         * The final position is exactly the target, because animateFrames returns the target
         * rather than the overshooting step; clearing the state leaves the next gesture
         * unlabelled.
         */
        protected void finishMove(Integer result) {
            if (moveableView == null) return;
            int left = result;
            moveTo(left);
            state = SlideState.NONE;
        }
    }

}
