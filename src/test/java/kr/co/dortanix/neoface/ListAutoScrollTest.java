package kr.co.dortanix.neoface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.ui.scroll.ListViewAutoScroller;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * A touch resting near a list's edge scrolls it that way until the touch is lifted.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAutoScrollTest {
    private ListView list;
    private ListViewAutoScroller scroller;

    @Before
    public void setUp() {
        // AnimationUtils keeps the last animation time it reported across tests, while the clock
        // restarts with each test; a stale later time would hold the scroller's clock still.
        ReflectionHelpers.<ThreadLocal<?>>getStaticField(AnimationUtils.class, "sAnimationState").remove();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            items.add("Item " + i);
        }
        list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        activity.setContentView(list);
        scroller = new ListViewAutoScroller(list);
        scroller.enabled = true;
        list.setOnTouchListener(scroller);
        ShadowLooper.idleMainLooper();
        // Frames then come only as time is advanced, not all at once when one is posted.
        ShadowChoreographer.setPaused(true);
    }

    /** How far down the list is scrolled, in pixels (the rows are all the same height). */
    private int offset() {
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() * first.getHeight() - first.getTop();
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, list.getWidth() / 2f, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    private void rest(float y) {
        touch(MotionEvent.ACTION_DOWN, y);
        touch(MotionEvent.ACTION_MOVE, y);
    }

    private static void frames(int ms) {
        for (int t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void touchNearBottomScrollsDownUntilLifted() {
        int start = offset();
        rest(list.getHeight() - 5);
        frames(1000);
        int moved = offset();
        assertTrue("scrolled " + (moved - start), moved - start > 100);
        touch(MotionEvent.ACTION_UP, list.getHeight() - 5);
        frames(600);
        int stopped = offset();
        frames(1000);
        assertEquals(stopped, offset());
    }

    @Test
    public void touchNearTopScrollsUp() {
        list.setSelection(50);
        frames(32);
        int start = offset();
        rest(5);
        frames(1000);
        assertTrue("scrolled " + (offset() - start), start - offset() > 100);
    }

    @Test
    public void middleTouchTapAndDisabledScrollerDoNotScroll() {
        int start = offset();
        rest(list.getHeight() / 2f);
        frames(1000);
        touch(MotionEvent.ACTION_UP, list.getHeight() / 2f);
        touch(MotionEvent.ACTION_DOWN, list.getHeight() - 5);
        touch(MotionEvent.ACTION_UP, list.getHeight() - 5);
        frames(1000);
        scroller.enabled = false;
        rest(list.getHeight() - 5);
        frames(1000);
        assertEquals(start, offset());
    }
}
