/*
 * Scrolls a ListView automatically while a touch rests near its top or bottom edge, going faster
 * the closer the touch gets. onTouch turns each touch position into per-axis velocities kept in
 * the shared ScrollState. When the list can move that way, it starts a ScrollRunnable that
 * re-posts itself every animation frame. Each frame scrolls by elapsed time times velocity times a
 * ramp factor. Lifting or cancelling the touch calls stopScrolling, which records a stop time so
 * the runnable ramps down and then clears isScrolling. Nothing happens until enabled is set true.
 */
package app.ui.scroll;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

public abstract class EdgeAutoScroller implements View.OnTouchListener {
    public static final int tapTimeout = ViewConfiguration.getTapTimeout();
    public final View view;
    public final ScrollState state = new ScrollState();
    public final Interpolator interpolator;
    /**
     * Each per-axis array holds index 0 for X and 1 for Y.
     */
    public float[] edgeRatio;
    public float[] maxVelocityRatio;
    public float[] velocityScale;
    public float[] minVelocityAbs;
    public float[] maxVelocityAbs;
    public int activationDelay;
    public int edgeType;
    public boolean enabled;
    /**
     * Set on ACTION_DOWN; the first scrolling frame consumes it to send the view a cancel event.
     */
    public boolean needsReset;
    /**
     * Once scrolling has started in a gesture, later starts in that gesture skip the activation
     * delay.
     */
    public boolean needsCancel;
    /**
     * Stays true until the runnable's first frame sets up the ScrollState timing.
     */
    public boolean justStarted;
    public boolean isScrolling;
    public Runnable scrollRunnable;

    public EdgeAutoScroller(View view) {
        interpolator = new AccelerateInterpolator();
        edgeRatio = new float[] {0.0f, 0.0f};
        maxVelocityRatio = new float[] { Float.MAX_VALUE, Float.MAX_VALUE };
        velocityScale = new float[] { 0.0f, 0.0f };
        minVelocityAbs = new float[] { 0.0f, 0.0f };
        maxVelocityAbs = new float[] { Float.MAX_VALUE, Float.MAX_VALUE };
        this.view = view;
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Converts 1575 and 315 dp per second into pixels per millisecond, rounded to whole pixels
        // per second: at density 2.0 the limits are 3.15 and 0.63 px/ms.
        maxVelocityAbs[0] = maxVelocityAbs[1] = (int)(1575.0f * density + 0.5f) / 1000.0f;
        minVelocityAbs[0] = minVelocityAbs[1] = (int)(315.0f * density + 0.5f) / 1000.0f;
        edgeType = 1;
        maxVelocityRatio[0] = maxVelocityRatio[1] = Float.MAX_VALUE;
        // Each edge zone covers 20% of the touched view. A velocityScale of 0.001 makes full
        // strength equal to viewSize/1000 px/ms, e.g. 1 px/ms for a 1000 px tall view before
        // clamping.
        edgeRatio[0] = edgeRatio[1] = 0.2f;
        velocityScale[0] = velocityScale[1] = 0.001f;
        // A touch lifted before the tap timeout reaches stopScrolling while justStarted is still
        // true, so a quick tap near an edge never scrolls.
        activationDelay = tapTimeout;
        state.rampUpMs = 500;
        state.rampDownMs = 500;
    }

    /**
     * Example for a 1000 px tall view at density 2.0 with a touch at y = 950. The zone is 200 px.
     * The leading strength is 0 and the trailing strength is 1 - 50/200 = 0.75. The accelerate
     * curve squares this to 0.5625, times 1 px/ms, which the clamp raises to the 0.63 px/ms
     * minimum.
     */
    public final float computeAxisVelocity(int axis, float pos, float vecSize, float viewSize) {
        // velRatio holds the edge zone length in pixels, capped by maxVelocityRatio.
        float velRatio = EdgeAutoScroller.clamp(edgeRatio[axis] * vecSize, 0.0f, maxVelocityRatio[axis]);
        float edgeValue = computeEdgeValue(pos, velRatio);
        float startEdgeVal = computeEdgeValue(vecSize - pos, velRatio);
        // Subtracting the leading-edge strength from the trailing-edge strength makes a touch near
        // the start negative and a touch near the end positive. The sign becomes the scroll
        // direction, and overlapping zones partly cancel.
        float res = startEdgeVal - edgeValue;
        if (res < 0.0f) {
            res = EdgeAutoScroller.clamp(- interpolator.getInterpolation(-res),- 1.0f, 1.0f);
        } else if ((!(res > 0.0f))) {
            return 0.0f;
        } else {
            res = EdgeAutoScroller.clamp(interpolator.getInterpolation(res),- 1.0f, 1.0f);
        }

        if (res == 0.0f) {
            return 0.0f;
        } else {
            float vel = velocityScale[axis];
            float min = minVelocityAbs[axis];
            float max = maxVelocityAbs[axis];
            float absVel = vel * viewSize;
            if (res > 0.0f) {
                return EdgeAutoScroller.clamp(res * absVel,min, max);
            } else {
                return - EdgeAutoScroller.clamp(-res * absVel,min,max) ;
            }
        }
    }

    // Edge types: 0 and 1 measure the edge inside the view (1 keeps scrolling once the touch
    // has left the view), 2 measures it outside the view.
    public final float computeEdgeValue(float pos, float vecSize) {
        // A zero-sized zone gives no strength and avoids dividing by zero.
        if (vecSize == 0.0f) {
            return 0.0f;
        } else {
            switch (this.edgeType) {
                case 0:

                case 1: {
                    if (pos < vecSize) {
                        if (pos >= 0.0f) {
                            // Strength rises linearly from 0 at the zone's inner boundary to 1 at
                            // the edge: pos 50 in a 200 px zone gives 0.75.
                            return 1.0f - pos / vecSize;
                        }
                        // The edgeType test matters because case 0 falls through into this branch.
                        // Only type 1 keeps full strength for positions past the edge, and only
                        // while already scrolling.
                        if (this.isScrolling && this.edgeType == 1) {
                            return 1.0f;
                        }
                    }
                    return 0.0f;
                }

                case 2: {
                    if ((pos < 0.0f)) {
                        // Grows with the distance outside the view, e.g. -100 with a 200 px zone
                        // gives 0.5. It can exceed 1 until the clamp after interpolation.
                        return pos / -vecSize;
                    }
                    return 0.0f;
                }
                default:
                    return 0.0f;
            }
        }
    }

    public final void stopScrolling() {
        // If the runnable has not run its first frame yet, clearing isScrolling makes that pending
        // run exit without scrolling.
        if (this.justStarted) {
            this.isScrolling = false;
        } else {
            ScrollState state = this.state;
            long elapsedTime = AnimationUtils.currentAnimationTimeMillis();
            // Ramp-down lasts as long as scrolling has run so far, capped at rampDownMs and
            // floored at 0. Stopping 200 ms after the start gives 200; stopping after 800 ms gives
            // 500.
            if (((int)(elapsedTime - state.startTime)) > state.rampDownMs) {
                state.duration = state.rampDownMs;
            } else {
                if (((int)(elapsedTime - state.startTime)) >= 0) {
                     state.duration = ((int)(elapsedTime - state.startTime));
                } else {
                     state.duration = 0;
                }
            }
            // Taken before stopTime changes, so this is the current ramp-up value. Ramp-down then
            // starts from 1 minus it, which keeps the speed factor 4r(1-r) continuous: at 250 ms r
            // is 0.25 and the factor is 0.75 on both sides of the stop.
            state.postRampFactor = state.computeRamp(elapsedTime);
            state.stopTime = elapsedTime;
        }
    }

    /**
     * Uses only the vertical velocity, and requires this instance to be a ListViewAutoScroller.
     * For zero velocity, 0/0 is NaN, which casts to 0, so the result is false.
     */
    public boolean canScrollInDirection() {
        ScrollState state = this.state;
        int ydir = (int) (state.velocityY / Math.abs(state.velocityY));
        if (ydir != 0) {
            ListView list = ((ListViewAutoScroller) this).listView;
            boolean canScroll = false;
            int itemCount = list.getCount();
            if (itemCount != 0) {
                int childCount = list.getChildCount();
                int firstPosition = list.getFirstVisiblePosition();
                if (ydir > 0) {
                    // Downward is possible while items lie past the last visible child or that
                    // child extends below the list. Upward is possible while the first visible
                    // position is above 0 or the first child's top is clipped. An empty list
                    // reports false.
                    if (firstPosition + childCount < itemCount || list.getChildAt(childCount - 1).getBottom() > list.getHeight()) {
                        canScroll = true;
                    }
                } else if (ydir < 0 && (firstPosition > 0 || list.getChildAt(0).getTop() < 0)) {
                    canScroll = true;
                }
            }
            if (canScroll) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.enabled) {
            switch (event.getActionMasked()) {
                // ACTION_DOWN has no break, so it falls into the MOVE handling and the press
                // itself can start scrolling.
                case MotionEvent.ACTION_DOWN: {
                    this.needsReset = true;
                    this.needsCancel = false;
                }
                case MotionEvent.ACTION_MOVE: {
                    // The touched view's size sets the edge zones, while the scroller's own view
                    // size sets the speed scale.
                    float velocityX = EdgeAutoScroller.this.computeAxisVelocity(0,event.getX(),v.getWidth(),EdgeAutoScroller.this.view.getWidth());
                    float velocityY = EdgeAutoScroller.this.computeAxisVelocity(1,event.getY(),v.getHeight(),EdgeAutoScroller.this.view.getHeight());
                    ScrollState state = EdgeAutoScroller.this.state;
                    state.velocityX = velocityX;
                    state.velocityY = velocityY;
                    // A running scroll just picks up the new velocities. A new run starts only
                    // when none is active and the list can move in the Y direction.
                    if (!EdgeAutoScroller.this.isScrolling && EdgeAutoScroller.this.canScrollInDirection()) {
                        if (EdgeAutoScroller.this.scrollRunnable == null) {
                            EdgeAutoScroller.this.scrollRunnable = new ScrollRunnable();
                        }

                        EdgeAutoScroller.this.isScrolling = true;
                        EdgeAutoScroller.this.justStarted = true;
                        // The first start in a gesture waits activationDelay; after that
                        // needsCancel is true, so restarts run at once.
                        if (EdgeAutoScroller.this.needsCancel || EdgeAutoScroller.this.activationDelay <= 0) {
                            EdgeAutoScroller.this.scrollRunnable.run();
                        } else {
                            ViewCompat.postOnAnimationDelayed(EdgeAutoScroller.this.view, EdgeAutoScroller.this.scrollRunnable, EdgeAutoScroller.this.activationDelay);
                        }
                        EdgeAutoScroller.this.needsCancel = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    this.stopScrolling();
                    break;
            }
            // Returns false in every case, so the view still handles each event itself.
            return false;
        } else {
            return false;
        }
    }

    /**
     * NaN is returned unchanged, because both comparisons are false.
     */
    public static float clamp(float val, float min, float max) {
        if (val > max) {
            return max;
        } else {
            if (val < min) {
                return min;
            } else {
                return val;
            }
        }
    }

    public class ScrollRunnable implements Runnable {
        @Override
        public void run() {
            if (EdgeAutoScroller.this.isScrolling) {
                // The first frame starts the ramp from now. postRampFactor is overwritten by
                // stopScrolling before any read, since it is used only once a stop time is set.
                if (EdgeAutoScroller.this.justStarted) {
                    EdgeAutoScroller.this.justStarted = false;
                    ScrollState state = EdgeAutoScroller.this.state;
                    long now = AnimationUtils.currentAnimationTimeMillis();
                    state.startTime = now;
                    state.stopTime = -1L;
                    state.lastUpdateTime = now;
                    state.postRampFactor = 0.5F;
                    state.lastDeltaX = 0;
                    state.lastDeltaY = 0;
                }
                ScrollState state = EdgeAutoScroller.this.state;
                // Ends once a stop is recorded and its ramp-down time has passed, or once the list
                // cannot move further.
                boolean animationOver = state.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > state.stopTime + (long) state.duration;
                if (!animationOver && EdgeAutoScroller.this.canScrollInDirection()) {

                    // On the first frame the view gets an ACTION_CANCEL, so it drops its own
                    // press or drag handling while the list scrolls.
                    if (EdgeAutoScroller.this.needsReset) {
                        EdgeAutoScroller.this.needsReset = false;
                        long now = SystemClock.uptimeMillis();
                        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                        EdgeAutoScroller.this.view.onTouchEvent(cancel);
                        cancel.recycle();
                    }

                    long time = state.lastUpdateTime;
                    if (time == 0L) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    } else {
                        long currentTime = AnimationUtils.currentAnimationTimeMillis();
                        float ramp = state.computeRamp(currentTime);
                        long elapsedTime = currentTime - time;
                        state.lastUpdateTime = currentTime;
                        // The factor 4r(1-r) peaks at 1 when r is 0.5: it climbs from 0 over
                        // rampUpMs and falls back to 0 during ramp-down. A 16 ms frame at full
                        // strength and 0.63 px/ms gives 10.08, truncated to 10 px.
                        float delta = elapsedTime * (ramp * 4.0F + -4.0F * ramp * ramp);
                        state.lastDeltaX = (int)(state.velocityX * delta);
                        state.lastDeltaY = (int)(delta * state.velocityY);
                        ((ListViewAutoScroller) EdgeAutoScroller.this).listView.scrollListBy(state.lastDeltaY);
                        // Re-posting on every animation frame keeps the loop running until a pass
                        // takes the else branch.
                        ViewCompat.postOnAnimation(EdgeAutoScroller.this.view, this);
                    }
                } else {
                    EdgeAutoScroller.this.isScrolling = false;
                }
            }
        }
    }

    public static class ScrollState {
        /**
         * Ramp-down length in ms, set by stopScrolling.
         */
        public int duration;
        public int rampUpMs;
        public int rampDownMs;
        public int lastDeltaX = 0;
        public int lastDeltaY = 0;
        public float velocityX;
        public float velocityY;
        public long startTime = Long.MIN_VALUE;
        /**
         * -1 means no stop has been recorded.
         */
        public long stopTime = -1L;
        public float postRampFactor;
        public long lastUpdateTime = 0L;

        /**
         * Before the start the ramp is 0. During ramp-up it rises linearly to 0.5, e.g. 0.25 at
         * 250 ms of 500. After a stop it moves linearly from 1 - postRampFactor to 1 over
         * duration.
         */
        public final float computeRamp(long l) {
            if (l < this.startTime) {
                return 0.0F;
            } else if (this.stopTime >= 0L && l >= this.stopTime) {
                float onramp = (float)(l - this.stopTime) / (float)this.duration;
                float offramp = EdgeAutoScroller.clamp(onramp, 0.0F, 1.0F);
                float decline = 1.0f - this.postRampFactor;
                return decline + this.postRampFactor * offramp;
            } else {
                float onramp0 = (float)(l - this.startTime) / (float)this.rampUpMs;
                float offramp0 = EdgeAutoScroller.clamp(onramp0, 0.0F, 1.0F);
                return 0.5F * offramp0;
            }
        }
    }
}
