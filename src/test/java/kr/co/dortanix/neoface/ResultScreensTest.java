/*
 * Runs the age and emotion result screens on generated photos against a local face-detection
 * server on port 8790, started fresh for each test. detect waits for the progress overlay to hide;
 * the tests then check the yellow boxes drawn on the photo, one list row per face with its
 * thumbnail, the text or chart in each row, sharing, and the failure screen with its dialog and
 * events. The h1000dp qualifier gives a tall screen, so both rows get laid out and
 * findViewHolderForAdapterPosition can return them.
 */
package kr.co.dortanix.neoface;

import static kr.co.dortanix.neoface.FaceImages.assertColor;
import static kr.co.dortanix.neoface.FaceImages.detect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.face.ChartHelper;
import app.face.model.FaceItem;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.microsoft.projectoxford.face.contract.Emotion;

import kr.co.dortanix.neoface.view.ResultAgeAzActivity;
import kr.co.dortanix.neoface.view.ResultEmotionAzActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.FaceDetectServer;

/** The result screens box each face of the photo and list it with its age or emotions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ResultScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set to null after a test stops it early, so tearDown does not stop it a second time.
     */
    private FaceDetectServer server;

    @Before
    public void setUp() throws Exception {
        AnalyticsLog.events.clear();
        AnalyticsLog.params.clear();
        server = FaceDetectServer.start(8790);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * A 400x200 photo with a red 80x80 block at (32, 48) and a blue one at (240, 64); the tests
     * expect the server to report them as two faces, red first.
     */
    private Uri twoFaces() throws Exception {
        return Uri.fromFile(FaceImages.jpeg("two.jpg", 400, 200,
                new int[] {32, 48, 112, 128, Color.RED}, new int[] {240, 64, 320, 144, Color.BLUE}));
    }

    /**
     * The bitmap an ImageView shows, read through its BitmapDrawable.
     */
    private static Bitmap shown(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    private void assertBoxesAndRows(View image, RecyclerView list) {
        assertColor(0xffffc108, shown(image).getPixel(20, 84)); // left of the red face's box
        // Like the first point, this one lies 12 pixels left of its block, which starts at x 240,
        // so each box is drawn outside its face's block in colour 0xffffc108.
        assertColor(0xffffc108, shown(image).getPixel(228, 100));
        // Exactly two rows, and each thumbnail's centre keeps its face's colour, so the rows
        // follow the faces in photo order.
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            Bitmap thumb = shown(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ivFaceThumbnail));
            assertColor(i == 0 ? Color.RED : Color.BLUE, thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));
        }
    }

    @Test
    public void ageResultListsFacesAndShares() throws Exception {
        // The data uri is a provider path, while FilePath holds the real file, which is also what
        // the share must carry.
        Uri photo = Uri.parse("content://kr.co.dortanix.neoface.fileprovider/pictures/two.jpg"), file = twoFaces();
        ResultAgeAzActivity activity = detect(ResultAgeAzActivity.class,
                new Intent(context, ResultAgeAzActivity.class).setData(photo).putExtra("FilePath", file.getPath()));
        assertBoxesAndRows(activity.imageView, activity.recyclerView);
        // The ages are regexes: 26 to 29 for the first face, 15 to 19 for the second; each row's
        // text then adds smile and head pose.
        String[] faces = {"Age: 2[6-9]\nGender: female\nGlasses: NoGlasses", "Age: 1[5-9]\nGender: male\nGlasses: ReadingGlasses"};
        for (int i = 0; i < 2; i++) {
            View row = activity.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            String text = ((TextView) row.findViewById(R.id.tvFaceAttributes)).getText().toString();
            assertTrue(text, text.matches(faces[i] + "\nSmile: [\\d.]+\nHead pose: roll .+"));
        }

        // Sharing the second face starts a chooser around an ACTION_SEND of an image.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnFaceShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity(), send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND, chooser.getAction() + send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(file, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void emotionResultChartsEachFace() throws Exception {
        // Only a file uri is passed here, with no FilePath extra.
        ResultEmotionAzActivity activity = detect(ResultEmotionAzActivity.class,
                new Intent(context, ResultEmotionAzActivity.class).setData(twoFaces()));
        assertBoxesAndRows(activity.resultImage, activity.facesList);
        // The eight emotions in the order the chart plots them; colours holds each bar's colour at
        // the same index.
        String[] labels = {"Anger", "Contempt", "Disgust", "Fear", "Happiness", "Neutral", "Surprise", "Sadness"};
        String[] colors = {"#FF4081", "#E040FB", "#795548", "#FFC107", "#03A9F4", "#4CAF50", "#9E9E9E", "#FF5722"};
        for (int i = 0; i < 2; i++) {
            HorizontalBarChart chart = activity.facesList.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.barChart);
            assertTrue(chart.getData().getValueFormatter() instanceof ChartHelper.DecimalValueFormatter);
            IBarDataSet set = chart.getData().getDataSets().get(0);
            assertEquals(8, set.getEntryCount());
            Emotion e = ((FaceItem) activity.faceItems.get(i)).face.faceAttributes.emotion;
            // Scores read back from the detected face, in label order; each bar's height is its
            // score times 100.
            double[] scores = {e.anger, e.contempt, e.disgust, e.fear, e.happiness, e.neutral, e.surprise, e.sadness};
            for (int j = 0; j < 8; j++) {
                assertEquals(j, set.getEntryForIndex(j).getX(), 0);
                assertEquals(scores[j] * 100, set.getEntryForIndex(j).getY(), 0.001);
                assertEquals(Color.parseColor(colors[j]), set.getColor(j));
                assertEquals(labels[j], chart.getXAxis().getValueFormatter().getFormattedValue(j, null));
            }
            // Summing both axes checks them at once: the minima total 0 and the maxima total 200.
            assertEquals(0, chart.getAxisLeft().getAxisMinimum() + chart.getAxisRight().getAxisMinimum(), 0);
            assertEquals(200, chart.getAxisLeft().getAxisMaximum() + chart.getAxisRight().getAxisMaximum(), 0);

            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the bars' animation
            // The chart is drawn into a bitmap after its animation has run, so the bars are at
            // full length.
            Bitmap drawn = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
            chart.draw(new Canvas(drawn));
            List<Integer> pixels = new ArrayList<>();
            for (int x = 0; x < drawn.getWidth(); x++) {
                for (int y = 0; y < drawn.getHeight(); y++) {
                    pixels.add(drawn.getPixel(x, y));
                }
            }
            for (int j = 0; j < 8; j++) {
                // Each emotion's colour must appear among the drawn pixels, except for scores
                // below 0.02, under 2 on the 0 to 100 scale.
                assertTrue(labels[j], scores[j] < 0.02 || pixels.contains(Color.parseColor(colors[j])));
            }
            assertTrue(Collections.frequency(pixels, Color.parseColor("#212121")) > 100); // labels and values
        }
        // Renders the finished screen under the name emotion-result.
        Screens.show(activity, "emotion-result");
    }

    /**
     * Runs the same intent through both screens in turn; setClass changes the passed intent
     * itself, so its data and extras carry over. resultZero says whether ResultZero is expected,
     * and the events are cleared before each screen.
     */
    private void assertBothFail(Intent intent, boolean resultZero) throws Exception {
        String[][] screens = {{"DetectFaceAgeFailDialog", "FailAgeDetect"}, {"DetectFaceEmotionFailDialog", "FailEmoDetect"}};
        Class<?>[] classes = {ResultAgeAzActivity.class, ResultEmotionAzActivity.class};
        for (int i = 0; i < 2; i++) {
            AnalyticsLog.events.clear();
            // A failed detection still hides the progress overlay, so detect returns normally.
            AppCompatActivity activity = detect(classes[i].asSubclass(AppCompatActivity.class), intent.setClass(context, classes[i]));
            // Failure shows the no-result panel, adds the screen's fail dialog under its tag, and
            // logs the screen's fail event.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rlNoResult).getVisibility());
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(screens[i][0]));
            assertTrue(AnalyticsLog.events.contains(screens[i][1]));
            assertEquals(resultZero, AnalyticsLog.events.contains("ResultZero"));
        }
    }

    @Test
    public void noImageNoFaceOrNoServiceShowsFailure() throws Exception {
        // With no data uri, both screens fail without logging ResultZero.
        assertBothFail(new Intent(), false);
        // A plain white photo reaches the server and yields no face, which logs ResultZero.
        assertBothFail(new Intent().setData(Uri.fromFile(FaceImages.jpeg("white.jpg", 400, 200))), true);
        server.stop();
        server = null; // and the FilePath extra is read instead of the uri
        // The photo at FilePath holds two faces, so the failure here comes from the stopped
        // server, and no ResultZero is logged.
        assertBothFail(new Intent().setData(Uri.parse("content://media/1")).putExtra("FilePath", twoFaces().getPath()), false);
    }
}
