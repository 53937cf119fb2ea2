// Stand-in for the device's "AndroidKeyStore" JCA provider, which a plain JVM lacks: keys and certificates kept in memory; key pairs generated from a KeyGenParameterSpec are stored, like on the device, with a self-signed certificate. Installed by tests and the runner, never by main code.
package standin.device;

import android.security.keystore.KeyGenParameterSpec;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

public final class AndroidKeyStoreStandIn extends Provider {
    private static final Map<String, Object[]> ENTRIES = Collections.synchronizedMap(new LinkedHashMap<>()); // alias -> {key or null, chain}

    private AndroidKeyStoreStandIn() {
        super("AndroidKeyStore", "1.0", "in-memory stand-in for the device key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        // No AES or HMAC KeyGenerator, unlike the device's provider.
        put("KeyPairGenerator.RSA", Rsa.class.getName());
        put("KeyPairGenerator.EC", Ec.class.getName());
    }

    /** Registers the provider with an empty store (replacing an earlier one). */
    public static void install() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreStandIn());
        ENTRIES.clear();
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            Object[] e = ENTRIES.get(alias);
            return e == null ? null : (Key) e[0];
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) {
            Object[] e = ENTRIES.get(alias);
            return e == null || e[0] == null ? null : ((Certificate[]) e[1]).clone();
        }
        @Override public Certificate engineGetCertificate(String alias) {
            Object[] e = ENTRIES.get(alias);
            return e == null ? null : ((Certificate[]) e[1])[0];
        }
        /** Like the device's store, key entries are handed out without a password. */
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Object[] e = ENTRIES.get(alias);
            if (e == null) return null;
            // A secret key fails this cast; the device's store returns a SecretKeyEntry.
            return e[0] == null ? new KeyStore.TrustedCertificateEntry(((Certificate[]) e[1])[0])
                    : new KeyStore.PrivateKeyEntry((PrivateKey) e[0], ((Certificate[]) e[1]).clone());
        }
        @Override public Date engineGetCreationDate(String alias) {
            // Always now, not when the entry was made as on the device.
            return ENTRIES.containsKey(alias) ? new Date() : null;
        }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // The password is ignored; the device's store refuses a non-empty one.
            ENTRIES.put(alias, new Object[]{key, chain.clone()});
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
            ENTRIES.put(alias, new Object[]{null, new Certificate[]{cert}});
        }
        @Override public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }
        @Override public Enumeration<String> engineAliases() {
            return Collections.enumeration(ENTRIES.keySet());
        }
        @Override public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }
        @Override public int engineSize() {
            return ENTRIES.size();
        }
        @Override public boolean engineIsKeyEntry(String alias) {
            Object[] e = ENTRIES.get(alias);
            return e != null && e[0] != null;
        }
        @Override public boolean engineIsCertificateEntry(String alias) {
            Object[] e = ENTRIES.get(alias);
            return e != null && e[0] == null;
        }
        @Override public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Object[]> e : ENTRIES.entrySet()) {
                if (((Certificate[]) e.getValue()[1])[0].equals(cert)) return e.getKey();
            }
            return null;
        }
        @Override public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
        @Override public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /** Generates the pair in software and stores it under the spec's alias with a self-signed certificate. */
    abstract static class Generator extends KeyPairGeneratorSpi {
        private final String algorithm;
        private KeyGenParameterSpec spec;

        Generator(String algorithm) {
            this.algorithm = algorithm;
        }

        @Override public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("needs a KeyGenParameterSpec");
        }

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            spec = (KeyGenParameterSpec) params;
        }

        @Override public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
                // EC is always P-256 and RSA always exponent F4, whatever the spec says;
                // user-authentication requirements are not enforced, unlike on the device.
                if (algorithm.equals("EC")) generator.initialize(new ECGenParameterSpec("secp256r1"));
                else generator.initialize(new RSAKeyGenParameterSpec(spec.getKeySize() > 0 ? spec.getKeySize() : 2048, RSAKeyGenParameterSpec.F4));
                KeyPair pair = generator.generateKeyPair();
                X500Principal subject = spec.getCertificateSubject();
                Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                        subject, spec.getCertificateSerialNumber(), spec.getCertificateNotBefore(), spec.getCertificateNotAfter(),
                        subject, pair.getPublic()).build(new JcaContentSignerBuilder(algorithm.equals("EC") ? "SHA256withECDSA" : "SHA256withRSA").build(pair.getPrivate())));
                ENTRIES.put(spec.getKeystoreAlias(), new Object[]{pair.getPrivate(), new Certificate[]{cert}});
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Rsa extends Generator {
        public Rsa() {
            super("RSA");
        }
    }

    public static final class Ec extends Generator {
        public Ec() {
            super("EC");
        }
    }
}
