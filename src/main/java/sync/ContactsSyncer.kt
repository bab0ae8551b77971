package sync

import app.prefs.shared.SharedPrefsStorage
import base.FeatureManager
import com.squareup.moshi.Moshi
import dao.ActiveChannelDao
import data.ContactsCache
import files.FileSource
import okhttp3.OkHttpClient
import utils.IoUtils
import kotlin.coroutines.CoroutineContext

/** The contacts' sync over its own HTTP client (binding 48). */
class ContactsSyncer(
    val config: String,
    val dispatcher: CoroutineContext,
    val okHttpClient: OkHttpClient,
    val moshi: Moshi,
    val activeChannelDao: ActiveChannelDao,
    val sharedPrefsStorage: SharedPrefsStorage,
    val fileSource: FileSource,
    val ioUtils: IoUtils,
    val featureManager: FeatureManager,
    val contactsCache: ContactsCache,
)
