package lu.ixtevo.pssu.androidclienttrackme.host;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The host's part: the device's recorder opens its output file when prepared (failing as Android does when it
 * cannot) and has written the recorded video there once stopped. Robolectric's recorder writes no file.
 */
@Implements(MediaRecorder.class)
public class HostMediaRecorder extends ShadowMediaRecorder {

    @Implementation
    @Override
    protected void prepare() {
        try {
            new RandomAccessFile(getOutputPath(), "rw").close();
        } catch (IOException e) { // Android throws the IOException itself, which the shadow's signature cannot
            throw new IllegalStateException(e);
        }
        super.prepare();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (RandomAccessFile video = new RandomAccessFile(getOutputPath(), "rw")) {
            video.write("recorded video".getBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
