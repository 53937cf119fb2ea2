package com.lorvelix.bitmap;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Samples the light sensor while running is set (during capture): mean and standard deviation of
 * the readings. result is 1 when the device has no light sensor; the detector sets 2 (light
 * varied) or 3 (steady) when the capture finishes.
 */
public final class AmbientLightSensor implements SensorEventListener {
  private static AmbientLightSensor INSTANCE;

  public final AtomicBoolean running = new AtomicBoolean();
  public float mean;
  public float deviation;
  public int result;
  private final SensorManager sensorManager;
  private int count;
  private double sum;
  private double sumOfSquares;

  private AmbientLightSensor(Context context) {
    sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
  }

  public static synchronized AmbientLightSensor getInstance(Context context) {
    if (INSTANCE == null) {
      INSTANCE = new AmbientLightSensor(context);
    }
    return INSTANCE;
  }

  public void start() {
    Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    if (sensor == null) {
      result = 1;
      return;
    }
    // Reset happens only when a light sensor exists. Without one, mean and deviation keep their
    // previous values and result is 1.
    count = 0;
    sum = 0;
    sumOfSquares = 0;
    mean = 0;
    deviation = 0;
    result = 0;
    sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
  }

  public void stop() {
    if (sensorManager != null) {
      sensorManager.unregisterListener(this);
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    // The listener stays registered from start until stop, but readings count only while running
    // is set.
    if (!running.get()) {
      return;
    }
    float lux = event.values[0];
    count++;
    // Running sums give the mean and population variance without storing readings, as E[x²] −
    // mean². For example, readings 10 and 30 give mean 20 and deviation 10.
    sum += lux;
    sumOfSquares += lux * lux;
    mean = (float) (sum / count);
    // max(0, …) keeps a tiny negative from rounding out of sqrt.
    deviation = (float) Math.sqrt(Math.max(0, sumOfSquares / count - mean * mean));
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
