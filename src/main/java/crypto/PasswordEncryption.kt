package crypto

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * The app-lock password is kept only encrypted with a key derived from itself, so an entered
 * password is checked by encrypting it the same way and comparing the results.
 */
class PasswordEncryption {

    /** A [keyLength]-bit key derived from [password] and [salt] with the key derivation [algorithm]. */
    fun deriveKeyBytes(keyLength: Int, password: String, salt: String, algorithm: String): ByteArray =
        SecretKeyFactory.getInstance(algorithm)
            .generateSecret(PBEKeySpec(password.toCharArray(), salt.toByteArray(), ITERATIONS, keyLength))
            .encoded

    /**
     * [password] encrypted (AES/GCM, Base64) with the key derived from it as [deriveKeyBytes]
     * does: the form in which [stored] was saved, so the two are equal for the right password.
     */
    @Suppress("UNUSED_PARAMETER")
    fun deriveKeyString(keyLength: Int, stored: String, password: String, iv: String, salt: String, algorithm: String): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(deriveKeyBytes(keyLength, password, salt, algorithm), "AES"), IvParameterSpec(iv.toByteArray()))
        return Base64.encodeToString(cipher.doFinal(password.toByteArray()), Base64.DEFAULT)
    }

    private companion object {
        const val ITERATIONS = 10_000
    }
}
