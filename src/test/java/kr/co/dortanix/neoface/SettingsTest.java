/*
 * Checks the settings screen under Robolectric. Opening it logs a SettingAct event with item id
 * onCreate, hides the license block, puts a medium-rectangle AdView in the banner slot, and shows
 * the version and the other-app icon. The test then clicks the rows and checks what each one does:
 * the push switch writes to PrefStore, and the feedback, rate and other-app rows each start an
 * intent, which click fetches from the shadow activity.
 */
package kr.co.dortanix.neoface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.PrefStore;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import kr.co.dortanix.neoface.view.SettingFaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Returns the activity the click started, taken off the shadow's queue, or null if the click
     * started nothing.
     */
    private Intent click(SettingFaceActivity settings, int id) {
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void settingsScreenShowsRowsBannerAndLogsSettingAct() {
        // events and params are static, so they keep entries from earlier tests until cleared
        // here.
        AnalyticsLog.events.clear();
        AnalyticsLog.params.clear();
        SettingFaceActivity settings = Robolectric.buildActivity(SettingFaceActivity.class).setup().get();
        assertEquals("onCreate", AnalyticsLog.last("SettingAct").getString(FirebaseAnalytics.Param.ITEM_ID));
        assertEquals(View.GONE, settings.findViewById(R.id.llSettingLicenseAll).getVisibility());
        AdView banner = (AdView) ((LinearLayout) settings.findViewById(R.id.llSettingAdview)).getChildAt(0);
        assertEquals(AdSize.MEDIUM_RECTANGLE, banner.getAdSize());
        assertTrue(banner.getAdUnitId().endsWith("/SETTING_BANNER_AD_UNIT_ID"));
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tvSettingVersion)).getText().toString());
        assertEquals(R.drawable.ic_launcher_2048,
                shadowOf(((ImageView) settings.findViewById(R.id.ivSettingOtherApp)).getDrawable()).getCreatedFromResId());

        PrefStore prefs = PrefStore.getInstance(settings);
        // Each click flips fcmOnKey. Each getBoolean default is the opposite of the expected
        // value, so the asserts pass only if the click really wrote the key.
        settings.findViewById(R.id.swSettingPush).performClick();
        assertFalse(prefs.getBoolean(prefs.fcmOnKey, true));
        settings.findViewById(R.id.swSettingPush).performClick();
        assertTrue(prefs.getBoolean(prefs.fcmOnKey, false));

        // Feedback starts a wrapper intent, as a chooser does; the mail intent inside EXTRA_INTENT
        // has a mailto Uri with the at sign and the brackets percent-encoded.
        Intent mail = click(settings, R.id.llSettingFeedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getDataString().startsWith("mailto:support%40app.example?subject=%5BNeoFace%5D"));
        assertEquals("market://details?id=kr.co.dortanix.neoface", click(settings, R.id.llSettingRate).getDataString());
        assertEquals("market://details?id=kr.co.dortanix.neo2048", click(settings, R.id.llSettingOtherApp).getDataString());
    }
}
