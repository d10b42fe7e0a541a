package app.face;

/**
 * A region of a bitmap in pixels.
 */
public class FaceRegion {
    public int left;
    public int top;
    public int width;
    public int height;
}
