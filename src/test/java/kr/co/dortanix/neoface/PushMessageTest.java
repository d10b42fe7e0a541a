/*
 * Feeds data messages to the app's FirebaseMessagingService and checks the posted notification:
 * its channel, the Korean or English title and text chosen by device language, and where a tap
 * leads. IntroActivity is launched first because it stores the class name a tap opens; with that
 * value blank or unknown nothing is posted. The analytics events per message record the language
 * used or a missing intent.
 */
package kr.co.dortanix.neoface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import app.data.PrefStore;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.List;

import kr.co.dortanix.firebase.fcm.FirebaseMessagingService;
import kr.co.dortanix.neoface.view.IntroActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Push data messages become notifications in the app's channel once the app has launched.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private Context ctx;
    private NotificationManager manager;

    @Before
    public void setUp() {
        AnalyticsLog.events.clear();
        AnalyticsLog.params.clear();
        ctx = RuntimeEnvironment.getApplication();
        manager = ctx.getSystemService(NotificationManager.class);
    }

    /**
     * Every message carries both Korean and English fields; channel_id is "other", yet
     * notifications still land in the app's default channel. With test "Y" a tap opens the intro
     * even when a link is present, while with "N" a non-empty link is opened.
     */
    private static Bundle data(String message, String link, String test) {
        Bundle data = new Bundle();
        data.putString("title", "알림");
        data.putString("message", message);
        data.putString("title_en", "News");
        data.putString("message_en", message + " en");
        data.putString("link", link);
        data.putString("test", test);
        data.putString("channel_id", "other");
        return data;
    }

    /**
     * Creates and starts the service through Robolectric and hands it one RemoteMessage built from
     * the bundle.
     */
    private static void deliver(Bundle data) {
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    private static void launch() {
        Robolectric.buildActivity(IntroActivity.class).setup();
        // Launching logs events of its own, so the list is cleared to leave only the message's
        // events.
        AnalyticsLog.events.clear();
    }

    /**
     * The most recently posted notification; fails when none was posted.
     */
    private Notification last() {
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.get(all.size() - 1);
    }

    /**
     * String.valueOf turns a missing extra into "null", so the comparison fails with a readable
     * value instead of throwing.
     */
    private static String extra(Notification n, String key) {
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void messageOnKoreanDeviceOpensLauncher() {
        // The ko qualifier makes the device language Korean, so the Korean title and message are
        // used and FcmLn_ko is logged.
        RuntimeEnvironment.setQualifiers("ko");
        launch();
        deliver(data("새 소식", "https://example.com/a", "Y"));

        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification n = last();
        String channel = ctx.getString(R.string.default_notification_channel_id);
        assertEquals(channel, n.getChannelId());
        assertNotNull(manager.getNotificationChannel(channel));
        assertEquals("알림", extra(n, NotificationCompat.EXTRA_TITLE));
        assertEquals("새 소식", extra(n, NotificationCompat.EXTRA_TEXT));
        assertEquals(Arrays.asList("FcmLn_ko"), AnalyticsLog.events);
        // With test Y the link is ignored: the tap opens the stored intro class with action
        // ACTION_FCM_OPEN in a new task that clears the old one.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("ACTION_FCM_OPEN", open.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, open.getFlags());
    }

    @Test
    public void otherLanguagesGetEnglishTextAndLiveMessagesOpenTheirLink() {
        launch();
        // With test N and a link, a tap opens the link through an ACTION_VIEW intent.
        deliver(data("a", "https://example.com/a", "N"));
        Notification n = last();
        assertEquals("News", extra(n, NotificationCompat.EXTRA_TITLE));
        assertEquals("a en", extra(n, NotificationCompat.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://example.com/a"), open.getData());

        // A Japanese device falls back to English text but logs its own language code; an empty
        // link makes the tap open the intro class again.
        RuntimeEnvironment.setQualifiers("ja");
        deliver(data("b", "", "N"));
        open = shadowOf(last().contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        assertEquals(Arrays.asList("FcmLn_en", "FcmLn_ja"), AnalyticsLog.events);
    }

    @Test
    public void switchedOffEmptyOrUnopenableMessagesPostNothing() {
        launch();
        PrefStore prefs = PrefStore.getInstance(ctx);
        // Five messages that each post nothing: notifications switched off, an empty bundle, a
        // blank class name, a class that does not exist, and a message without English text on a
        // non-Korean device.
        prefs.putBoolean(prefs.fcmOnKey, false);
        deliver(data("a", "", "Y"));
        prefs.putBoolean(prefs.fcmOnKey, true);
        deliver(new Bundle());
        prefs.writeStr(prefs.classPathKey, "");
        deliver(data("b", "", "Y"));
        prefs.writeStr(prefs.classPathKey, "kr.co.dortanix.neoface.NoSuchActivity");
        deliver(data("c", "", "Y"));
        prefs.writeStr(prefs.classPathKey, IntroActivity.class.getName());
        Bundle koreanOnly = data("d", "", "Y");
        koreanOnly.remove("message_en");
        deliver(koreanOnly);

        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // The events show how far each message got: the switched-off and empty ones log nothing,
        // each bad class name logs its language and then FcmNullIntent, and the message missing
        // English logs only its language.
        assertEquals(Arrays.asList("FcmLn_en", "FcmNullIntent", "FcmLn_en", "FcmNullIntent", "FcmLn_en"),
                AnalyticsLog.events);
    }

    @Test
    public void newTokenIsLogged() {
        // A new token is written to the log under the NeoFace tag together with its value.
        Robolectric.setupService(FirebaseMessagingService.class).onNewToken("tok-123");
        assertTrue(ShadowLog.getLogsForTag("NeoFace").stream().anyMatch(l -> l.msg.equals("FCM onNewToken tok-123")));
    }
}
