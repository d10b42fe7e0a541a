package app.face.model;

import android.graphics.Bitmap;

import com.microsoft.projectoxford.face.contract.Face;

/**
 * One detected face and its cropped image, a row of the result lists.
 */
public class FaceItem {
    public Face face;
    public Bitmap bitmap;
}
