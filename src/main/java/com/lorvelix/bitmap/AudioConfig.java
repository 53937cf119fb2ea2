package com.lorvelix.bitmap;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * Plays the voice prompts of the capture screen, one at a time.
 */
public final class AudioConfig {
  public static final AudioAttributes AUDIO_ATTRIBUTES = new AudioAttributes.Builder()
      .setUsage(AudioAttributes.USAGE_MEDIA)
      .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
      .build();

  public MediaPlayer mediaPlayer;

  public void playAudio(Context context, int rawRes) {
    // Releasing the previous player first stops any prompt still playing, so only one plays at a
    // time.
    if (mediaPlayer != null) {
      mediaPlayer.release();
    }
    mediaPlayer = MediaPlayer.create(context, rawRes, AUDIO_ATTRIBUTES, 0);
    // create returns null when the resource cannot be prepared, and then nothing plays.
    if (mediaPlayer != null) {
      mediaPlayer.start();
    }
  }
}
