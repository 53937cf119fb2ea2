// Stand-in for the device's microphone and audio encoder behind MediaRecorder (a Robolectric shadow): what the
// microphone hears while recording is written to the recorder's output file when it stops.
package standin.device;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class MicrophoneShadow extends ShadowMediaRecorder {
    private static volatile byte[] sound = new byte[0];
    private File outputFile;

    /** The encoded sound that the microphone hears from now on. */
    public static void hear(byte[] encodedSound) {
        sound = encodedSound.clone();
    }

    @Implementation
    protected void setOutputFile(File file) {
        outputFile = file;
    }

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        String path = outputFile != null ? outputFile.getPath() : getOutputPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(sound);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
