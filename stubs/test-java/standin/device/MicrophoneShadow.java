// Stand-in for the device's microphone and audio encoder behind MediaRecorder (a Robolectric shadow): what the
// microphone hears is a WAV file's 16-bit PCM sound; while recording, getMaxAmplitude reports its peak (the largest
// absolute sample, 0 for silence), and what was heard is written, unchanged, to the recorder's output file when it
// stops.
package standin.device;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

@Implements(MediaRecorder.class)
public class MicrophoneShadow extends ShadowMediaRecorder {
    private static volatile byte[] sound = new byte[0];
    private static volatile int peak;
    private File outputFile;

    /** The WAV file that the microphone hears from now on. */
    public static void hear(byte[] wav) {
        sound = wav.clone();
        peak = peak(sound);
    }

    /** The largest absolute sample in a WAV file's "data" chunk; 0 for silence or what is no WAV file. */
    private static int peak(byte[] wav) {
        ByteBuffer in = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.length < 12 || !new String(wav, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) return 0;
        int peak = 0;
        for (int chunk = 12; chunk + 8 <= wav.length; chunk += 8 + ((in.getInt(chunk + 4) + 1) & ~1)) {
            if (!new String(wav, chunk, 4, StandardCharsets.US_ASCII).equals("data")) continue;
            int end = Math.min(wav.length, chunk + 8 + in.getInt(chunk + 4));
            for (int at = chunk + 8; at + 1 < end; at += 2) peak = Math.max(peak, Math.abs(in.getShort(at)));
            break;
        }
        return peak;
    }

    @Implementation
    protected int getMaxAmplitude() {
        // Gives the same peak on every call, whereas Android's gives the maximum since the last
        // call, and 0 on the first.
        return getState() == STATE_RECORDING ? peak : 0;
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
