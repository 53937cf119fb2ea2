// Stand-in for the melvomex eID SDK's API (GssModule's enrolment server): OTPs it sends and checks, people, states and
// cities from src/test/resources/standin/gss-people.json, tokens it issues, certificates its own CA signs for the CSRs it
// gets, and face matches computed from the pictures it was sent.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class GssApi implements StandInServer.Api {
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> otps = new HashMap<>();          // phone -> code sent
    private final Map<String, String> tokens = new HashMap<>();        // issued token -> phone
    private final Map<String, BufferedImage> faces = new HashMap<>();  // phone -> card photo, then enrolled face
    private final Map<String, String> traceIds = new HashMap<>();      // issued certificate's trace id -> phone
    private final KeyPair caKeys;
    private final X509CertificateHolder caCertificate;

    public GssApi() throws Exception {
        data = new Gson().fromJson(new InputStreamReader(GssApi.class.getResourceAsStream("/standin/gss-people.json"), StandardCharsets.UTF_8), JsonObject.class);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        caKeys = generator.generateKeyPair();
        X500Name ca = new X500Name("CN=Gss Stand-in CA");
        caCertificate = new JcaX509v3CertificateBuilder(ca, BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 3650L * 86400000),
                ca, caKeys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate()));
    }

    /** The code last sent to the phone by SMS. */
    public synchronized String otpSentTo(String phone) {
        return otps.get(phone);
    }

    @Override
    public synchronized MockResponse handle(RecordedRequest request) throws Exception {
        String path = request.getPath().replaceFirst("^/", "");
        String method = request.getMethod();
        JsonObject body = request.getBodySize() > 0 ? new Gson().fromJson(request.getBody().readUtf8(), JsonObject.class) : null;
        if (method.equals("GET") && path.equals("states")) return json(data.get("states"));
        if (method.equals("GET") && path.matches("states/\\d+/cities")) {
            JsonArray cities = new JsonArray();
            for (JsonElement city : data.getAsJsonArray("cities")) {
                if (city.getAsJsonObject().get("stateCode").getAsString().equals(path.split("/")[1])) cities.add(city);
            }
            return json(cities);
        }
        if (method.equals("POST") && path.equals("send-otp")) {
            otps.put(body.get("phoneNumber").getAsString(), String.format("%06d", random.nextInt(1000000)));
            return new MockResponse();
        }
        if (method.equals("POST") && path.equals("validate-otp")) {
            String phone = body.get("phoneNumber").getAsString();
            String code = otps.get(phone);
            if (code == null || body.get("activationCode") == null || !code.equals(body.get("activationCode").getAsString())) {
                return error(400, "کد فعال سازی اشتباه است");
            }
            otps.remove(phone);
            JsonObject otp = new JsonObject();
            otp.addProperty("shahkarToken", issue(phone));
            otp.addProperty("accessToken", issue(phone));
            otp.addProperty("refreshToken", issue(phone));
            JsonObject extra = new JsonObject();
            for (String flag : new String[]{"civilRegistrationInquiry", "hasIdentityCardPhoto", "hasNationalCardPhoto", "hasSignaturePhoto", "shahkarInquiry"}) {
                extra.addProperty(flag, false);
            }
            otp.add("extraData", extra);
            return json(otp);
        }
        if (path.equals("users/self/new-access-token")) {
            String phone = tokens.get(request.getHeader("authorization"));
            if (phone == null) return error(401, "unknown refresh token");
            JsonObject token = new JsonObject();
            token.addProperty("accessToken", issue(phone));
            return json(token);
        }
        if (method.equals("GET") && path.matches("users/\\d+/inquiry")) {
            for (JsonElement p : data.getAsJsonArray("people")) {
                if (p.getAsJsonObject().get("postalCode").getAsString().equals(path.split("/")[1])) {
                    JsonObject address = new JsonObject();
                    address.addProperty("fullAddress", p.getAsJsonObject().get("address").getAsString());
                    return json(address);
                }
            }
            return error(404, "کد پستی یافت نشد");
        }
        if (!path.startsWith("users/self/")) return null;
        String authorization = request.getHeader("Authorization");
        String phone = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (phone == null) return error(401, "unauthorized");
        JsonObject person = person(phone);
        switch (method + " " + path.substring("users/self/".length())) {
            case "POST national-card-photo": {
                BufferedImage front = image(body, "frontNationalCardPhoto");
                if (front == null || image(body, "rearNationalCardPhoto") == null) return error(400, "تصویر کارت ملی نامعتبر است");
                if (person == null) return error(404, "کارت ملی خوانده نشد");
                faces.put(phone, front);
                JsonObject card = new JsonObject();
                for (String field : new String[]{"birthDate", "nationalCode", "serialNumber"}) card.add(field, person.get(field));
                return json(card);
            }
            case "POST shahkar": {
                if (person == null || !person.get("nationalCode").getAsString().equals(body.get("nationalCode").getAsString())) {
                    return error(400, "کد ملی متعلق به این شماره نیست");
                }
                JsonObject token = new JsonObject();
                token.addProperty("accessToken", issue(phone));
                token.addProperty("refreshToken", issue(phone));
                return json(token);
            }
            case "POST inquiries/individual-and-image": {
                if (person == null || !person.get("gregorianBirthDate").getAsString().equals(body.get("birthDate").getAsString())
                        || !person.get("serialNumber").getAsString().equals(body.get("serialNumber").getAsString())) {
                    return error(400, "اطلاعات هویتی مطابقت ندارد");
                }
                return json(person);
            }
            case "PATCH first-page-identity-card":
                return image(body, "firstPageIdentityCard") == null ? error(400, "تصویر نامعتبر است") : new MockResponse();
            case "PATCH signature":
                return image(body, "signature") == null ? error(400, "تصویر نامعتبر است") : new MockResponse();
            case "GET faces/session-token": {
                JsonObject session = new JsonObject();
                session.addProperty("sessionToken", issue(phone));
                return json(session);
            }
            case "GET faces/app-key": {
                JsonObject key = new JsonObject();
                key.addProperty("licenseText", "face-session:" + phone);
                return json(key);
            }
            case "POST faces/match-3d-2d":
            case "POST faces/match-3d-3d": {
                if (!phone.equals(tokens.get(body.get("sessionId").getAsString()))) return error(400, "نشست نامعتبر است");
                BufferedImage face = image(body, "auditTrailImage");
                BufferedImage target = faces.get(phone);
                if (face == null || target == null) return error(400, "تصویری برای مقایسه نیست");
                int level = matchLevel(face, target);
                if (path.endsWith("3d-2d") && level >= 5) faces.put(phone, face);
                JsonObject result = new JsonObject();
                JsonObject match = new JsonObject();
                match.addProperty("matchLevel", level);
                match.add("sourceFaceMap", new JsonObject());
                match.add("targetFaceMap", new JsonObject());
                JsonObject meta = new JsonObject();
                meta.addProperty("code", 200);
                meta.addProperty("mode", path.substring(path.length() - 5));
                meta.addProperty("ok", level >= 5);
                result.add("data", match);
                result.add("meta", meta);
                return json(result);
            }
            case "POST csr/sign": {
                PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(body.get("csr").getAsString()));
                JcaPKCS10CertificationRequest jcaCsr = new JcaPKCS10CertificationRequest(csr);
                if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(jcaCsr.getPublicKey()))) {
                    return error(400, "درخواست گواهی نامعتبر است");
                }
                X509CertificateHolder issued = new JcaX509v3CertificateBuilder(caCertificate.getSubject(), new BigInteger(64, random),
                        new Date(), new Date(System.currentTimeMillis() + 730L * 86400000), csr.getSubject(), jcaCsr.getPublicKey())
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate()));
                String traceId = UUID.randomUUID().toString();
                traceIds.put(traceId, phone);
                JsonObject signed = new JsonObject();
                signed.addProperty("csr", Base64.getEncoder().encodeToString(issued.getEncoded()));
                signed.addProperty("traceId", traceId);
                return json(signed);
            }
            case "PUT keys/revoke":
                return phone.equals(traceIds.remove(body.get("traceId").getAsString())) ? new MockResponse() : error(404, "گواهی یافت نشد");
            default:
                return null;
        }
    }

    private String issue(String phone) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        return token;
    }

    private JsonObject person(String phone) {
        for (JsonElement p : data.getAsJsonArray("people")) {
            if (p.getAsJsonObject().get("phoneNumber").getAsString().equals(phone)) return p.getAsJsonObject();
        }
        return null;
    }

    private static BufferedImage image(JsonObject body, String field) throws Exception {
        if (body == null || body.get(field) == null || body.get(field).isJsonNull()) return null;
        return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(body.get(field).getAsString())));
    }

    /** 0..10 from the mean brightness difference of the two pictures at 16x16. */
    private static int matchLevel(BufferedImage a, BufferedImage b) {
        int[] x = gray16(a), y = gray16(b);
        double diff = 0;
        for (int i = 0; i < x.length; i++) diff += Math.abs(x[i] - y[i]);
        return (int) Math.max(0, Math.round(10 - diff / x.length / 4));
    }

    private static int[] gray16(BufferedImage image) {
        BufferedImage small = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = small.createGraphics();
        g.drawImage(image, 0, 0, 16, 16, null);
        g.dispose();
        return small.getRaster().getPixels(0, 0, 16, 16, (int[]) null);
    }

    private static MockResponse json(JsonElement value) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(value.toString());
    }

    private static MockResponse error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return json(error).setResponseCode(code);
    }
}
