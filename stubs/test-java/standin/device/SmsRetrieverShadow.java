// Stand-in for the device's Play-services SMS retriever behind SmsRetriever.getClient (a Robolectric shadow): starting
// succeeds and listens; an SMS that the device receives while it listens is broadcast, as Play services does, as
// SMS_RETRIEVED_ACTION with a SUCCESS status and the message text; a time-out is broadcast with a TIMEOUT status.
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowLooper;

@Implements(SmsRetriever.class)
public class SmsRetrieverShadow {
    private static boolean listening;

    @Implementation
    protected static SmsRetrieverClient getClient(Activity activity) {
        return new Client(activity);
    }

    @Implementation
    protected static SmsRetrieverClient getClient(Context context) {
        return new Client(context);
    }

    /** The device receives an SMS; while the retriever listens, it hands the text on and stops listening. */
    public static void receive(String message) {
        if (listening) broadcast(CommonStatusCodes.SUCCESS, message);
    }

    /** The retriever's wait runs out with no SMS. */
    public static void timeOut() {
        if (listening) broadcast(CommonStatusCodes.TIMEOUT, null);
    }

    private static void broadcast(int statusCode, String message) {
        listening = false;
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, new Status(statusCode));
        if (message != null) intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION); // Play services holds it
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Resetter
    public static void reset() {
        listening = false;
    }

    private static final class Client extends SmsRetrieverClient {
        Client(Activity activity) {
            super(activity);
        }

        Client(Context context) {
            super(context);
        }

        @Override
        public Task<Void> startSmsRetriever() {
            // Listens until timeOut is called, whereas Play services stops listening on its own
            // after five minutes.
            listening = true;
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
            // Fails in this stub, whereas Play services starts listening for a message the user
            // consents to share.
            return Tasks.forException(new UnsupportedOperationException("no user consent on this device"));
        }
    }
}
