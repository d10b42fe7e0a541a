// Replacement for the Face API contract class of this name (the SDK is not served): a face's box in pixels.
package com.microsoft.projectoxford.face.contract;

public class FaceRectangle {
    public int left;
    public int top;
    public int width;
    public int height;

    @Override
    public String toString() {
        return "FaceRectangle{left=" + left + ", top=" + top + ", width=" + width + ", height=" + height + "}";
    }
}
