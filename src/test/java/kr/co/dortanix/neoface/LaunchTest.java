/*
 * Builds the activity named by the manifest's launch intent, renders the intro and main screens
 * with Screens.show, and checks that the intro hands over to MainFaceAzActivity and finishes. A
 * local face-detection server on port 8790 runs for the whole test and is stopped in finally, so a
 * failed assertion does not leave the port bound.
 */
package kr.co.dortanix.neoface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import kr.co.dortanix.neoface.view.MainFaceAzActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.FaceDetectServer;

/**
 * Starts the app as Android would, from the manifest's launcher activity, with the face service
 * stand-in running, and shows each screen it reaches (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensMainScreenAndEndsIntro() throws Exception {
        FaceDetectServer server = FaceDetectServer.start(8790);
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The launcher activity is taken from the manifest rather than named, so the test
            // follows whichever class is declared as launcher.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity intro = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            // The string that show returns for the intro must contain the app name.
            assertTrue(Screens.show(intro, "1-intro").contains(context.getString(R.string.app_name)));

            Intent next = shadowOf(intro).getNextStartedActivity();
            assertEquals(MainFaceAzActivity.class.getName(), next.getComponent().getClassName());
            // Idling 300 ms runs what the intro posted after starting the next screen, after which
            // it must be finishing.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            assertTrue(intro.isFinishing());

            // The main screen is built from the exact intent the intro started, so any extras it
            // carried arrive too.
            Activity main = Robolectric.buildActivity(MainFaceAzActivity.class, next).setup().get();
            assertTrue(Screens.show(main, "2-main").contains(context.getString(R.string.age)));
        } finally {
            server.stop();
        }
    }
}
