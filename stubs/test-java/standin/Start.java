// Stand-in for the JS bundle: starts MainActivity under Robolectric through the app's MainApplication and its host,
// then calls the native module methods named in -Dstart.calls ("Module.method arg ...;..."), printing each
// promise's outcome and every event emitted. It plays Android's part for activities started for a result, and the
// device's: "sms <text>" is an SMS the phone receives, "hear <file>" the WAV file the microphone hears. Run by ./start
// (README).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.pm.Signature;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lorvelix.MainActivity;
import com.reactnativenavigation.NavigationApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import standin.device.AndroidKeyStoreStandIn;
import standin.device.MicrophoneShadow;
import standin.device.SmsRetrieverShadow;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MicrophoneShadow.class, SmsRetrieverShadow.class})
public class Start {

    @Test
    public void run() throws Exception {
        // The device's part: its key store, a screen lock, the app installed signed, and a trusted local HTTPS server
        // ("${https}" in a call).
        AndroidKeyStoreStandIn.install();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        HeldCertificate signer = new HeldCertificate.Builder().commonName("lorvelix").build();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.lorvelix").signatures =
                new Signature[]{new Signature(signer.certificate().getEncoded())};
        HeldCertificate serverCertificate = new HeldCertificate.Builder().rsa2048().addSubjectAlternativeName("localhost").build();
        MockWebServer https = new MockWebServer();
        https.useHttps(new HandshakeCertificates.Builder().heldCertificate(serverCertificate).build().sslSocketFactory(), false);
        https.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(serverCertificate.certificate()).build().sslSocketFactory());
        System.out.println("signing certificate SHA-256 " + okio.ByteString.of(signer.certificate().getEncoded()).sha256().hex()
                + ", ${https} = " + https.url("/") + " with RSA key SHA-256 " + Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(serverCertificate.keyPair().getPublic().getEncoded())));

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactInstanceManager manager = ((NavigationApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager();
        ReactApplicationContext context = manager.getCurrentReactContext();
        System.out.println("started " + activity.getClass().getName());
        for (String call : System.getProperty("start.calls", "").split(";")) {
            String[] parts = call.trim().split(" ", 2);
            if (parts[0].equals("sms")) SmsRetrieverShadow.receive(parts[1].replace("\\s", " "));
            else if (parts[0].equals("hear")) MicrophoneShadow.hear(Files.readAllBytes(Path.of(parts[1])));
            else if (!call.isBlank()) System.out.println(call.trim() + " -> " + call(manager, call.trim().replace("${https}", https.url("/").toString())));
            runStartedForResult(activity);
        }
        ShadowLooper.idleMainLooper();
        for (Map.Entry<String, Object> event : context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).getEmitted()) {
            System.out.println("event " + event.getKey() + " " + event.getValue());
        }
        https.shutdown();
    }

    /** Android's part: each activity that the caller started for a result runs, and its result goes back to the caller. */
    public static void runStartedForResult(Activity caller) throws ClassNotFoundException {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity callee = Robolectric.buildActivity(type, started.intent).setup().get();
            runStartedForResult(callee);
            ShadowLooper.idleMainLooper();
            if (!callee.isFinishing()) return;
            shadowOf(caller).receiveResult(started.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
            ShadowLooper.idleMainLooper();
        }
    }

    /** Calls one module method the way the bridge does: arguments from the words, a promise last. */
    public static PromiseImpl call(ReactInstanceManager manager, String call) throws Exception {
        String[] words = call.split(" ");
        int dot = words[0].indexOf('.');
        NativeModule module = manager.getNativeModule(words[0].substring(0, dot));
        if (module == null) throw new IllegalArgumentException("no module " + words[0]);
        PromiseImpl promise = new PromiseImpl();
        // The first matching method wins; React Native refuses a module with two methods of one
        // name.
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(words[0].substring(dot + 1)) || !method.isAnnotationPresent(ReactMethod.class)) continue;
            Class<?>[] types = method.getParameterTypes();
            List<Object> args = new ArrayList<>();
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Promise.class) args.add(promise);
                else args.add(convert(types[i], i + 1 < words.length ? words[i + 1] : null));
            }
            try {
                method.invoke(module, args.toArray());
            } catch (InvocationTargetException e) {
                // Here a throwing method rejects its promise; React Native's bridge rethrows the
                // exception instead of rejecting.
                promise.reject(e.getCause());
            }
            ShadowLooper.idleMainLooper();
            return promise;
        }
        throw new IllegalArgumentException("no method " + words[0]);
    }

    private static Object convert(Class<?> type, String word) {
        if (word == null || word.equals("null")) return null;
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(word);
        if (type == int.class || type == Integer.class) return Integer.parseInt(word);
        if (type == double.class || type == Double.class) return Double.parseDouble(word);
        // Every other parameter type gets the raw string, where the bridge would pass a
        // ReadableMap, ReadableArray or Callback.
        return word.replace("\\s", " ");
    }
}
