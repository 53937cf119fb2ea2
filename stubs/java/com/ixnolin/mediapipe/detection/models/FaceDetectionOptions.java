// Stand-in for the vendor face detector (com.ixnolin.mediapipe, model-driven, not in the tree): its options.
package com.ixnolin.mediapipe.detection.models;

public final class FaceDetectionOptions {
    public final int maxNumberOfFaces;
    public final float minConfidence;

    private FaceDetectionOptions(int maxNumberOfFaces, float minConfidence) {
        this.maxNumberOfFaces = maxNumberOfFaces;
        this.minConfidence = minConfidence;
    }

    public static final class Builder {
        private int maxNumberOfFaces = 1;
        private float minConfidence = 0.5f;

        public Builder setMaxNumberOfFaces(int maxNumberOfFaces) {
            this.maxNumberOfFaces = maxNumberOfFaces;
            return this;
        }

        public Builder setMinConfidence(float minConfidence) {
            this.minConfidence = minConfidence;
            return this;
        }

        public FaceDetectionOptions build() {
            return new FaceDetectionOptions(maxNumberOfFaces, minConfidence);
        }
    }
}
