/*
 * Builds JPEG test photos in the app's cache directory from solid blocks on white, runs a result
 * screen until its progress overlay is hidden, and compares colours with a tolerance that absorbs
 * JPEG error. Tests make inputs with jpeg, run a screen with detect, and check pixels of the
 * result with assertColor.
 */
package kr.co.dortanix.neoface;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: photos of coloured blocks on white, and result screens run until detection ends. */
public class FaceImages {

    /** Blocks: {left, top, right, bottom, colour}. */
    public static File jpeg(String name, int w, int h, int[]... blocks) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int[] b : blocks) {
            // Right and bottom are exclusive, so {0, 0, 48, 200, c} fills 48 x 200 = 9600 pixels;
            // the stride equals the block width, so the rows pack tightly.
            int[] pixels = new int[(b[2] - b[0]) * (b[3] - b[1])];
            Arrays.fill(pixels, b[4]);
            bitmap.setPixels(pixels, 0, b[2] - b[0], b[0], b[1], b[2] - b[0], b[3] - b[1]);
        }
        // A repeated name overwrites the earlier file, which lets tests reuse names such as
        // two.jpg.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps block colours close to their source, though edges can still blur a
            // little.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    public static <T extends Activity> T detect(Class<T> screen, Intent intent) throws InterruptedException {
        // setup runs the lifecycle through resume, so detection has already started before polling
        // begins.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        View progress = activity.findViewById(R.id.flProgress);
        // Polls for up to 20 seconds of real time with 50 ms sleeps, because detection can finish
        // off the main thread; idling the main looper each round delivers what it posted back.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            // Detection counts as ended once the progress overlay is GONE; a further 100 ms of
            // idling lets views bound after that settle.
            if (progress.getVisibility() == View.GONE) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return activity;
            }
        }
        throw new AssertionError("detection did not end");
    }

    public static void assertColor(int expected, int actual) {
        // Passes when the summed absolute differences of red, green and blue stay under 30,
        // ignoring alpha; e.g. expected FF0000 against FA0204 gives 5 + 2 + 4 = 11. The failure
        // message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual))
                + Math.abs(Color.green(expected) - Color.green(actual)) + Math.abs(Color.blue(expected) - Color.blue(actual)) < 30);
    }
}
