/*
 * Holds the state shared by the password and security screens: the required password complexity,
 * the stored lock password, biometric permission and the app-lock time-out. On creation it picks
 * the complexity from an app-lock restriction or the user's saved value, and seeds a salt and IV
 * when no password is stored. encryptPassword and saveEncryptedPassword both derive keys from that
 * stored salt and IV. unlock restarts the time-out, and resetApp signs the user out and clears the
 * lock.
 */
package com.quaranix.messenger.android.feature.settings.password

import android.content.Intent
import android.util.Base64
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity
import base.BaseViewModel
import crypto.PasswordEncryption
import dagger.hilt.android.lifecycle.HiltViewModel
import logout.LogoutUseCase
import share.SourceInfo as SourceOption
import errors.ErrorHandler
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import io.reactivex.disposables.CompositeDisposable
import security.PasswordComplexity
import settings.AppLockTimeOutDelegate
import app.prefs.shared.SharedPrefsStorage
import translations.TranslationsRepository
import app.core.SourceValidationViewModel
import utils.randomString
import utils.sourcesOf

@HiltViewModel
class SecurityViewModel @Inject constructor(
    val sharedPrefsStorage: SharedPrefsStorage,
    private val encryption: PasswordEncryption,
    private val logoutUseCase: LogoutUseCase,
    private val appLockTimeOutDelegate: AppLockTimeOutDelegate,
    private val errorHandler: ErrorHandler,
    translationsRepository: TranslationsRepository,
) : BaseViewModel(translationsRepository) {

    private val disposables = CompositeDisposable()
    /**
     * state is the one MediatorLiveData behind both resetAppMediator and credentials, so sources
     * added through either reach the same observers.
     */
    val state = MediatorLiveData<Any>()
    val complexity = MutableLiveData<PasswordComplexity>()
    val hasPassword: Boolean
    val isBiometricAllowed: Boolean

    init {
        // The restricted app-lock complexity applies only while the restriction is on and its
        // time-out has not expired. Otherwise the user's saved value is used, defaulting to "LOW".
        val complexityPref =
            if (sharedPrefsStorage.isAppLockRestricted() && !appLockTimeOutDelegate.isExpired) {
                sharedPrefsStorage.getAppPasswordComplexity()
            } else {
                sharedPrefsStorage.settings.getString("key_users_password_complexity", "LOW").get()
            }
        // valueOf throws IllegalArgumentException if the stored name matches no PasswordComplexity
        // constant, which fails construction.
        complexity.value = PasswordComplexity.valueOf(complexityPref)

        // A new salt and IV are written only when no password is stored and one of them is
        // missing. While a password exists they are kept, because both encryption methods derive
        // from them.
        if (sharedPrefsStorage.getEncryptedLockPassword().isEmpty() &&
            (sharedPrefsStorage.getEncryptedSalt().isEmpty() || sharedPrefsStorage.getEncryptedIv().isEmpty())
        ) {
            with(sharedPrefsStorage.sharedPreferences.edit()) {
                // The salt is 20 random characters and the IV is 16. apply updates the in-memory
                // preferences at once and writes to disk in the background.
                putString("key_encrypted_salt", randomString(20))
                putString("key_encrypted_iv", randomString(16))
                apply()
            }
        }

        // Both flags are read once at construction. canUseBiometrics instead re-reads the
        // permission on each call and also accepts forced biometric unlock.
        hasPassword = sharedPrefsStorage.isFullyLoggedIn()
        isBiometricAllowed =
            sharedPrefsStorage.settings.getBoolean("key_restriction_allow_biometrics", false).get()
    }

    /** The app lock's time-out, as the password screen reads it. */
    val appLock: AppLockTimeOutDelegate get() = appLockTimeOutDelegate

    /** Whether the app lock is on, as the security screen reads it. */
    val appLockManager: SharedPrefsStorage get() = sharedPrefsStorage

    /**
     * Computed again on every read, so it follows preference changes that isBiometricAllowed
     * misses.
     */
    val biometricsAllowed: Boolean get() = canUseBiometrics()

    fun loadString(res: Int) = getStringLiveData(res)

    /**
     * Each count becomes a SourceOption with no values. They are passed to sourcesOf in the order
     * length, number, lower, upper, followed by the translations.
     */
    fun buildRules(
        length: Int,
        number: Int,
        lower: Int,
        upper: Int,
    ): SourceValidationViewModel =
        sourcesOf(
            SourceOption(emptyArray(), length),
            SourceOption(emptyArray(), number),
            SourceOption(emptyArray(), lower),
            SourceOption(emptyArray(), upper),
            translationsRepository,
        )

    /**
     * Any exception, from the derivation or from the re-save, returns null instead of propagating.
     */
    fun encryptPassword(password: String): String? = try {
        with(sharedPrefsStorage) {
            // Passwords stored with an older key version are re-saved before deriving the current key
            if (settings.getInteger("encryption_key_version", 0).get() < 1) {
                saveEncryptedPassword(
                    encryption.deriveKeyString(
                        128,
                        getEncryptedLockPassword(),
                        password,
                        getEncryptedIv(),
                        getEncryptedSalt(),
                        "PBKDF2WithHmacSHA1"
                    )
                )
            }
            // The result is the 256-bit derivation, taken from the stored values as they stand
            // after any re-save above.
            encryption.deriveKeyString(
                256,
                getEncryptedLockPassword(),
                password,
                getEncryptedIv(),
                getEncryptedSalt(),
                "PBEWithHmacSHA256AndAES_128"
            )
        }
    } catch (e: Exception) {
        null
    }

    /**
     * Either the restriction setting or forced biometric unlock is enough.
     */
    fun canUseBiometrics(): Boolean =
        sharedPrefsStorage.settings.getBoolean("key_restriction_allow_biometrics", false).get() ||
            sharedPrefsStorage.isForcedBiometricUnlock()

    fun saveEncryptedPassword(password: String) {
        val iv = sharedPrefsStorage.getEncryptedIv()
        val salt = sharedPrefsStorage.getEncryptedSalt()
        // The AES key is derived from the password itself with the stored salt. The IV string's
        // bytes serve as the GCM nonce.
        val key = encryption.deriveKeyBytes(256, password, salt, "PBEWithHmacSHA256AndAES_128")
        val secret = SecretKeySpec(key, "AES")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, secret, IvParameterSpec(iv.toByteArray()))
        val newLockPassword = Base64.encodeToString(
            cipher.doFinal(password.toByteArray()),
            Base64.DEFAULT
        )
        with(sharedPrefsStorage.settings) {
            getString("key_encrypted_lock_password", "").set(newLockPassword)
            // complexity.value!! throws NullPointerException if complexity was set to null after
            // init. Writing version 1 marks the migration in encryptPassword as done.
            getString("key_users_password_complexity", "").set(complexity.value!!.name)
            getInteger("encryption_key_version", 0).set(1)
        }
    }

    /**
     * Marks the app unlocked and cancels any running lock job before launching a new time-out, so
     * only the latest time-out stays active.
     */
    fun unlock() {
        val delegate = appLockTimeOutDelegate
        Logger.log("unlock() called")
        delegate.isUnlocked.value = true
        delegate.lockJob?.cancel()
        delegate.lockJob = delegate.scope.launch { delegate.startTimeOut() }
    }

    override fun onCleared() {
        disposables.clear()
    }

    /** The password screen's model: its button texts join here as they load. */
    val resetAppMediator: MediatorLiveData<Any> get() = state

    /** Where the joined button texts are set. */
    val credentials: MediatorLiveData<Any> get() = state

    /**
     * Same lookup as loadString, under the name the dialog code uses.
     */
    fun dialogResult(res: Int) = getStringLiveData(res)
    /** Whether entering the password is locked for now. */
    val lockState = security.LockState()

    /** The confirmation the password screen is to ask (title, message, yes and no texts) and where its answer goes; null once asked. */
    val confirmation = MutableLiveData<Pair<IntArray, MutableLiveData<Boolean?>>?>()

    /** Has the password screen ask to confirm with these texts; answers true, false, or null when dismissed. */
    fun showConfirmation(title: Int, message: Int, positive: Int, negative: Int): LiveData<Boolean?> =
        MutableLiveData<Boolean?>().also { confirmation.value = intArrayOf(title, message, positive, negative) to it }

    /**
     * Resets the app from the lock screen whose password is not known: signs the user out and turns the lock off (its
     * password, biometric unlock and failed attempts go), then starts over at onboarding from [button]'s screen.
     */
    fun resetApp(button: View) {
        // Runs on IO: logout first, then clear the lock password and the failed-attempt count,
        // then turn off biometric unlock. Only after that does it switch to Main to start
        // onboarding.
        viewModelScope.launch(Dispatchers.IO) {
            logoutUseCase.logout()
            with(sharedPrefsStorage.preferences) {
                getString("key_encrypted_lock_password", "").set("")
                // The counter goes back to 0, so a lock set up later starts with no earlier failed
                // attempts.
                getInteger("key_user_invalid_app_unlock_attempts", 0).set(0)
            }
            sharedPrefsStorage.setBiometricUnlockEnabled(false)
            withContext(Dispatchers.Main) {
                // NEW_TASK together with CLEAR_TASK clears the existing task, leaving onboarding
                // as its only activity.
                button.context.startActivity(Intent(button.context, OnBoardingActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
        }
    }
}
