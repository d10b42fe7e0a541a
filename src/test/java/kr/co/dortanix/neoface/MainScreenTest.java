/*
 * Drives MainFaceAzActivity through first and later launches, its buttons, menus and back
 * handling, checking stored preferences, analytics events, started intents and dialogs. Each
 * launch sets reviewRandomRange to 1 on the unstarted activity, so the value is in place when
 * creation runs, and PreferenceStore's static instance is cleared before each test so it is
 * created afresh.
 */
package kr.co.dortanix.neoface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.data.PrefStore;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kr.co.dortanix.neoface.view.MainFaceAzActivity;
import kr.co.dortanix.neoface.view.SelectImageAzActivity;
import kr.co.dortanix.neoface.view.SettingFaceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The PrefStore the activity reads, obtained the same way through getInstance, so values
     * written here are the ones the activity sees.
     */
    private final PrefStore prefs = PrefStore.getInstance(context);

    @Before
    public void setUp() {
        AnalyticsLog.events.clear();
        AnalyticsLog.params.clear();
        // Dropping the static instance makes the next launch create PreferenceStore again, with
        // its key set for this test.
        PreferenceStore.instance = null;
    }

    private MainFaceAzActivity launch(int reviewRandomRange) {
        // get() returns the activity object before any lifecycle call, so the field can be set
        // before setup runs onCreate through onResume.
        ActivityController<MainFaceAzActivity> controller = Robolectric.buildActivity(MainFaceAzActivity.class);
        controller.get().reviewRandomRange = reviewRandomRange;
        return controller.setup().get();
    }

    private String startedClass(MainFaceAzActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Finds a view in the most recently shown dialog; each later launch replaces which dialog that
     * is.
     */
    private TextView dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void firstLaunchStoresInstallDateAndLoadsBanner() {
        // Marking the Play Store package as installer makes the first-launch event carry the
        // installer's name with dots turned into underscores.
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
        MainFaceAzActivity main = launch(1);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // The install date is saved as yyyyMMdd in the preferences file "a", under the key
        // PreferenceStore holds.
        assertEquals(today, context.getSharedPreferences("a", Context.MODE_PRIVATE).getString(PreferenceStore.instance.key, ""));
        assertTrue(AnalyticsLog.events.contains("First_com_android_vending"));
        assertTrue(AnalyticsLog.events.contains("FirstOpen"));
        // The first-launch flag turns false, so later launches take the review path instead.
        assertFalse(prefs.getBoolean(prefs.firstLaunchKey, true));
        LinearLayout banner = main.findViewById(R.id.llAdLargeContainer);
        // The banner container's first child must be the AdView added at launch.
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void laterLaunchShowsReviewPromptOrLogsReuseDays() {
        // Fakes an earlier first launch 12 days ago by clearing the flag and writing
        // FirstLaunchDate directly, in the same yyyyMMdd form.
        prefs.putBoolean(prefs.firstLaunchKey, false);
        long twelveDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(12);
        context.getSharedPreferences("a", Context.MODE_PRIVATE).edit()
                .putString("FirstLaunchDate", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(twelveDaysAgo))).commit();

        MainFaceAzActivity main = launch(1);
        assertEquals(context.getString(R.string.recommand_review_content), dialogView(R.id.vTvDialogMsg).getText().toString());
        // The centre button only closes the dialog; never-again stays false, so the next launch
        // prompts again.
        dialogView(R.id.vBtnDialogCenter).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs.getBoolean(prefs.reviewNeverKey, false));

        main = launch(1);
        // The right button opens this package's store page through ACTION_VIEW and sets the
        // never-again flag.
        dialogView(R.id.vBtnDialogRight).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=kr.co.dortanix.neoface", store.getDataString());
        assertTrue(prefs.getBoolean(prefs.reviewNeverKey, false));

        // With the prompt suppressed, the launch logs a reuse event instead; 12 days of use is
        // reported as ReUseDay10_ rather than the exact count.
        launch(1);
        assertTrue(AnalyticsLog.events.contains("ReUseDay10_"));

        prefs.putBoolean(prefs.reviewNeverKey, false);
        launch(1);
        // After the flag is reset, the left button both closes the dialog and sets never-again.
        dialogView(R.id.vBtnDialogLeft).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(prefs.getBoolean(prefs.reviewNeverKey, false));
    }

    @Test
    public void buttonsOpenSelectScreenInEachModeAndMenuOpensSettings() {
        MainFaceAzActivity main = launch(1);
        // Each select button starts the select screen with NAME_TYPE 0 for age and 1 for emotion.
        main.findViewById(R.id.btnSelectImg).performClick();
        Intent age = shadowOf(main).getNextStartedActivity();
        assertEquals(0, age.getIntExtra("NAME_TYPE", -1));
        main.findViewById(R.id.btnSelectEmotion).performClick();
        Intent emotion = shadowOf(main).getNextStartedActivity();
        assertEquals(1, emotion.getIntExtra("NAME_TYPE", -1));

        // The select screen chooses its title and button drawables from NAME_TYPE: the album icon
        // in age mode, the pink camera icon in emotion mode.
        SelectImageAzActivity select = Robolectric.buildActivity(SelectImageAzActivity.class, age).setup().get();
        assertEquals(context.getString(R.string.select_image), select.titleView.getText().toString());
        assertEquals(R.drawable.ic_album_b, shadowOf(select.albumButton.getBackground()).getCreatedFromResId());
        select = Robolectric.buildActivity(SelectImageAzActivity.class, emotion).setup().get();
        assertEquals(context.getString(R.string.select_emotion), select.titleView.getText().toString());
        assertEquals(R.drawable.ic_camera_pink, shadowOf(select.cameraButton.getBackground()).getCreatedFromResId());

        // On both screens the settings menu item starts SettingFaceActivity; on the main screen it
        // is triggered through the toolbar's menu.
        shadowOf(select).clickMenuItem(R.id.action_settings);
        assertEquals(SettingFaceActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertEquals(SettingFaceActivity.class.getName(), startedClass(main));
    }

    @Test
    public void backClosesDrawerThenShowsAboutDialog() {
        MainFaceAzActivity main = launch(1);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opens the drawer without animation, so it is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // Closing animates, so 60 frames of 16 ms, 960 ms in all, are run, with computeScroll
        // called each frame to move the drawer along.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer and shows no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // With the drawer closed, back shows the about dialog, whose text ends with the version
        // name.
        main.onBackPressed();
        assertEquals("NeoFace", dialogView(R.id.vTvDialogTitle).getText().toString());
        assertTrue(dialogView(R.id.vTvDialogMsg).getText().toString().endsWith("Version Name : 1.0"));
        dialogView(R.id.vBtnDialogLeft).performClick();
        assertEquals(SettingFaceActivity.class.getName(), startedClass(main));

        main.onBackPressed();
        // The centre button starts a chooser around an ACTION_SENDTO mail intent whose
        // percent-encoded subject carries the bracketed app name and version.
        dialogView(R.id.vBtnDialogCenter).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:developer%40example.com?subject=%5BNeoFace%5D%20V%3A%201.0"));

        main.onBackPressed();
        // The dialog is kept before the click so its state can still be checked once the activity
        // is finishing.
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        // The right button closes the dialog and finishes the activity.
        dialogView(R.id.vBtnDialogRight).performClick();
        assertFalse(about.isShowing());
        assertTrue(main.isFinishing());
    }
}
