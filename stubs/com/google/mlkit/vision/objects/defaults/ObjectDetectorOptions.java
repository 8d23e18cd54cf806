// Stand-in for ML Kit's com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions (ML Kit is
// not served).
package com.google.mlkit.vision.objects.defaults;

public class ObjectDetectorOptions {
    public static final int STREAM_MODE = 1;
    public static final int SINGLE_IMAGE_MODE = 2;

    /**
     * Only the mode is kept; ML Kit's enableMultipleObjects and enableClassification have no
     * counterpart here.
     */
    private final int detectorMode;

    private ObjectDetectorOptions(int detectorMode) {
        this.detectorMode = detectorMode;
    }

    public int getDetectorMode() {
        return detectorMode;
    }

    public static class Builder {
        private int detectorMode = STREAM_MODE;

        public Builder setDetectorMode(int detectorMode) {
            this.detectorMode = detectorMode;
            return this;
        }

        public ObjectDetectorOptions build() {
            return new ObjectDetectorOptions(detectorMode);
        }
    }
}
