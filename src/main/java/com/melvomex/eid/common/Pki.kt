package com.melvomex.eid.common

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import org.spongycastle.asn1.x500.X500Name
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder
import org.spongycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder
import org.spongycastle.util.io.pem.PemObject
import org.spongycastle.util.io.pem.PemWriter
import java.io.ByteArrayInputStream
import java.io.StringWriter
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.cert.CertificateFactory
import java.util.Date
import javax.security.auth.x500.X500Principal

/**
 * The user's RSA key pair in the Android key store, its certificate request and the certificate
 * the server issues for it.
 */
class Pki {
    /**
     * Used by load and createCsr until generateKeyPair replaces it.
     */
    private var alias = "gss_eid"
    private var privateKey: PrivateKey? = null
    private var publicKey: PublicKey? = null

    fun generateKeyPair(alias: String, cn: String, phone: String, serial: BigInteger?, start: Date, end: Date) {
        this.alias = alias
        val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE)
        // The key can only sign, and only with SHA-256 and PKCS#1 padding. A null serial becomes
        // 1. The key store gives the pair a self-signed certificate with this subject and
        // validity.
        generator.initialize(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                .setKeySize(2048)
                .setCertificateSubject(X500Principal("CN=$cn"))
                .setCertificateSerialNumber(serial ?: BigInteger.ONE)
                .setCertificateNotBefore(start)
                .setCertificateNotAfter(end)
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                .build()
        )
        val pair = generator.generateKeyPair()
        privateKey = pair.private
        publicKey = pair.public
    }

    fun load() {
        val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }
        // If nothing is stored under alias, getKey returns null and the cast throws.
        privateKey = keyStore.getKey(alias, null) as PrivateKey
        publicKey = keyStore.getCertificate(alias).publicKey
    }

    /** PKCS#10 request for the loaded key, signed with it, as PEM. */
    fun createCsr(dn: String): String? {
        // Needs generateKeyPair or load first; both keys are null before that.
        val request = JcaPKCS10CertificationRequestBuilder(X500Name(dn), publicKey)
            .build(JcaContentSignerBuilder("SHA256withRSA").build(privateKey))
        val out = StringWriter()
        PemWriter(out).use { it.writeObject(PemObject("CERTIFICATE REQUEST", request.encoded)) }
        return out.toString()
    }

    /** Puts the issued certificate (PEM or base64 DER) on the key entry of [alias]. */
    fun loadCertificate(alias: String, certificate: String) {
        // Removing the armour lines leaves the base64 body, so bare base64 DER decodes the same
        // way.
        val der = Base64.decode(
            certificate.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", ""),
            Base64.DEFAULT
        )
        val cert = CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(der))
        val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }
        // Stores the existing private key again with the issued certificate as its one-element
        // chain, replacing the self-signed one.
        keyStore.setKeyEntry(alias, keyStore.getKey(alias, null), null, arrayOf(cert))
    }

    companion object {
        private const val ANDROID_KEY_STORE = "AndroidKeyStore"
        /**
         * Null if the system property is unset.
         */
        val LINE_SEPARATOR: String? = System.getProperty("line.separator")
    }
}
