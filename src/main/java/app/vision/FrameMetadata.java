package app.vision;

/**
 * Size and rotation of one camera preview frame, as it comes from the camera (not yet rotated).
 */
public final class FrameMetadata {
    public final int width;
    public final int height;
    public final int rotation;

    public FrameMetadata(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    /** Width of the frame once turned upright by its rotation. */
    public final int getUprightWidth() {
        // At 90 or 270 degrees the sides swap: a 640x480 frame at 90 has an upright width of 480.
        return rotation % 180 == 0 ? width : height;
    }

    /** Height of the frame once turned upright by its rotation. */
    public final int getUprightHeight() {
        return rotation % 180 == 0 ? height : width;
    }
}
