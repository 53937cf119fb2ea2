/*
 * Provides AES encryption of strings and files with a key held in the Android keystore under
 * encKeyAlias, password-keyed AES helpers that return Base64, an MD5 hex helper, and CMS signature
 * checking against a CA certificate kept in the same keystore. setEncryptionKey must run before
 * any CBC function: it unwraps an AES key with the RSA private key stored as "gss_eid" and saves
 * it under encKeyAlias, which every CBC function reads back. Every CBC ciphertext, in a file or in
 * Base64, begins with its 16-byte IV, and the decrypt functions read that IV back before the
 * ciphertext. The suspend functions run their blocking keystore and file work on the IO dispatcher
 * and await the result.
 */
@file:JvmName("CrypTools")

package com.melvomex.eid.common

import android.security.keystore.KeyProperties
import android.security.keystore.KeyProtection

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.cert.CertPathValidator
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.PKIXParameters
import java.security.cert.X509Certificate
import java.util.ArrayList

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.text.Charsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import org.spongycastle.cert.X509CertificateHolder
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter
import org.spongycastle.cms.CMSSignedData
import org.spongycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder
import org.spongycastle.util.Selector
import org.spongycastle.util.encoders.Base64

/**
 * Keystore alias written by setEncryptionKey and read by all four CBC functions; if it is absent,
 * getKey returns null and their cast to SecretKey throws.
 */
const val encKeyAlias = "gss_eid_enc"

@Throws(
    InvalidKeyException::class,
    NoSuchAlgorithmException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class,
    NoSuchPaddingException::class
)
/**
 * Inverse of encryptPK. The password's UTF-8 bytes are the AES key itself, so they must be 16, 24
 * or 32 bytes long or init throws InvalidKeyException; for example, "abcdefghijklmnop" gives 16
 * bytes and AES-128, while a 10-character password fails.
 */
fun decrypt(password: String, enc:String): String {
    val aeskeyspec = SecretKeySpec(password.toByteArray(charset("UTF-8")), "AES")
    val iv = ByteArray(16)
    val charArray = password.toCharArray()
    var i = 0
    val length = minOf(charArray.size, iv.size)
    while (i < length) {
        iv[i] = charArray[i].toByte()
        i++
    }
    val ivspec = IvParameterSpec(iv)

    val cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING")
    cipher.init(Cipher.DECRYPT_MODE, aeskeyspec)
    // enc must be Base64 of whole 16-byte blocks with valid PKCS5 padding; a wrong password
    // usually shows up here as BadPaddingException.
    val original = cipher.doFinal(Base64.decode(enc))
    return String(original, Charsets.UTF_8)
}

/**
 * Reverses the file form of encryptCBC: reads the 16-byte IV from the start of cipheredFile, then
 * streams the remaining ciphertext through the cipher into plainFile in 1024-byte chunks.
 */
suspend fun decryptCBC(plainFile: File, cipheredFile: File){
    GlobalScope.async(Dispatchers.IO) {
        val keyStore =KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        // read Initialisation Vector
        val iv = ByteArray(16)
        val fis = FileInputStream(cipheredFile)
        // Reading the IV first moves the stream past it, so the CipherInputStream built on the
        // same stream sees only ciphertext.
        fis.read(iv)

        // decrypt the rest of the file into plainFile
        val fos = FileOutputStream(plainFile)
        val ivspec = IvParameterSpec(iv)

        val key= keyStore.getKey(encKeyAlias, null) as SecretKey

        val cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
        cipher.init(Cipher.DECRYPT_MODE, key, ivspec)

        val cips = CipherInputStream(fis, cipher)
        val b = ByteArray(1024)
        var byteReads: Int

        // The loop ends when read returns -1 at end of stream; the cipher stream strips the
        // padding when it finishes the last block.
        while (cips.read(b).also { byteReads = it } > 0) {
            fos.write(b, 0, byteReads)
        }
        fos.flush()
        fis.close()
        fos.close()
        return@async
    }.await()
}


/**
 * Expects Base64 of IV followed by ciphertext, as built by the string form of encryptCBC. A
 * decoded input shorter than 16 bytes makes copyOfRange throw before any decryption.
 */
suspend fun decryptCBC(cipherText : String):  String{
    return GlobalScope.async(Dispatchers.IO){
        val keyStore =KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        val decrypt: ByteArray = Base64.decode(cipherText)
        // The first 16 bytes are the IV; for example, a 44-character input decodes to 32 bytes,
        // giving a 16-byte IV and one 16-byte block of ciphertext.
        val IV = decrypt.copyOfRange(0, 16)
        val encText = decrypt.copyOfRange(16, decrypt.size)

        val ivspec = IvParameterSpec(IV)


        val key: SecretKey = keyStore.getKey(encKeyAlias, null) as SecretKey
        val cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
        cipher.init(Cipher.DECRYPT_MODE, key, ivspec)

        val decryptedByteValue = cipher.doFinal(encText)
        String(decryptedByteValue,Charsets.UTF_8)
    }.await()
}

/**
 * Encrypts plainFile into cipheredFile as the IV followed by the CBC ciphertext. Any exception is
 * printed and rethrown, so it reaches the caller through await.
 */
suspend fun encryptCBC(plainFile : File, cipheredFile : File){
    GlobalScope.async(Dispatchers.IO) {
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)

            // read plainFile as a stream
            val fis = FileInputStream(plainFile)

            val key: SecretKey = keyStore.getKey(encKeyAlias, null) as SecretKey
            val cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
            // No IV is passed, so the cipher creates a random one; the stored key requires
            // randomized encryption, which is why the IV is read back from the cipher after init.
            cipher.init(Cipher.ENCRYPT_MODE, key)

            val cipherInputStream = CipherInputStream(fis, cipher)

            // write the IV, then the encrypted stream, to cipheredFile; decryptCBC reads the IV
            // back from the first block
            val fos = FileOutputStream(cipheredFile)
            // The IV has to be written before any ciphertext, because decryptCBC takes the first
            // 16 bytes of the file as the IV.
            fos.write(cipher.iv)
            val b = ByteArray(1024)
            var i: Int
            while (cipherInputStream.read(b).also { i = it } > 0) {
                fos.write(b, 0, i)
            }
            fos.flush()
            fos.close()
            fis.close()
            return@async
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }.await()
}

/**
 * Returns Base64 of IV plus ciphertext; for example, "hi" is 2 bytes, which pads to one 16-byte
 * block, and with the 16-byte IV makes 32 bytes, or 44 Base64 characters.
 */
suspend fun encryptCBC(plainText : String):  String{
    return GlobalScope.async(Dispatchers.IO){
        val keyStore =KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        // use aes for key and set Mode to PKCS7Padding
        val key : SecretKey = keyStore.getKey(encKeyAlias, null) as SecretKey
        val cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val byteArrayCipherText = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))

        //add IV to byteAarray
        val byteIV = cipher.iv
        // IV first and ciphertext second is the layout that decryptCBC splits with copyOfRange.
        val concateByteArray = byteIV + byteArrayCipherText
        Base64.toBase64String(concateByteArray)
    }.await()
}

@Throws(
    InvalidKeyException::class,
    NoSuchAlgorithmException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class,
    NoSuchPaddingException::class
)
/**
 * Uses the same password-as-key rule as decrypt, so decrypt(password, encryptPK(password, text))
 * returns text. No IV is involved, so equal inputs always give the same output.
 */
fun encryptPK(password : String , text : String): String {
    val aeskeyspec = SecretKeySpec(password.toByteArray(charset("UTF-8")), "AES")
    val cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING")
    cipher.init(Cipher.ENCRYPT_MODE, aeskeyspec)
    val original = cipher.doFinal(text.toByteArray(charset("UTF-8")))
    return Base64.toBase64String(original)
}
@Throws(
    IOException::class,
    KeyStoreException::class,
    NoSuchAlgorithmException::class,
    CertificateException::class
)

/**
 * Returns the certificate stored under "gss_eid", the alias whose private key setEncryptionKey
 * uses, or null when the keystore has no entry under that alias.
 */
fun getCertificate(): Certificate? {
    val keyStore =KeyStore.getInstance("AndroidKeyStore")
    keyStore.load(null)
    return keyStore.getCertificate("gss_eid")
}

/**
 * Returns the lowercase hex MD5 of the string's UTF-8 bytes, always two digits per byte and so 32
 * characters. If MD5 is unavailable, the trace is printed and an empty string is returned.
 */
fun md5(s:String): String {
    var hashText = ""
    try {
        val md = MessageDigest.getInstance("MD5")
        md.update(s.toByteArray(Charsets.UTF_8))
        val digest = md.digest()

        val hexString = StringBuffer()
        var i = 0
        val ie = digest.size - 1
        while (i <= ie) {
            // Masking with 0xFF turns a negative byte into its unsigned value before formatting;
            // for example, byte -1 becomes 255 and prints "ff", and byte 10 prints "0a".
            hexString.append(String.format("%02x", 0xFF and digest[i++].toInt()))
        }
        hashText = hexString.toString()

    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    return hashText
}

/**
 * encKey is an AES key encrypted with RSA PKCS1 for the "gss_eid" key pair. It is decrypted with
 * the private key and stored under encKeyAlias, limited to CBC mode, PKCS7 padding and randomized
 * encryption.
 */
suspend fun setEncryptionKey(encKey : ByteArray) {
    GlobalScope.async(Dispatchers.IO) {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val privateKey = keyStore.getKey("gss_eid", null) as PrivateKey
        // unwrap the AES key with the RSA private key
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        val decodedEncKey = cipher.doFinal(encKey)

        val aesSKey = SecretKeySpec(decodedEncKey, "AES")
        // The old entry is deleted so the new key replaces it; anything encrypted under the old
        // key can no longer be decrypted afterwards.
        if (keyStore.containsAlias(encKeyAlias)) {
            keyStore.deleteEntry(encKeyAlias)
        }
        // store the AES key under the encryption alias
        keyStore.setEntry(
            encKeyAlias, KeyStore.SecretKeyEntry(aesSKey),
            KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setDigests()
                .setRandomizedEncryptionRequired(true)
                .build()
        )
    }.await()
}

/**
 * Returns true only when every CMS signer's signature verifies against its embedded certificate
 * and the collected certificates pass PKIX validation against the trusted certificate entries in
 * the keystore. Any exception becomes false.
 */
suspend fun verifySign(signedByteArray: ByteArray):Boolean{
    return GlobalScope.async(Dispatchers.IO){
    try {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")

        keyStore.load(null)
        val caAlias = "gss_eid_ca_bronze"
        // The embedded CA certificate is added only when the alias does not yet hold a certificate
        // entry, so later calls reuse the stored one.
        if (!keyStore.isCertificateEntry(caAlias)) {
            val caB64 =
                "MIIFnzCCA4egAwIBAgITHgAAAAs5yDsiuFQuGgAAAAAACzANBgkqhkiG9w0BAQsFADBmMQswCQYDVQQGEwJJUjEXMBUGA1UEChMOSS5SLkdvdmVybm1lbnQxEDAOBgNVBAsTB1Jvb3QgQ0ExLDAqBgNVBAMTI0lzbGFtaWMgUmVwdWJsaWMgb2YgSXJhbiBSb290IENBLUczMB4XDTIwMDgxMTExMDM0MloXDTIzMDgxMTExMTM0MlowgakxCzAJBgNVBAYTAklSMQ8wDQYDVQQIEwZUZWhyYW4xGTAXBgNVBAoTEE5vbi1Hb3Zlcm5tZW50YWwxEDAOBgNVBAsTB1RlY3Zlc3QxJDAiBgNVBAsTG1NtYXJ0IFRydXN0IEludGVybWVkaWF0ZSBDQTE2MDQGA1UEAxMtU21hcnQgdHJ1c3QgcHJpdmF0ZSBpbnRlcm1lZGlhdGUgYnJvbnplIENBLUczMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA+r7QHFE42Gi+arMqnaaYVsqDtsvKIDQ+YgsMMFrTqXC52EOleBJjTXU0sOVnDzQNyTWh4gcH8AfGONMe2ya4y0OG0KV9qxd5CxgkUi/5N6LfI+kKQmaN2PR3B9VnNI9g+AMfA5urRLVWzJNy6ElbumkjjnFHhR0Daw7C1eTo37Rm5pYwNrlx0sOsNGVtQwOAWIjamntRmZSpH22cVHilYEhFiWYF3n2Qukqjve4bwz8pjv5fHJUXPXPGKFUMJotqihJ0zuw1UmobXej9bKvtju0kfwjwVFSkZtmA4ECD1K6b0aqQCkSzlsTxAyI8buzCq6Dij8PQOuke9O6fAL8qvwIDAQABo4IBADCB/TAdBgNVHQ4EFgQUQ8HfQun5vFzQAmXv4e7mj3rPwnswHwYDVR0jBBgwFoAUdxHZl1QovHr3etnTgo7AcUREJBgwMgYDVR0fBCswKTAnoCWgI4YhaHR0cDovL2NybC5yY2EuZ292LmlyL2lyaWNhRzMuY3JsMGMGA1UdIARcMFowWAYHYIJsZQEBATBNMEsGCCsGAQUFBwIBFj9odHRwczovL2NhLnNtYXJ0dHJ1c3Rjby5pci9pbmRleC5waHA/cmVzb3VyY2U9cGRmLWRsJnBkZj0wMi5wZGYwEgYDVR0TAQH/BAgwBgEB/wIBADAOBgNVHQ8BAf8EBAMCAYYwDQYJKoZIhvcNAQELBQADggIBAKKlpCU1BAOwj4upOoX7sAJfvSCnZCPIVp+PLsrpafuhEm3gI7zmTBO8pDCoIIjekL/2p7ZlNcuMJ8msHzACnBpFl+3EjSDifCGd04BfCBZE0d1+BZ3/5osU0AXdihAttydKCHTJxE1IC0L0Smvf5UoZp/0m1JhhpHbc1AGK9tmx3q+sXMo7H0Mozjyn4sbw9yK26YTjgmR0/G+IACIFON9CIzve5PJtRqwshDr86YqNC+tqPmIHMAYGbTXyzFOVJyRoe9GbKA1uUctc37r6jxLUwriiyO3OLYPA5lby9i08dKTwMJTDcmpknRba+J3I5KEOu9kWW5K41LR9pknALUS3+Nj8T5StiPh6UUwExhoyHYLg9BnpV0OYXCDi82BU9nnvg7oVCjOTXe0TVLtOCTr5PhAPeAq5EluNxS6zdLF63UtCVfQFcDv6j4knqZrGgYr86Iera/V3iar4wcKBczXb44rFVvDs3L11USOWr3gbSpJ+7x/kfw7pv6D43nrT8hqOskSq2EcV4INMXhw8WQx4s/YOiRS52aZHEk5sSuNts5COUAkmfZvhcTEauUylq8zUIum6vKQcXOAyEYZoOmJIofF66fyDKJ7V6lMH549PqarXog5mbIeQYs5vmV7oaBDutIPa03dXPKWA/OaRN7F9qhR8UgIC2veE69knzU84"
            val stream = ByteArrayInputStream(Base64.decode(caB64))
            val cacert = CertificateFactory.getInstance("X.509").generateCertificate(stream) as? X509Certificate
            keyStore.setCertificateEntry(caAlias, cacert)
        }
        val signedData = CMSSignedData(signedByteArray)
        val store = signedData.certificates
        val certList =  ArrayList<X509Certificate>()
        for (signer in signedData.signerInfos.signers) {
            @Suppress("UNCHECKED_CAST")
            val certHolder = store.getMatches(signer.sid as Selector<X509CertificateHolder>).iterator().next() as X509CertificateHolder
            val cert = JcaX509CertificateConverter().getCertificate(certHolder)
            certList.add(cert)
            // Stops at the first signer whose signature fails.
            if (!signer.verify(JcaSimpleSignerInfoVerifierBuilder().build(cert))) return@async false
        }
        // The path holds the signer certificates in signer order; with a single signer, that
        // certificate must be issued directly by a trusted keystore certificate.
        val certPath = CertificateFactory.getInstance("X.509").generateCertPath(certList)
        val pkixParameters = PKIXParameters(keyStore)
        // Revocation is not checked, so validation needs no revocation data.
        pkixParameters.isRevocationEnabled = false
        val certPathValidator = CertPathValidator.getInstance("PKIX")
        // validate throws on any path failure, and the catch turns that into false; reaching the
        // next line means the path is valid.
        certPathValidator.validate(certPath, pkixParameters)
        return@async true
    } catch (e: Exception) {
        return@async false
    }
    }.await()

}
