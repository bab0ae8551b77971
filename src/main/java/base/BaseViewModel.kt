/*
 * Gives screens their texts through the translations repository, either as LiveData that follows
 * the loaded translations or, with getString, as a plain String. Most members are aliases: each
 * one-argument variant forwards to getStringLiveData with no format arguments, so they all behave
 * alike, and a change to getStringLiveData changes them all.
 */
package base

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import translations.TranslationsRepository

/** ViewModel base: the screen's texts as LiveData that follow the loaded translations. */
open class BaseViewModel(val translationsRepository: TranslationsRepository) : ViewModel() {

    /**
     * The spread operator passes args on as separate format arguments rather than as one array.
     */
    fun getStringLiveData(@StringRes res: Int, vararg args: Any): LiveData<String> =
        translationsRepository.getStringLiveData(res, *args)

    /**
     * This overload sits beside the vararg stringLiveData below; Kotlin picks this one for a call
     * with only the resource.
     */
    fun stringLiveData(@StringRes res: Int): LiveData<String> = getStringLiveData(res)

    fun string(@StringRes res: Int): LiveData<String> = getStringLiveData(res)

    fun translation(@StringRes res: Int, vararg args: Any): LiveData<String> = getStringLiveData(res, *args)

    fun translate(@StringRes res: Int): LiveData<String> = getStringLiveData(res)

    fun translatedString(@StringRes res: Int): LiveData<String> = getStringLiveData(res)

    fun translatedText(@StringRes res: Int): LiveData<String> = getStringLiveData(res)

    fun h(@StringRes res: Int): LiveData<String> = getStringLiveData(res)

    fun stringResourceLiveData(@StringRes res: Int): LiveData<String> = getStringLiveData(res)

    fun getString(@StringRes res: Int, vararg args: Any): String = translationsRepository.getString(res, *args)

    /**
     * quantity chooses the plural form, and args are passed on separately as its format arguments.
     */
    fun getPluralLiveData(@PluralsRes res: Int, quantity: Int, vararg args: Any): LiveData<String> =
        translationsRepository.getPluralLiveData(res, quantity, *args)

    /** The text [res] formatted with [args], following the loaded translations. */
    fun stringLiveData(@StringRes res: Int, vararg args: Any): LiveData<String> = getStringLiveData(res, *args)
}
