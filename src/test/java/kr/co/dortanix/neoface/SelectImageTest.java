/*
 * Drives the image-picking screen under Robolectric. Each test opens the screen with a NAME_TYPE
 * mode and clicks its buttons. The shadow activity then answers the activity-for-result calls and
 * reports which result screen was started, with which data and FilePath, and whether the picker
 * finishes. In these tests mode 0 with the camera leads to the age result, and mode 1 with the
 * album leads to the emotion result. The camera button starts nothing until a fake camera activity
 * is registered in the shadow package manager.
 */
package kr.co.dortanix.neoface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import kr.co.dortanix.neoface.view.ResultAgeAzActivity;
import kr.co.dortanix.neoface.view.ResultEmotionAzActivity;
import kr.co.dortanix.neoface.view.SelectImageAzActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** A photo from the camera or the album opens the age or the emotion result. */
@RunWith(RobolectricTestRunner.class)
public class SelectImageTest {
    /**
     * The Robolectric application; every intent and the shadow package manager come from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the private static field sCache by reflection and clears it. If androidx.core renames
     * that field, getDeclaredField throws NoSuchFieldException and every test fails in setup.
     */
    @Before
    public void clearFileProviderCache() throws Exception { // static, but each test has other dirs
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * setup() runs create, start, resume and makes the view visible, so the buttons can be clicked
     * straight away.
     */
    private ActivityController<SelectImageAzActivity> open(int mode) {
        return Robolectric.buildActivity(SelectImageAzActivity.class,
                new Intent(context, SelectImageAzActivity.class).putExtra("NAME_TYPE", mode)).setup();
    }

    /**
     * Registers an activity that answers ACTION_IMAGE_CAPTURE. It has CATEGORY_DEFAULT because
     * implicit intent resolution only matches filters with that category. addActivityIfNotPresent
     * lets a second call run without adding a duplicate.
     */
    private void installCamera() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    @Test
    public void cameraPhotoOpensAgeResult() throws Exception {
        installCamera();
        SelectImageAzActivity activity = open(0).get();
        activity.findViewById(R.id.button_take_a_photo).performClick();
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // The capture request must carry an EXTRA_OUTPUT Uri from the app's FileProvider
        // authority.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("kr.co.dortanix.neoface.fileprovider", output.getAuthority());
        // RESULT_OK comes back with no data intent. The screen must therefore reuse the output Uri
        // it made, and the file behind FilePath must already exist.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultAgeAzActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(output, result.getData());
        assertTrue(new File(result.getStringExtra("FilePath")).isFile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void albumPickOpensEmotionResultOnlyWhenOk() {
        SelectImageAzActivity activity = open(1).get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.button_take_a_photo).performClick(); // no camera app: nothing starts
        assertNull(shadow.getNextStartedActivityForResult());
        installCamera();
        activity.findViewById(R.id.button_take_a_photo).performClick(); // a photo path that the album must drop

        activity.findViewById(R.id.button_select_a_photo_in_album).performClick();
        IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Drops what earlier clicks started, so the null check after the cancel sees only what the
        // cancelled result triggers.
        shadow.clearNextStartedActivities();
        // A cancelled pick must start nothing and leave the screen open.
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.button_select_a_photo_in_album).performClick();
        // An album pick returns only a content Uri. The result therefore gets that Uri as data and
        // an empty FilePath, and the camera path recorded by the earlier click must not carry
        // over.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent result = shadow.getNextStartedActivity();
        assertEquals(ResultEmotionAzActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(picked, result.getData());
        assertEquals("", result.getStringExtra("FilePath"));
        assertTrue(activity.isFinishing());

        // A fresh screen in mode 0; a back press alone must finish it.
        activity = open(0).get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
