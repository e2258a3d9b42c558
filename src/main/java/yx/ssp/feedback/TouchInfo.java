package yx.ssp.feedback;

/**
 * Where a tap went down and came up on an ad view, and the view's size at the time.
 */
public class TouchInfo {
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public int width;
    public int height;
}
