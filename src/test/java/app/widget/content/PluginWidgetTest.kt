package app.widget.content

import android.content.Intent
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.core.dpToPx
import app.network.NetworkFixture
import app.wiki.ui.WikiDetailFragment
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.apps.wikis.WikiAppActivity
import com.quaranix.winside.engage.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A wiki article's plugin widget loads the plugin's page, hands it its init data from the server and takes its height. */
@RunWith(RobolectricTestRunner::class)
class PluginWidgetTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); signIn(app.sharedPrefsStorage) }

    @After
    fun stop() {
        net.stop()
        // FileProvider keeps each authority's folders (this test's storage) in a static table; the next test has its own.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    private lateinit var activity: WikiAppActivity

    /** The article's plugin web view, once its row shows. */
    private fun openPlugin(): WebView {
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "c1", "key" to "wiki", "active" to true))
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules"))
        net.backend.articleWidgets["w1"] = listOf(mapOf("id" to "x1", "key" to "plugin",
            "settings" to mapOf("issuer" to "iss1", "parameters" to mapOf("city" to "Bonn")),
            "content" to mapOf("pluginId" to "pl1", "baseUrl" to "https://plugins.test/weather/", "aspectRatio" to "2:1")))
        val intent = Intent(app, WikiAppActivity::class.java).putExtra("wikiAppClickedWikiId", "w1")
            .putExtra("wikiAppId", "a1").putExtra("senderId", "c1")
        activity = Robolectric.buildActivity(WikiAppActivity::class.java, intent).setup().get()
        val rows = activity.supportFragmentManager.fragments.filterIsInstance<WikiDetailFragment>().last().binding.wikiRecyclerView
        net.waitFor { rows.childCount == 1 }
        return rows.getChildAt(0).findViewById(R.id.pluginWebView)
    }

    private fun WebView.post(message: String, origin: String = "https://plugins.test") =
        (shadowOf(this).getJavascriptInterface("Android") as FilePickerClick).receiveMessage(message, origin)

    @Test
    fun thePluginLoadsGetsItsInitDataAndTakesItsHeight() {
        net.backend.pluginInitData["pl1"] = mapOf("token" to "t-42")
        val web = openPlugin()
        val page = shadowOf(web).lastLoadDataWithBaseURL
        assertEquals("https://plugins.test", page.baseUrl)
        assertTrue(page.data.contains("src=\"https://plugins.test/weather/src?iss=iss1\""))
        assertEquals(app.resources.displayMetrics.widthPixels / 2, web.layoutParams.height)

        web.post("""{"iss":"iss1","sub":"init","jti":"j7"}""")
        net.waitFor { shadowOf(web).lastEvaluatedJavascript?.contains("t-42") == true }
        val init = net.backend.requests.last { it.path!!.endsWith("plugins/pl1/init") }
        assertEquals("j7", init.getHeader("X-Plugin-Jti"))
        assertEquals("""{"city":"Bonn"}""", init.body.readUtf8())
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("plugins.test"))

        web.post("""{"iss":"iss1","sub":"setHeight","height":120}""")
        net.waitFor { web.layoutParams.height == 120.dpToPx }
    }

    /** On a dense screen the plugin's frame (sized in CSS pixels, the screen's dp) is as tall as its view: 2:1 of the width. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xxhdpi")
    fun onADenseScreenThePluginsFrameIsAsTallAsItsView() {
        val web = openPlugin()
        val screen = app.resources.displayMetrics
        assertEquals(screen.widthPixels / 2, web.layoutParams.height)
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("height=\"${(screen.widthPixels / screen.density / 2).toInt()}px\""))
    }

    @Test
    fun messagesOfAnotherIssuerAndRefusedInitsLeaveThePluginAsItIs() {
        val web = openPlugin()
        web.post("""{"iss":"other","sub":"setHeight","height":120}""")
        // Another frame on the page (not the plugin's origin) gets no init, even with the plugin's issuer.
        web.post("""{"iss":"iss1","sub":"init","jti":"j0"}""", "https://elsewhere.test")
        web.post("""{"iss":"iss1","sub":"init","jti":"j7"}""")
        net.waitFor { net.backend.requests.any { it.path!!.endsWith("plugins/pl1/init") } }
        Thread.sleep(200)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("j7"), net.backend.requests.filter { it.path!!.endsWith("plugins/pl1/init") }.map { it.getHeader("X-Plugin-Jti") })

        assertEquals(null, shadowOf(web).lastEvaluatedJavascript)
        assertEquals(app.resources.displayMetrics.widthPixels / 2, web.layoutParams.height)
    }

    @Test
    fun thePluginsFileInputOffersTheCameraBesideTheImagePickerAndHandsThePickedPictureToThePage() {
        val (chooser, picked) = tapImageFileInput(app, openPlugin())
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The chooser's permissions are named in the manifest (Android refuses undeclared ones at once, and the chooser never opens).
        val declared = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        assertTrue(android.Manifest.permission.READ_MEDIA_IMAGES in declared && android.Manifest.permission.CAMERA in declared)
        val photo = camera.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        assertTrue(photo.lastPathSegment!!.matches(Regex("JPEG_\\d{8}_\\d{6}_\\d*\\.jpg")))

        // The picture picked in the chooser goes to the page's file input.
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.parse("content://media/picked/1")))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("content://media/picked/1"), picked())
    }
}

/**
 * What the web view does when a plugin page's file input (for images) is tapped, with the permissions granted and the public
 * pictures folder in the external storage, as on a device: the chooser the app opens, and what the page's input got so far.
 */
internal fun tapImageFileInput(app: android.app.Application, web: WebView): Pair<Intent, () -> List<String>?> {
    shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.CAMERA)
    val pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).apply { mkdirs() }
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(pictures.parentFile!!.toPath())
    var picked: Array<android.net.Uri>? = null
    shadowOf(web).webChromeClient.onShowFileChooser(web, { picked = it }, object : android.webkit.WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = false
        override fun getTitle() = null
        override fun getFilenameHint() = null
        override fun createIntent() = Intent()
    })
    shadowOf(android.os.Looper.getMainLooper()).idle()
    return generateSequence { shadowOf(app).nextStartedActivity }.last() to { picked?.map { it.toString() } }
}
