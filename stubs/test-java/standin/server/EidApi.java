// Stand-in for the eID server (telvotec EidClient's ten endpoints), a StandInServer.Api. Bodies travel as
// {"cipherMessage": …}: AES-128-CBC under SHA-1(ECDH(server key, client X-Public-Key)), as core EncryptionUtil does.
// Provinces, cities, customers, addresses and commission tokens come from eid-data.json beside this file. A card
// photo is recognised by its mean colour: the customer whose "card" colour is nearest (within 48 per channel) is
// the card's owner. Tickets it issues are kept and can be read as the SMS would bring them (ticketSentTo).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.BigIntegers;

public final class EidApi implements StandInServer.Api {
    private static final long TICKET_LIFETIME_MS = 120_000;
    private static final X9ECParameters CURVE = CustomNamedCurves.getByName("secp256r1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());
    /** One server key per process, as the client's EncryptionUtil is set up once per process. */
    private static final AsymmetricCipherKeyPair SERVER_KEY = newServerKey();

    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private final Map<String, Long> ticketExpiry = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> registrations = new ConcurrentHashMap<>();
    public final List<JsonObject> events = new ArrayList<>();
    public final KeyPair caKey;
    public final X509Certificate etemadCa;
    public final X509Certificate namadCa;

    public EidApi() throws Exception {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/test-java/standin/server/eid-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(2048);
        caKey = generator.generateKeyPair();
        etemadCa = certificate("CN=Stand-in smart trust CA, O=Non-Governmental, C=IR", caKey, BigInteger.ONE);
        namadCa = certificate("CN=Stand-in namad CA, O=Non-Governmental, C=IR", caKey, BigInteger.TWO);
    }

    /** The server's public EC key, Base64, for EncryptionUtil.init. */
    public static String publicKey() {
        return Base64.getEncoder().encodeToString(((ECPublicKeyParameters) SERVER_KEY.getPublic()).getQ().getEncoded(false));
    }

    /** The ticket last sent by SMS to this mobile number, or null. */
    public String ticketSentTo(String mobile) {
        return tickets.get(mobile);
    }

    public JsonObject registrationOf(String nationalCode) {
        return registrations.get(nationalCode);
    }

    @Override
    public MockResponse handle(RecordedRequest request) throws Exception {
        String path = request.getPath().substring(1);
        String clientKey = request.getHeader("X-Public-Key");
        if (clientKey == null) return null;
        byte[] key = symmetricKey(clientKey);
        JsonObject body = JsonParser.parseString(decrypt(key,
                JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject().get("cipherMessage").getAsString()))
                .getAsJsonObject();
        String commission = request.getHeader("X-Commission-Token");
        if (commission != null) {
            JsonElement state = data.getAsJsonObject("commissionTokens").get(commission);
            if (state == null) return error(key, "InvalidCommissionTokenException");
            if ("expired".equals(state.getAsString())) return error(key, "ExpiredCommissionTokenException");
            if ("used".equals(state.getAsString())) return error(key, "DuplicateStepForCommissionException");
        }
        JsonObject answer = new JsonObject();
        switch (path) {
            case "ticket/v1/generate-ticket": {
                if (customer(body.get("nationalCode")) == null) return error(key, "InvalidNationalCodeException");
                String mobile = body.get("mobileNumber").getAsString();
                tickets.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
                ticketExpiry.put(mobile, System.currentTimeMillis() + TICKET_LIFETIME_MS);
                answer.addProperty("remainingTimeUntilExpiration", TICKET_LIFETIME_MS);
                break;
            }
            case "ticket/v1/validate-ticket-and-shahkar": {
                String mobile = body.get("mobileNumber").getAsString();
                String ticket = tickets.get(mobile);
                if (ticket == null || !ticket.equals(body.get("ticket").getAsString())
                        || ticketExpiry.get(mobile) < System.currentTimeMillis()) {
                    return error(key, "InvalidTicketException");
                }
                JsonObject customer = customer(body.get("nationalCode"));
                if (customer == null || !customer.get("mobile").getAsString().equals(mobile)) {
                    return error(key, "ShahkarMatchException");
                }
                tickets.remove(mobile);
                break;
            }
            case "country-division/v1/province":
                answer.add("provincesMetadata", data.get("provinces"));
                break;
            case "country-division/v1/city": {
                JsonArray cities = new JsonArray();
                for (JsonElement city : data.getAsJsonArray("cities")) {
                    if (city.getAsJsonObject().get("stateCode").equals(body.get("stateCode"))) cities.add(city);
                }
                if (cities.size() == 0) return error(key, "WrongStateCodeException");
                answer.add("citiesMetadata", cities);
                break;
            }
            case "customer/customer-info": {
                JsonObject customer = customer(body.get("nationalCode"));
                if (customer == null || !customer.get("birthDate").equals(body.get("birthDate"))) {
                    return error(key, "CustomerInformationNotFoundException");
                }
                for (String field : new String[]{"firstName", "lastName", "fatherName"}) answer.add(field, customer.get(field));
                break;
            }
            case "external-inquiries/address-by-postal-code": {
                JsonObject address = null;
                for (JsonElement a : data.getAsJsonArray("addresses")) {
                    if (a.getAsJsonObject().get("postalCode").equals(body.get("postalCode"))) address = a.getAsJsonObject();
                }
                if (address == null) return error(key, "InvalidPostalCodeException");
                answer = address;
                break;
            }
            case "customer/register-customer-info": {
                if (customer(body.get("nationalCode")) == null) return error(key, "CustomerInformationNotFoundException");
                if (body.get("authenticationToken") == null || body.get("authenticationToken").getAsString().isEmpty()) {
                    return error(key, "InvalidAuthenticationTokenException");
                }
                registrations.put(body.get("nationalCode").getAsString(), body);
                break;
            }
            case "scan/v1/scanIdentificationCard": {
                JsonObject front = card(body.get("frontImage"));
                JsonObject rear = card(body.get("rearImage"));
                if (front == null || rear == null) return error(key, "CardNotDetectedException");
                if (front != rear) return error(key, "CardSideMismatchException");
                for (String field : new String[]{"nationalCode", "serial", "birthDate"}) answer.add(field, front.get(field));
                answer.addProperty("userId", "user-" + front.get("nationalCode").getAsString());
                answer.addProperty("requestId", UUID.randomUUID().toString());
                answer.addProperty("trackingCode", String.format("%010d", random.nextInt(Integer.MAX_VALUE)));
                break;
            }
            case "certificate/issue-certificate": {
                PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(body.get("csr").getAsString()));
                if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo()))) {
                    return error(key, "InvalidCsrException");
                }
                X509Certificate ca = "NAMAD".equals(body.get("certificateType").getAsString()) ? namadCa : etemadCa;
                X509Certificate issued = new JcaX509CertificateConverter().getCertificate(new X509v3CertificateBuilder(
                        X500Name.getInstance(ca.getSubjectX500Principal().getEncoded()), new BigInteger(64, random),
                        new Date(System.currentTimeMillis() - 60_000), new Date(System.currentTimeMillis() + 365L * 86_400_000),
                        csr.getSubject(), csr.getSubjectPublicKeyInfo())
                        .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation))
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate())));
                answer.addProperty("certificate", "-----BEGIN CERTIFICATE-----\n"
                        + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(issued.getEncoded())
                        + "\n-----END CERTIFICATE-----");
                break;
            }
            case "customer/client-event":
                synchronized (events) {
                    events.add(body);
                }
                break;
            default:
                return null;
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(envelope(key, answer.toString()));
    }

    private JsonObject customer(JsonElement nationalCode) {
        for (JsonElement c : data.getAsJsonArray("customers")) {
            if (c.getAsJsonObject().get("nationalCode").equals(nationalCode)) return c.getAsJsonObject();
        }
        return null;
    }

    /** The customer whose card colour is nearest the photo's mean colour, or null when none is near. */
    private JsonObject card(JsonElement image) throws Exception {
        if (image == null || image.isJsonNull()) return null;
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image.getAsString())));
        if (picture == null) return null;
        long r = 0, g = 0, b = 0, n = (long) picture.getWidth() * picture.getHeight();
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getRGB(x, y);
                r += (rgb >> 16) & 0xff;
                g += (rgb >> 8) & 0xff;
                b += rgb & 0xff;
            }
        }
        JsonObject best = null;
        long bestDistance = Long.MAX_VALUE;
        for (JsonElement c : data.getAsJsonArray("customers")) {
            int color = Integer.parseInt(c.getAsJsonObject().get("card").getAsString().substring(1), 16);
            long distance = Math.max(Math.abs(r / n - ((color >> 16) & 0xff)),
                    Math.max(Math.abs(g / n - ((color >> 8) & 0xff)), Math.abs(b / n - (color & 0xff))));
            if (distance <= 48 && distance < bestDistance) {
                best = c.getAsJsonObject();
                bestDistance = distance;
            }
        }
        return best;
    }

    private MockResponse error(byte[] key, String exceptionName) throws Exception {
        JsonObject error = new JsonObject();
        error.addProperty("exceptionName", exceptionName);
        return new MockResponse().setResponseCode(400).setHeader("Content-Type", "application/json")
                .setBody(envelope(key, error.toString()));
    }

    private static String envelope(byte[] key, String json) throws Exception {
        JsonObject envelope = new JsonObject();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        envelope.addProperty("cipherMessage", Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8))));
        return new Gson().toJson(envelope);
    }

    private static String decrypt(byte[] key, String cipherMessage) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return new String(cipher.doFinal(Base64.getDecoder().decode(cipherMessage)), StandardCharsets.UTF_8);
    }

    /** First 16 bytes of SHA-1 over the ECDH secret's x coordinate. */
    private static byte[] symmetricKey(String clientPublicKey) throws Exception {
        ECDHBasicAgreement agreement = new ECDHBasicAgreement();
        agreement.init(SERVER_KEY.getPrivate());
        BigInteger secret = agreement.calculateAgreement(new ECPublicKeyParameters(
                CURVE.getCurve().decodePoint(Base64.getDecoder().decode(clientPublicKey)), DOMAIN));
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(BigIntegers.asUnsignedByteArray(32, secret));
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, 16);
        return key;
    }

    private static AsymmetricCipherKeyPair newServerKey() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, new SecureRandom()));
        return generator.generateKeyPair();
    }

    /** A self-signed CA certificate. */
    private static X509Certificate certificate(String dn, KeyPair key, BigInteger serial) throws Exception {
        X500Name subject = new X500Name(dn);
        return new JcaX509CertificateConverter().getCertificate(new X509v3CertificateBuilder(
                subject, serial, new Date(System.currentTimeMillis() - 60_000),
                new Date(System.currentTimeMillis() + 10L * 365 * 86_400_000), subject,
                org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(key.getPublic().getEncoded()))
                .addExtension(Extension.basicConstraints, true, new org.bouncycastle.asn1.x509.BasicConstraints(true))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate())));
    }
}
