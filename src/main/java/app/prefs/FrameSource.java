package app.prefs;

/**
 * One camera frame handed through the detection pipeline (FrameData is the preview frame).
 */
public interface FrameSource {
}
