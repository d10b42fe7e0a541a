/*
 * Loads photos from content URIs at a bounded size and upright orientation, and derives square
 * crop regions from face rectangles of the Face API contract. cropRect holds the shared geometry.
 * cropFace cuts its region out as a new bitmap, and drawFaceRects outlines one region per face on
 * a mutable copy; both enlarge the face by 1.3. loadSampledBitmap decodes in two passes, first for
 * size and then downsampled. It then scales the longer side to at most 1280 px and rotates by the
 * stored orientation.
 */
package app.face;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.FaceRectangle;

import java.io.InputStream;

import app.util.Logger;

public class FaceBitmaps {



    /**
     * Returns a square region of side min(rect.width * scale, bitmap width, bitmap height),
     * centred horizontally on the face and kept inside the bitmap. Example for a 1000x1000 bitmap
     * with a face at left 100, top 100, size 200, scale 1.3: size 260, x = 100 - 0.3*0.5*200 = 70,
     * y starts at 70.
     */
    public static FaceRegion cropRect(Bitmap orig, FaceRectangle rect, double scale) {
        Logger.d("ms1",rect.toString());
        double size = Math.min(rect.width * scale,orig.getWidth());
        size = Math.min(size,orig.getHeight());
        double x = rect.left - (scale-1.0)*0.5*rect.width;
        Logger.d("ms2",x);
        x = Math.max(x,0);
        Logger.d("ms3",x);
        x= Math.min(x,orig.getWidth() - size);
        Logger.d("ms4",x);
        double y = rect.top - (scale-1.0)*0.5*rect.height;
        y = Math.max(y,0);
        y= Math.min(y,orig.getHeight() - size);
        // Lifts the square by 0.15 of the face height times the enlargement, capped at 1 and
        // floored at 0, then clamps at 0 so it stays inside. In the example, 70 - 0.15*0.3*200 =
        // 61, giving (70, 61, 260, 260).
        y = Math.max(y-0.15*Math.min(Math.max((scale-1.0),0.0),1.0)*rect.height,0);
        FaceRegion res = new FaceRegion();
        res.left = (int) x;
        res.top = (int) y;
        res.height = res.width = (int)size;
        return res;
    }

    public static Bitmap drawFaceRects(Bitmap orig, Face[] faces) {
        // Draws on an ARGB_8888 mutable copy, so the caller's bitmap is left unchanged. The copy
        // has the same size, so regions computed from it match the original.
        Bitmap b2 = orig.copy(Bitmap.Config.ARGB_8888,true);
        Canvas canvas = new Canvas(b2);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#ffc108"));
        // Stroke is 1% of the longer side, e.g. 12 px for a 1280 px image, with a minimum of 1 for
        // images under 100 px.
        int strokeWidth = Math.max(orig.getWidth(),orig.getHeight()) /100;
        paint.setStrokeWidth(strokeWidth != 0 ? strokeWidth : 1);
        if (faces.length > 0) {
            for (Face face : faces) {
                FaceRegion r = cropRect(b2,face.faceRectangle,1.3);
                canvas.drawRect(r.left,r.top,r.left+r.width,r.top+r.height,paint);
            }
        }
        return b2;
    }

    public static Bitmap cropFace(Bitmap orig, FaceRectangle rect) {
        FaceRegion r = cropRect(orig,rect,1.3);
        Logger.d("Kakao4",r.left,r.top,r.width,r.height);
        // The region always fits because cropRect limits its side to the bitmap size and clamps
        // the corner between 0 and (size of bitmap - side).
        return Bitmap.createBitmap(orig,r.left,r.top,r.width,r.height);
    }


    public static Bitmap loadSampledBitmap(Uri uri, ContentResolver resolver) {
        try {
            InputStream is = resolver.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions, so no pixel memory is used while
            // choosing the sample size.
            options.inJustDecodeBounds = true;
            Rect rect = new Rect();
            BitmapFactory.decodeStream(is,rect,options);
            int width = options.outWidth;
            int height = options.outHeight;
            width = Math.max(width,height);
            options.inSampleSize = 1;
            int ratio = 1;
            // Halves the longer side until it is at most 2560, doubling the sample size each time:
            // 6000 -> 3000 -> 1500 gives inSampleSize 4.
            while (width > 2560) {
                width /= 2;
                ratio *= 2;
            }
            options.inSampleSize = ratio;
            options.inJustDecodeBounds = false;
            if (is != null)
                is.close();
            is = resolver.openInputStream(uri);
            Bitmap bm = BitmapFactory.decodeStream(is,rect,options);
            if (is != null)
                is.close();
            // Scales down so the longer side is 1280 px, and never scales up. For example,
            // 1500x1000 gives a ratio of 0.853 and 1280x853.
            double rat = 1280.0/ (bm.getWidth() > bm.getHeight() ? bm.getWidth() : bm.getHeight());
            if (rat < 1.0)
                bm = Bitmap.createScaledBitmap(bm,(int)(bm.getWidth() * rat),(int)(bm.getHeight() * rat),false);

            int orientation = 0;
            // The MediaStore orientation column is used when the resolver returns a cursor. It is
            // read only when exactly one row comes back; otherwise the orientation stays 0.
            Cursor cur = resolver.query(uri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
            if (cur != null) {

                if (cur.getCount() == 1) {
                    cur.moveToFirst();
                    orientation = cur.getInt(0);
                }

                cur.close();
            } else {
                // Without a cursor, EXIF is read from the URI's path. The switch maps only the
                // three rotation tags to degrees; flipped or transposed values leave the image
                // unrotated.
                ExifInterface ei = new ExifInterface(uri.getPath());
                int orientation2 = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                switch (orientation2) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        orientation = 0;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;

                }
            }
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                // Rotates the whole bitmap with filtering, so width and height swap for 90 and 270
                // degrees.
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                        matrix, true);
            }

            return bm;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
