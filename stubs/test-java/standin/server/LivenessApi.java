// Stand-in for the face liveness and match server (liveness 2D/3D, 2D match by national code or picture, client
// events), part of StandInServer: answers in the SDK's encrypted envelope, passes liveness when the audit trail image
// shows a face (and, in 3D, the face moved between frames), issues tokens and keeps them for the match.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.spongycastle.asn1.sec.SECNamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.agreement.ECDHBasicAgreement;
import org.spongycastle.crypto.generators.ECKeyPairGenerator;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECKeyGenerationParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;

public final class LivenessApi implements StandInServer.Api {
    private static final X9ECParameters CURVE = SECNamedCurves.getByName("secp256r1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());
    /** One server key per process: the SDK keeps the first server key it is given. */
    private static final AsymmetricCipherKeyPair KEYS = generateKeys();

    /** Liveness tokens issued, with the national code they were issued for. */
    private final Map<String, String> livenessTokens = new ConcurrentHashMap<>();
    /** Messages of the client events received. */
    public final List<String> clientEvents = new CopyOnWriteArrayList<>();

    /** The server public key as the licence carries it: Base64 of the compressed point. */
    public static String publicKey() {
        return Base64.getEncoder().encodeToString(((ECPublicKeyParameters) KEYS.getPublic()).getQ().getEncoded(true));
    }

    @Override
    public MockResponse handle(RecordedRequest request) throws Exception {
        String path = request.getPath();
        if (!"POST".equals(request.getMethod()) || path == null
                || !path.startsWith("/customer/") && !path.startsWith("/authenticate/v2/")) {
            return null;
        }
        byte[] key = sharedKey(request.getHeader("X-Public-Key"));
        JsonObject envelope = new Gson().fromJson(request.getBody().readUtf8(), JsonObject.class);
        JsonObject body = new Gson().fromJson(new String(cipher(Cipher.DECRYPT_MODE, key,
                Base64.getDecoder().decode(envelope.get("cipherMessage").getAsString())), StandardCharsets.UTF_8),
                JsonObject.class);
        JsonObject answer = new JsonObject();
        switch (path) {
            case "/customer/client-event":
                clientEvents.add(body.get("message").getAsString());
                break;
            case "/authenticate/v2/checkLiveness2d":
                liveness(answer, body, showsFace(body.get("auditTrailImage")));
                break;
            case "/authenticate/v2/checkLiveness":
                liveness(answer, body, showsFace(body.get("auditTrailImage")) && moved(body.get("faceModels")));
                break;
            case "/authenticate/v2/match2d2dBySsn":
                match(answer, body, !text(body, "serialNumber").isEmpty());
                break;
            case "/authenticate/v2/match2d2dByPicture":
                match(answer, body, showsFace(body.get("image")));
                break;
            default:
                return null;
        }
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, answer.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject out = new JsonObject();
        out.addProperty("cipherMessage", Base64.getEncoder().encodeToString(sealed));
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(out.toString());
    }

    private void liveness(JsonObject answer, JsonObject body, boolean live) {
        answer.addProperty("live", live);
        if (live) {
            String token = UUID.randomUUID().toString();
            livenessTokens.put(token, text(body, "nationalCode"));
            answer.addProperty("token", token);
        }
    }

    /** A liveness token is good for one match, for the national code it was issued for. */
    private void match(JsonObject answer, JsonObject body, boolean matches) {
        String nationalCode = livenessTokens.remove(text(body, "token"));
        boolean authenticated = matches && nationalCode != null && nationalCode.equals(text(body, "nationalCode"));
        answer.addProperty("authenticated", authenticated);
        if (authenticated) answer.addProperty("authenticationReferenceToken", UUID.randomUUID().toString());
    }

    private static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** At least a twentieth of the picture's pixels are skin-coloured. */
    private static boolean showsFace(JsonElement base64Jpeg) throws Exception {
        if (base64Jpeg == null || base64Jpeg.isJsonNull()) return false;
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64Jpeg.getAsString())));
        if (image == null) return false;
        int skin = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y), r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
                if (r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15) skin++;
            }
        }
        return skin * 20 >= image.getWidth() * image.getHeight();
    }

    /** The face's landmarks are not the same in every frame. */
    private static boolean moved(JsonElement faceModels) {
        if (faceModels == null || faceModels.isJsonNull()) return false;
        JsonArray frames = new Gson().fromJson(faceModels.getAsString(), JsonArray.class);
        Set<String> distinct = new HashSet<>();
        for (JsonElement frame : frames) distinct.add(frame.toString());
        return distinct.size() > 1;
    }

    /** SHA-1 of the ECDH shared x (32 bytes), first 16 bytes. */
    private static byte[] sharedKey(String clientPublicKey) throws Exception {
        ECDHBasicAgreement agreement = new ECDHBasicAgreement();
        agreement.init(KEYS.getPrivate());
        BigInteger shared = agreement.calculateAgreement(new ECPublicKeyParameters(
                CURVE.getCurve().decodePoint(Base64.getDecoder().decode(clientPublicKey)), DOMAIN));
        byte[] x = new byte[32];
        byte[] raw = shared.toByteArray();
        int n = Math.min(raw.length, 32);
        System.arraycopy(raw, raw.length - n, x, 32 - n, n);
        return Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(x), 16);
    }

    /** AES-128-CBC, zero IV, PKCS#7. */
    private static byte[] cipher(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }

    private static AsymmetricCipherKeyPair generateKeys() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, new SecureRandom()));
        return generator.generateKeyPair();
    }
}
