// Stand-in for the third-party face-scan (liveness) session run by the SDK's face step, which is not in the tree: it takes the frame the camera hands it and computes its result from the pixels.
package standin.facescan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public final class FaceScanSession {
    public interface Listener {
        void onScan(String sessionId, String faceMap, String auditTrailImage, String lowQualityAuditTrailImage);

        void onError(Exception e);
    }

    private static FaceScanSession current;
    private final String sessionToken;
    private final Listener listener;

    private FaceScanSession(String sessionToken, Listener listener) {
        this.sessionToken = sessionToken;
        this.listener = listener;
    }

    /** Opens the session; its result comes when the camera hands a frame to {@link #onFrame}. */
    public static void start(Context context, String licenseText, String sessionToken, Listener listener) {
        current = new FaceScanSession(sessionToken, listener);
    }

    /** The camera's frame for the open session: a frame without contrast holds no face. */
    public static void onFrame(Bitmap frame) {
        FaceScanSession session = current;
        current = null;
        if (session == null) return;
        Bitmap small = Bitmap.createScaledBitmap(frame, 16, 16, true);
        byte[] map = new byte[256];
        double sum = 0, squares = 0;
        for (int i = 0; i < 256; i++) {
            int c = small.getPixel(i % 16, i / 16);
            int luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            map[i] = (byte) luma;
            sum += luma;
            squares += luma * luma;
        }
        double variance = squares / 256 - (sum / 256) * (sum / 256);
        if (variance < 100) {
            session.listener.onError(new Exception("No face found"));
            return;
        }
        Bitmap half = Bitmap.createScaledBitmap(frame, Math.max(frame.getWidth() / 2, 1), Math.max(frame.getHeight() / 2, 1), true);
        session.listener.onScan(session.sessionToken, Base64.encodeToString(map, Base64.NO_WRAP), jpeg(frame, 90), jpeg(half, 40));
    }

    private static String jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
