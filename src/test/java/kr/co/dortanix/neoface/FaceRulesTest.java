/*
 * Exercises the photo loading, cropping and chart formatting helpers that the result screens use,
 * without running a screen. Photos come from FaceImages.jpeg in the cache directory and are read
 * back through the application's ContentResolver by file uri.
 */
package kr.co.dortanix.neoface;

import static kr.co.dortanix.neoface.FaceImages.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import app.face.ChartHelper;
import app.face.FaceBitmaps;
import app.face.FaceRegion;

import com.github.mikephil.charting.data.BarEntry;
import com.microsoft.projectoxford.face.contract.FaceRectangle;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the result screens rest on: loading and cropping photos, and the chart's texts. */
@RunWith(RobolectricTestRunner.class)
public class FaceRulesTest {

    @Test
    public void photosLoadScaledUprightAndCropInside() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A 3000x1500 photo loads as 1280x640, so the longer side is capped at 1280 while the 2:1
        // ratio is kept.
        Bitmap big = FaceBitmaps.loadSampledBitmap(Uri.fromFile(FaceImages.jpeg("big.jpg", 3000, 1500)), resolver);
        assertEquals("1280x640", big.getWidth() + "x" + big.getHeight());

        File turned = FaceImages.jpeg("turned.jpg", 400, 200, new int[] {0, 0, 48, 200, Color.RED});
        ExifInterface exif = new ExifInterface(turned.getPath());
        // EXIF orientation 6 means the image must be turned 90 degrees clockwise to stand upright,
        // so the 400x200 file should load as 200x400.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        Bitmap upright = FaceBitmaps.loadSampledBitmap(Uri.fromFile(turned), resolver);
        assertEquals("200x400", upright.getWidth() + "x" + upright.getHeight());
        // Pixel (100, 10) lies inside the 48-row band that the 48-pixel-wide red strip becomes
        // after turning.
        assertColor(Color.RED, upright.getPixel(100, 10)); // the left side turns to the top
        // A file that does not exist yields null rather than an exception.
        assertNull(FaceBitmaps.loadSampledBitmap(Uri.fromFile(new File(turned.getParent(), "none.jpg")), resolver));

        Bitmap square = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        // The sides grow by 1.3, so 40 becomes 52, and the region is held inside the bitmap: left
        // 68 plus width 52 ends exactly at the 120-pixel edge.
        FaceRegion corner = FaceBitmaps.cropRect(square, rect(80, 40), 1.3);
        assertEquals("68,66,52,52", corner.left + "," + corner.top + "," + corner.width + "," + corner.height);
        // A 100-pixel face at (2, 2) would spread past the 120x120 square once enlarged, and the
        // crop comes back at the bitmap's full size.
        Bitmap wide = FaceBitmaps.cropFace(square, rect(2, 100));
        assertEquals("120x120", wide.getWidth() + "x" + wide.getHeight());
    }

    /**
     * Builds a square FaceRectangle with equal left and top; only these four fields are set.
     */
    private static FaceRectangle rect(int leftAndTop, int side) {
        FaceRectangle r = new FaceRectangle();
        r.left = r.top = leftAndTop;
        r.width = r.height = side;
        return r;
    }

    @Test
    public void chartFormattersGiveLabelsAndGroupedValues() {
        // The formatter maps an axis value to a label by index; 1.7 gives Fear, so the value is
        // truncated, not rounded.
        ChartHelper.LabelFormatter labels = new ChartHelper.LabelFormatter(Arrays.asList("Anger", "Fear"));
        assertEquals("Fear", labels.getFormattedValue(1.7f, null));
        // Indexes past either end give an empty string instead of throwing, and so does a null
        // label list.
        assertEquals("", labels.getFormattedValue(2, null) + labels.getFormattedValue(-1, null));
        assertEquals("", new ChartHelper.LabelFormatter(null).getFormattedValue(0, null));

        ChartHelper.DecimalValueFormatter values = new ChartHelper.DecimalValueFormatter(false, 0, 0);
        BarEntry entry = new BarEntry(0, 0);
        // Values are rounded to whole numbers and printed with grouping separators, so 1234.6
        // becomes 1,235.
        assertEquals("1,235", values.getFormattedValue(1234.6f, entry, 0, null));
        // With false as the first argument a zero prints as empty; the next line shows that true
        // prints it as 0.
        assertEquals("", values.getFormattedValue(0, entry, 0, null));
        assertEquals("0", new ChartHelper.DecimalValueFormatter(true, 0, 0).getFormattedValue(0, entry, 0, null));
        // The last two arguments change which values count as zero: here 1 is hidden, yet 2 still
        // prints as itself.
        ChartHelper.DecimalValueFormatter shifted = new ChartHelper.DecimalValueFormatter(false, -1, 1);
        assertEquals("", shifted.getFormattedValue(1, entry, 0, null)); // 1 is shown as 0
        assertEquals("2", shifted.getFormattedValue(2, entry, 0, null));
    }
}
