/*
 * Runs AdEventUtils under Robolectric, with the app's context, an in-memory SQLite database and
 * JSON built in place. The tests cover the analytics bundle attached to ad events, date formats
 * for each DateFormat style, statistics and offline signals read from two tables, settings parsing
 * with its expiry rule and required keys, and the flag, dispose and error callbacks.
 */
package kr.co.dortanix.neoface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import ads.analytics.AdEventUtils;

import app.data.PrefStore;

import com.google.protobuf.UnknownFieldSet;

import core.Closeable;
import core.SettingsRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.SettingsData;

/**
 * Ad events carry the app's analytics bundle; the helpers it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdEventUtilsTest {

    @Before
    public void setUp() {
        // AnalyticsLog keeps its events across tests; clearing it first lets the assertions index
        // from 0, so params.get(1) is the second event of the test.
        AnalyticsLog.events.clear();
        AnalyticsLog.params.clear();
    }

    @Test
    public void adCallAndShowAreLoggedWithAppAndMarketBundle() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Sets the installer recorded for this app; the bundle reports it with its dots turned
        // into underscores.
        ctx.getPackageManager().setInstallerPackageName(ctx.getPackageName(), "com.android.vending");
        PrefStore prefs = PrefStore.getInstance(ctx);
        // The market written here under PrefStore's store key drives every market field asserted
        // below.
        prefs.writeStr(prefs.store, "Google");

        AdEventUtils.logAdCall(ctx, "Intro");
        AdEventUtils.logAdShow(ctx, "Intro");

        // Each call logs one event, named by its kind followed by the screen name.
        assertEquals(Arrays.asList("AdCallIntro", "AdShowIntro"), AnalyticsLog.events);
        // Index 1 is the bundle of the AdShow event.
        Bundle b = AnalyticsLog.params.get(1);
        assertEquals("NeoFace", b.getString("APP_NAME"));
        assertEquals("NeoFace_" + Build.VERSION.RELEASE + "_(" + Build.VERSION.SDK_INT + "_VANILLA_ICE_CREAM)",
                b.getString("APP_NAME_OS_VERSION"));
        assertEquals("NeoFace_1.0", b.getString("APP_NAME_APP_VERSION"));
        assertEquals("neoface", b.getString("APP_NAME_FCM"));
        assertEquals("Google", b.getString("APP_RELEASE_MARKET"));
        assertEquals("NeoFace_Google", b.getString("APP_NAME_APP_RELEASE_MARKET"));
        assertEquals("Google_NeoFace", b.getString("APP_RELEASE_MARKET_APP_NAME"));
        assertEquals("Google_NeoFace", b.getString("ad_platform"));
        assertEquals("NeoFace_Google_com_android_vending", b.getString("APP_NAME_RELEASE_MARKET_INSTALLPKG"));
    }

    @Test
    public void dateFormatPatternsPerStyle() {
        String[] dates = {"EEEE, MMMM d, yyyy", "MMMM d, yyyy", "MMM d, yyyy", "M/d/yy"};
        String[] times = {"h:mm:ss a z", "h:mm:ss a z", "h:mm:ss a", "h:mm a"};
        // DateFormat.FULL is 0 and SHORT is 3, so the loops cover all sixteen pairs of date and
        // time styles and use the styles as array indexes.
        for (int d = DateFormat.FULL; d <= DateFormat.SHORT; d++) {
            for (int t = DateFormat.FULL; t <= DateFormat.SHORT; t++) {
                DateFormat f = AdEventUtils.createDateFormat(d, t);
                assertEquals(dates[d] + " " + times[t], ((SimpleDateFormat) f).toPattern());
            }
        }
        // A date style of 4 or a time style of -1 lies outside FULL to SHORT and must throw.
        for (int[] styles : new int[][] {{4, DateFormat.SHORT}, {DateFormat.SHORT, -1}}) {
            assertThrows(IllegalArgumentException.class, () -> AdEventUtils.createDateFormat(styles[0], styles[1]));
        }
    }

    @Test
    public void statisticsAndOfflineSignalsFromDatabase() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE offline_signal_statistics(statistic_name TEXT, value INTEGER)");
        db.execSQL("CREATE TABLE offline_signal_contents(serialized_proto_data BLOB)");
        // With no rows yet, a missing statistic and a missing last request time both read as 0.
        assertEquals(0, AdEventUtils.getStatisticValue(db, 0));
        assertEquals(0L, AdEventUtils.getLastSuccessfulRequestTime(db));

        db.execSQL("INSERT INTO offline_signal_statistics VALUES ('failed_requests', 3), ('total_requests', 7),"
                + " ('last_successful_request_time', 1700000000123)");
        db.execSQL("INSERT INTO offline_signal_contents VALUES (?)", new Object[] {new byte[] {0x08, (byte) 0x96, 0x01}});
        db.execSQL("INSERT INTO offline_signal_contents VALUES (?)", new Object[] {new byte[] {0x0A, 0x05, 0x01}});
        // Index 0 selects failed_requests and index 1 selects total_requests, as the stored 3 and
        // 7 show.
        assertEquals(3, AdEventUtils.getStatisticValue(db, 0));
        assertEquals(7, AdEventUtils.getStatisticValue(db, 1));
        assertEquals(1700000000123L, AdEventUtils.getLastSuccessfulRequestTime(db));
        List<Object> signals = AdEventUtils.loadOfflineSignals(db);
        // Of the two stored blobs only the first comes back, as a parsed field set whose field 1
        // holds the varint 150.
        assertEquals(1, signals.size());
        assertEquals(Collections.singletonList(150L), ((UnknownFieldSet) signals.get(0)).getField(1).getVarintList());
    }

    private static JSONObject settingsJson() throws JSONException {
        // Smallest accepted settings: a 60-second cache duration, fabric bundle and org ids, an
        // app status and an empty features object.
        return new JSONObject("{\"cache_duration\": 60, \"fabric\": {\"bundle_id\": \"b1\", \"org_id\": \"o1\"},"
                + " \"app\": {\"status\": \"activated\"}, \"features\": {}}");
    }

    @Test
    public void parseSettingsExpiryAndRequiredFields() throws Exception {
        AdEventUtils utils = AdEventUtils.instance;
        JSONObject json = settingsJson();
        long before = System.currentTimeMillis();
        long expires = utils.parseSettings(new SettingsRequest(), json).getExpiresAtMillis();
        // Without expires_at, the expiry is the parse time plus cache_duration seconds, so 60
        // gives 60000 ms past the clock, bounded by the readings taken before and after.
        assertTrue(expires >= before + 60000 && expires <= System.currentTimeMillis() + 60000);
        // With no expires_at, a null request throws NullPointerException; once expires_at is set,
        // a null request is accepted.
        assertThrows(NullPointerException.class, () -> utils.parseSettings(null, json));
        json.put("expires_at", 1234L);
        SettingsData data = utils.parseSettings(null, json);
        assertEquals(1234L, data.getExpiresAtMillis());
        assertEquals(60, data.getCacheDuration());

        // Removing any one of these keys, whether top-level or nested under its parent, must make
        // parsing throw JSONException.
        String[][] required = {{"fabric"}, {"app"}, {"features"}, {"app", "status"}, {"fabric", "bundle_id"},
                {"fabric", "org_id"}};
        for (String[] path : required) {
            JSONObject broken = settingsJson();
            (path.length == 1 ? broken : broken.getJSONObject(path[0])).remove(path[path.length - 1]);
            assertThrows(Arrays.toString(path), JSONException.class, () -> utils.parseSettings(new SettingsRequest(), broken));
        }
    }

    @Test
    public void settingsFlagDisposeAndSwallowedErrors() {
        AdEventUtils utils = new AdEventUtils();
        assertEquals(true, utils.getSettings());
        boolean[] closed = {false};
        // dispose closes a Closeable argument; any other argument throws ClassCastException.
        utils.dispose((Closeable) () -> closed[0] = true);
        assertTrue(closed[0]);
        assertThrows(ClassCastException.class, () -> utils.dispose("not closeable"));
        // Both error callbacks must return without throwing.
        utils.onError(new IllegalStateException(), "x");
        utils.onErrorSampled(new IllegalStateException(), "x", 1f);
    }
}
