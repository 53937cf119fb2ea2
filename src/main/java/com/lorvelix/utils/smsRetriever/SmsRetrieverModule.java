/*
 * Waits for one verification SMS through the Play services SMS Retriever and forwards its text to
 * JavaScript as an "onSmsReceived" event. startSmsListener starts the retriever, whose result
 * settles the promise later, and at once registers a SmsRetrieveBroadcastReceiver on the current
 * activity. The receiver unregisters itself on the first retrieval broadcast. It passes a
 * successful message to the static sendEventToJS, which reaches React through the context the
 * constructor stored.
 */
package com.lorvelix.utils.smsRetriever;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class SmsRetrieverModule extends ReactContextBaseJavaModule {

  /**
   * Static so the static receiver class, which holds no module reference, can emit through
   * sendEventToJS.
   */
  private static ReactApplicationContext reactContext;
  private SmsRetrieveBroadcastReceiver smsReceiver;

  public SmsRetrieverModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
  }

  @Override
  public String getName() {
    return "SmsRetrieverModule";
  }

  @ReactMethod
  public void startSmsListener(Promise promise) {
    Activity activity = reactContext.getCurrentActivity();
    if (activity != null) {
      SmsRetrieverClient client = SmsRetriever.getClient(activity);

      Task<Void> task = client.startSmsRetriever();
      // These listeners run after the method returns; the receiver below is registered whether or
      // not the start later fails.
      task.addOnSuccessListener((Void aVoid) -> {
        promise.resolve(true);
      });

      task.addOnFailureListener((Exception e) -> {
        promise.reject("START_FAILED", e);
      });

      // register receiver, in place of one still waiting from an earlier start, so one SMS gives one event
      if (smsReceiver != null) {
        try {
          // The receiver may already have unregistered itself after a broadcast, which makes this
          // throw IllegalArgumentException; that case is ignored.
          activity.unregisterReceiver(smsReceiver);
        } catch (IllegalArgumentException alreadyUnregistered) {
        }
      }
      smsReceiver = new SmsRetrieverModule.SmsRetrieveBroadcastReceiver();
      IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);

      // On Android 14 or later, apps that target Android 14 must state whether a runtime receiver
      // is exported. It must be exported because Play services sends the broadcast, and
      // SEND_PERMISSION limits who may send it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && reactContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        activity.registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
      } else {
        activity.registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null);
      }
    } else {
      // Without an activity, neither the retriever nor the receiver is started.
      promise.reject("NO_ACTIVITY", "Current activity is null");
    }
  }

  public static void sendEventToJS(String message) {
    // A message that arrives before any module is built is dropped.
    if (reactContext != null) {
      reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit("onSmsReceived", message);
    }
  }

  public static class SmsRetrieveBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
        // The retriever's wait ends with this one broadcast (an SMS or a time-out).
        context.unregisterReceiver(this);
        Bundle extras = intent.getExtras();
        if (extras != null) {
          Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
          // A time-out arrives with a non-success status, so nothing is emitted.
          if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
            // Send the SMS message to React Native
            sendEventToJS(message);
          }
        }
      }
    }
  }
}
