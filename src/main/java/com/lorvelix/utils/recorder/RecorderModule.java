/*
 * Records mono AAC audio from the microphone into the app cache and hands it back to React Native
 * as Base64. start(fileName) builds the file path and a new MediaRecorder, and getAmplitude reads
 * the running recorder's level in dB. stop() ends recording, reads the file, deletes it and
 * resolves a JSON string holding the content. The recorder and filePath fields link these calls,
 * so start must come first.
 */
package com.lorvelix.utils.recorder;

import android.media.MediaRecorder;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class RecorderModule extends ReactContextBaseJavaModule {
    private MediaRecorder recorder = null;
    private String filePath;
    /**
     * Field initialisers run after super(context), so the React context is already set here.
     */
    private final String BASE_PATH = getReactApplicationContext().getCacheDir() + File.separator;
    private final String FILE_EXT = ".aac";

    RecorderModule(ReactApplicationContext context) {
        super(context);
    }

    @NonNull
    @Override
    public String getName() {
        return "RecorderModule";
    }

    @ReactMethod
    public void start(String fileName, Promise promise) {
        try {
            // For fileName "memo" the file is the cache dir plus memo.aac.
            filePath = BASE_PATH + fileName + FILE_EXT;
            File file = new File(filePath);

            // A recorder still held from an earlier start is let go before the new one takes the
            // microphone.
            if (recorder != null)
                recorder.release();
            // MediaRecorder needs the source, then the output format, then the encoder and its
            // settings, all before prepare(); here that is 128 kbit/s at 44.1 kHz on one channel.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioEncodingBitRate(128000);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioChannels(1);

            // setOutputFile(File) exists only from API 26, so older devices are given the path
            // string.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                recorder.setOutputFile(filePath);
            } else {
                recorder.setOutputFile(file);
            }


            recorder.prepare();
            recorder.start();

            promise.resolve(true);
        } catch (Exception e) {
            // A recorder that failed to prepare or start is let go at once.
            if (recorder != null)
                recorder.release();
            recorder = null;
            promise.reject("Recorder Start Failed", e);
        }
    }

    @ReactMethod
    public void stop(Promise promise) {
        try {

            // stop() without a running start() hits a null recorder and is rejected. So is a
            // second stop(), because recorder is cleared below, also when stop() throws (no audio
            // captured yet).
            try {
                recorder.stop();
            } finally {
                recorder.release();
                recorder = null;
            }

            File file = new File(filePath);
            String audioString = Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.NO_WRAP);

            // If deletion fails this throws, and the catch removes the file quietly and rejects.
            FileUtils.forceDelete(file);
            // Base64 has no quote or backslash, so the content needs no escaping inside the JSON
            // string.
            promise.resolve("{\"content\": \"" + audioString + "\"}");
        } catch (Exception e) {
            // What a failed stop left in the cache goes too.
            if (filePath != null)
                FileUtils.deleteQuietly(new File(filePath));
            promise.reject("Recorder Stop Failed", e);
        }
    }

    @ReactMethod
    public void getAmplitude(Promise promise) {
        try {
            double REFERENCE = 0.00002;

            // getMaxAmplitude() gives the peak since the last call, from 0 to 32767. A peak of
            // 32767 gives 32767/51805.5336 ≈ 0.632, and over 0.00002 that is ≈ 31623, so about 90
            // dB; a peak of 0 gives negative infinity. Without start() the null recorder throws
            // and the call rejects.
            double decibels = 20.0 * Math.log10((recorder.getMaxAmplitude() / 51805.5336) / REFERENCE);

            // Negative results, such as the infinity from silence, are reported as 0.
            if (decibels > 0.0) {
                promise.resolve(decibels);
            } else {
                promise.resolve(0);
            }
        } catch (Exception e) {
            promise.reject("Recorder Get Amp Failed", e);
        }
    }

    @Override
    public
    Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("DEFAULT_FORMAT", "AAC");
        return constants;
    }
}
