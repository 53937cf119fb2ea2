package com.ixnolin.faceet.eid.app.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Hands the SMS user-consent intent of a received ticket SMS to its listener.
 */
public final class SmsReceiver extends BroadcastReceiver {
    public OnSmsReceivedListener onSmsReceivedListener;

    public interface OnSmsReceivedListener {
        void onSmsReceived(Intent consentIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Intents with another action or with no extras are ignored.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        // A timeout or failure status is dropped, as is any SMS that arrives while no listener is
        // attached.
        if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS && onSmsReceivedListener != null) {
            // The listener must start this consent intent for the user-consent prompt to appear.
            onSmsReceivedListener.onSmsReceived(extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT));
        }
    }
}
