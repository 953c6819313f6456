// Stand-in for CameraX 1.2.0-alpha's VideoCapture use case (not served; CameraX 1.5.3 dropped it),
// with the members PictureSelector's camera screen (io.github.lucksiege:camerax) calls. Robolectric's
// camera gives no frames, so a recording is an MPEG-4 file with no track, saved when it stops.
package androidx.camera.core;

import android.net.Uri;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {
    /** An error the recording ended with (the file could not be written). */
    public static final int ERROR_FILE_IO = 1;

    private OutputFileOptions recording;
    private Executor executor;
    private OnVideoSavedCallback callback;

    VideoCapture() {
        super((UseCaseConfig<VideoCapture>) OptionsBundle::emptyBundle);
    }

    @Override
    public UseCaseConfig<?> getDefaultConfig(boolean applyDefaultConfig, UseCaseConfigFactory factory) {
        return null;
    }

    @Override
    public UseCaseConfig.Builder<?, ?, ?> getUseCaseConfigBuilder(Config config) {
        throw new UnsupportedOperationException("no video stream on this phone's camera");
    }

    /** Records to the options' file until stopRecording, then tells the callback on the executor. */
    public void startRecording(OutputFileOptions options, Executor executor, OnVideoSavedCallback callback) {
        this.recording = options;
        this.executor = executor;
        this.callback = callback;
    }

    public void stopRecording() {
        if (recording == null) {
            return;
        }
        File file = recording.file;
        OnVideoSavedCallback saved = callback;
        recording = null;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0);
            out.writeBytes("isommp42");
        } catch (IOException e) {
            executor.execute(() -> saved.onError(ERROR_FILE_IO, e.getMessage(), e));
            return;
        }
        executor.execute(() -> saved.onVideoSaved(new OutputFileResults(Uri.fromFile(file))));
    }

    public interface OnVideoSavedCallback {
        void onVideoSaved(OutputFileResults outputFileResults);

        void onError(int videoCaptureError, String message, Throwable cause);
    }

    public static final class OutputFileOptions {
        final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static final class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    /** Frame rate, bit rate and rotation are kept by no stream here. */
    public static final class Builder {
        public Builder setBitRate(int bitRate) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Builder setVideoFrameRate(int frameRate) {
            return this;
        }

        public VideoCapture build() {
            return new VideoCapture();
        }
    }
}
