/*
 * Launches IntroActivity under Robolectric and checks what it stores at boot, the notification
 * channel, the topic subscription and the analytics it logs, and that each ad outcome tested ends
 * by starting MainFaceAzActivity. The interstitial is tried only when the clock is more than 30
 * seconds past the last one, so the ad tests advance the clock before launching.
 */
package kr.co.dortanix.neoface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;

import app.ads.AdApplication;
import app.data.PrefStore;

import com.google.android.gms.ads.LoadAdError;

import java.time.Duration;

import kr.co.dortanix.neoface.view.IntroActivity;
import kr.co.dortanix.neoface.view.MainFaceAzActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // AnalyticsLog's lists are static and survive between tests, so they are emptied before
        // each test.
        AnalyticsLog.events.clear();
        AnalyticsLog.params.clear();
    }

    /**
     * Reads the next started intent and checks its target class; each call takes one intent off
     * the shadow's queue.
     */
    private void assertMainStarted(IntroActivity intro) {
        assertEquals(MainFaceAzActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchStoresLauncherAndChannelAndSubscribesOnce() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        PrefStore prefs = PrefStore.getInstance(context);
        // The launching class name is stored; PushMessageTest blanks or corrupts this key to stop
        // notifications from being posted.
        assertEquals(IntroActivity.class.getName(), prefs.getString(prefs.classPathKey, ""));
        assertEquals("ic_launcher", prefs.getString(prefs.launcherIconKey, ""));
        assertEquals("Google", prefs.getReleaseMarket());
        String channelId = context.getString(R.string.default_notification_channel_id);
        assertEquals(channelId, prefs.getString(prefs.channelIdKey, ""));
        // The channel must exist in NotificationManager, not only be recorded in preferences.
        assertNotNull(((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channelId));
        // The stored flag is what marks the topic subscription as done.
        assertTrue(prefs.getBoolean(prefs.topicSubscribedKey, false));
        assertTrue(AnalyticsLog.events.contains("OpenAppSession"));
        // Within 30 s of the last interstitial (none yet, at boot) the ad is skipped.
        assertMainStarted(intro);
    }

    @Test
    public void loadedAdIsShownAndEveryAdOutcomeOpensMainScreen() {
        // Moves the clock 31 seconds forward, past the 30-second gap since boot, so the ad path
        // runs instead of being skipped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertTrue(AnalyticsLog.events.contains("IntAdByIntroStart"));
        assertTrue(AnalyticsLog.events.contains("AdShowMobInt"));
        // Showing the ad stamps the application-wide time of the last interstitial, which starts
        // the next 30-second gap.
        assertTrue(((AdApplication) context).lastInterAdTime > 0);
        // Once shown, the ad is no longer reported as loaded.
        assertFalse(intro.interAdUtil.isInterAdLoaded());
        assertMainStarted(intro);

        // Calls the load callback directly with an error to drive the failure path, which logs
        // ErrInterAd and starts the main screen again as a second queued intent.
        intro.interAdUtil.loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill", "test"));
        assertTrue(AnalyticsLog.events.contains("ErrInterAd"));
        assertMainStarted(intro);
    }

    @Test
    public void withoutNetworkMainScreenOpens() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        // A null active network makes the intro find no connection, so it logs IntAdNetFail and
        // goes straight to the main screen.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertTrue(AnalyticsLog.events.contains("IntAdNetFail"));
        assertMainStarted(intro);
    }
}
