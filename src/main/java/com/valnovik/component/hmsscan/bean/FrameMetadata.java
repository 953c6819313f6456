/*
 * Carries an immutable frame description that is built step by step through the nested Builder;
 * the fields are final and have getters only.
 */
package com.valnovik.component.hmsscan.bean;

/**
 * Size of a camera frame and the rotation (degrees) that makes it upright.
 */
public class FrameMetadata {
    private final int width;
    private final int height;
    private final int rotation;

    /**
     * Private, so the Builder is the only way to make one.
     */
    private FrameMetadata(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Unset values stay 0. Each setter returns the builder for chaining, and build can be called
     * again to make further objects from the current values.
     */
    public static class Builder {
        private int width;
        private int height;
        private int rotation;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public FrameMetadata build() {
            return new FrameMetadata(width, height, rotation);
        }
    }
}
