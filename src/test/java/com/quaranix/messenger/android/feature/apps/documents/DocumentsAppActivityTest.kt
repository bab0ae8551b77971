package com.quaranix.messenger.android.feature.apps.documents

import android.content.Intent
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.documents.ui.DocumentsFragment
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.fileDetails.FileDetailsActivity
import com.quaranix.winside.engage.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A documents app: its root folder lists the server's rows page after page; a tapped folder opens over it with the add button. */
@RunWith(RobolectricTestRunner::class)
class DocumentsAppActivityTest {
    class HostActivity : app.base.BaseActivity()

    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); signIn(app.sharedPrefsStorage) }

    @After
    fun stop() = net.stop()

    private fun open() = Robolectric.buildActivity(DocumentsAppActivity::class.java, Intent(app, DocumentsAppActivity::class.java)
        .putExtra("senderId", "s1").putExtra("rootFolderId", "root").putExtra("documentAppFolderName", "Files")).setup().get()

    private fun View.editTexts(): List<EditText> =
        if (this is EditText) listOf(this) else (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).editTexts() } }.orEmpty()

    /** Opens the app and, in it, the root's folder d1 (named "Folder"): the screen and the folder's list. */
    private fun openFolder(): Pair<DocumentsAppActivity, DocumentsFragment> {
        net.backend.documents["s1/d1"] = mapOf("id" to "d1", "senderId" to "s1", "parentId" to "root", "name" to "Folder", "folder" to true)
        val activity = open()
        val list = (activity.supportFragmentManager.fragments.single() as DocumentsFragment).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        net.waitFor { list.childCount > 0 }
        list.getChildAt(0).findViewById<View>(R.id.item_root).performClick()
        net.waitFor { activity.supportFragmentManager.fragments.size == 2 }
        val folder = activity.supportFragmentManager.fragments.last() as DocumentsFragment
        return activity to folder
    }

    private fun names(fragment: DocumentsFragment) = fragment.adapter.currentList.orEmpty().map { it.details!!.name }

    @Test
    fun theRootListsEveryRowAndATappedFolderOpensWithTheAddButton() {
        net.backend.documents["s1/d1"] = mapOf("id" to "d1", "senderId" to "s1", "parentId" to "root", "name" to "Folder", "folder" to true)
        (10..21).forEach { net.backend.documents["s1/f$it"] = mapOf("id" to "f$it", "senderId" to "s1", "parentId" to "root", "name" to "file$it") }
        net.backend.documents["s1/inner"] = mapOf("id" to "inner", "senderId" to "s1", "parentId" to "d1", "name" to "inner.pdf")
        val activity = open()
        val root = activity.supportFragmentManager.fragments.single() as DocumentsFragment
        val list = root.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(root.adapter, list.adapter)
        net.waitFor { names(root).size == 13 }
        assertEquals(listOf("Folder") + (10..21).map { "file$it" }, names(root))
        assertEquals(View.GONE, root.binder.addButton.visibility)

        net.waitFor { list.childCount > 0 }
        list.getChildAt(0).findViewById<View>(R.id.item_root).performClick()
        net.waitFor { activity.supportFragmentManager.fragments.size == 2 }
        val folder = activity.supportFragmentManager.fragments.last() as DocumentsFragment
        net.waitFor { names(folder) == listOf("inner.pdf") }
        assertEquals(View.VISIBLE, folder.binder.addButton.visibility)
        assertEquals("inner.pdf", folder.requireView().findViewById<RecyclerView>(R.id.recycler_view).let { net.waitFor { it.childCount == 1 }; it.getChildAt(0) }
            .findViewById<TextView>(R.id.name_text).text.toString())
    }

    /** Turning the device inside a folder keeps the user in that folder, over the root, not on a new root folder. */
    /** A folder tapped in a page's documents tab opens on a documents screen of its own, as a folder (with the add button). */
    @Test
    fun aFolderTappedInAPagesDocumentsTabOpensWithTheAddButton() {
        net.backend.documents["s1/d1"] = mapOf("id" to "d1", "senderId" to "s1", "parentId" to "root", "name" to "Folder", "folder" to true)
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val tab = DocumentsFragment().apply { arguments = android.os.Bundle().apply { putString("appId", "app1"); putString("senderId", "s1"); putString("rootFolderId", "root") } }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        net.waitFor { list.apply { measure(0, 0); layout(0, 0, 1080, 1920) }.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.item_root).performClick()

        val screen = Robolectric.buildActivity(DocumentsAppActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals(View.VISIBLE, (screen.supportFragmentManager.fragments.single() as DocumentsFragment).binder.addButton.visibility)
    }

    @Test
    fun turningTheDeviceInAFolderKeepsThatFolderShown() {
        net.backend.documents["s1/d1"] = mapOf("id" to "d1", "senderId" to "s1", "parentId" to "root", "name" to "Folder", "folder" to true)
        net.backend.documents["s1/inner"] = mapOf("id" to "inner", "senderId" to "s1", "parentId" to "d1", "name" to "inner.pdf")
        val controller = Robolectric.buildActivity(DocumentsAppActivity::class.java, Intent(app, DocumentsAppActivity::class.java)
            .putExtra("senderId", "s1").putExtra("rootFolderId", "root").putExtra("documentAppFolderName", "Files")).setup()
        val list = (controller.get().supportFragmentManager.fragments.single() as DocumentsFragment).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        net.waitFor { list.childCount > 0 }
        list.getChildAt(0).findViewById<View>(R.id.item_root).performClick()
        net.waitFor { controller.get().supportFragmentManager.fragments.size == 2 }

        val fragments = controller.recreate().get().supportFragmentManager.fragments
        assertEquals(2, fragments.size)
        net.waitFor { names(fragments.last() as DocumentsFragment) == listOf("inner.pdf") }
    }

    /** Opened from a notification for a comment, the thread opens once: turning the device does not open it again. */
    @Test
    fun turningTheDeviceDoesNotOpenTheNotifiedCommentThreadAgain() {
        val controller = Robolectric.buildActivity(DocumentsAppActivity::class.java, Intent(app, DocumentsAppActivity::class.java)
            .putExtra("senderId", "s1").putExtra("rootFolderId", "root").putExtra("documentAppFolderName", "Files")
            .putExtra("openSubComment", true).putExtra("mainCommentId", "k1")).setup()
        assertEquals("k1", shadowOf(controller.get()).nextStartedActivity.getStringExtra("parentComment"))
        assertNull(shadowOf(controller.recreate().get()).nextStartedActivity)
    }

    /** A picture uploaded into the folder is listed with the image icon (the server keeps the type it was sent with) and its uploader's name. */
    @Test
    fun anUploadedPictureIsListedWithTheImageIconAndItsUploadersName() {
        net.backend.documents["s1/f1"] = mapOf("id" to "f1", "senderId" to "s1", "parentId" to "root", "name" to "notes.txt")
        val activity = open()
        val root = activity.supportFragmentManager.fragments.single() as DocumentsFragment
        val list = root.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The upload follows the folder's first page, as a user's does (before it, the list holds only the paging's placeholder).
        net.waitFor { names(root) == listOf("notes.txt") }
        root.viewModel.uploadFile("photo.png", "image/png", byteArrayOf(1, 2, 3))
        net.waitFor { names(root).size == 2 && list.childCount == 2 }
        val row = (0 until 2).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.name_text).text.toString() == "photo.png" }
        assertEquals(R.drawable.ic_image, shadowOf(row.findViewById<android.widget.ImageView>(R.id.icon_image).drawable).createdFromResId)
        assertEquals("ada" to View.VISIBLE, row.findViewById<TextView>(R.id.author_text).let { it.text.toString() to it.visibility })
    }

    /**
     * A file uploaded at the end of the root's list takes the section's rounded bottom; the row above it, no longer last, gives it up.
     * One uploaded at the top takes the rounded top from the row below it; the row left last (or first) when the last (or first) is
     * deleted takes the bottom (or top).
     */
    @Test
    fun aFileUploadedAtAnEndTakesTheSectionsEdgeFromTheRowBesideIt() {
        for (n in 1..2) net.backend.documents["s1/f$n"] = mapOf("id" to "f$n", "senderId" to "s1", "parentId" to "root", "name" to "file$n.txt")
        val root = open().supportFragmentManager.fragments.single() as DocumentsFragment
        val list = root.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        fun backgrounds() = (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.item_root).background }
            .map { (it as? android.graphics.drawable.ColorDrawable)?.color ?: shadowOf(it).createdFromResId }
        val (top, white, bottom) = listOf(R.drawable.section_item_top_background, android.graphics.Color.WHITE, R.drawable.section_item_bottom_background)
        net.waitFor { list.childCount == 2 }
        root.viewModel.uploadFile("photo.png", "image/png", byteArrayOf(1, 2, 3))
        net.waitFor { names(root) == listOf("file1.txt", "file2.txt", "photo.png") && list.childCount == 3 }
        assertEquals(listOf(top, white, bottom), backgrounds())
        root.viewModel.uploadFile("a.png", "image/png", byteArrayOf(1, 2, 3))
        net.waitFor { names(root).first() == "a.png" && list.childCount == 4 }
        assertEquals(listOf(top, white, white, bottom), backgrounds())
        // The last file deleted meanwhile (by another member): the row left last takes the rounded bottom once the list reloads.
        net.backend.documents.values.removeIf { it["name"] == "photo.png" }
        root.viewModel.uploadFile("b.png", "image/png", byteArrayOf(1, 2, 3))
        net.waitFor { names(root) == listOf("a.png", "b.png", "file1.txt", "file2.txt") && list.childCount == 4 }
        assertEquals(listOf(top, white, white, bottom), backgrounds())
        // The first file deleted meanwhile: the row left first takes the rounded top once the list reloads.
        net.backend.documents.values.removeIf { it["name"] == "a.png" }
        root.viewModel.uploadFile("z.png", "image/png", byteArrayOf(1, 2, 3))
        net.waitFor { names(root) == listOf("b.png", "file1.txt", "file2.txt", "z.png") && list.childCount == 4 }
        assertEquals(listOf(top, white, white, bottom), backgrounds())
    }

    /** Each row shows its options button (it showed nothing to tap); its Share link copies the file's link. */
    @Test
    fun aRowsOptionsButtonShowsAndItsShareCopiesTheFilesLink() {
        net.backend.documents["s1/f1"] = mapOf("id" to "f1", "senderId" to "s1", "parentId" to "root", "name" to "file1.pdf")
        val root = open().supportFragmentManager.fragments.single() as DocumentsFragment
        val list = root.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        net.waitFor { list.childCount == 1 }
        val menu = list.getChildAt(0).findViewById<android.widget.ImageView>(R.id.menu_button)
        assertEquals(R.drawable.ic_more, menu.drawable?.let { shadowOf(it).createdFromResId })
        menu.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (root.childFragmentManager.fragments.single() as app.timeline.TimelineMoreOptionsSheet).binding.likeButton.performClick()
        assertEquals("https://${app.sharedPrefsStorage.getDomain()}/files/s1/f1",
            app.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun anUnreachableServerLeavesTheFolderEmptyWithItsEmptyView() {
        net.stop()
        val activity = open()
        val root = activity.supportFragmentManager.fragments.single() as DocumentsFragment
        net.waitFor { root.adapter.currentList != null }
        assertEquals(0, root.adapter.itemCount)
        net.waitFor { root.requireView().findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        // It says so (the view model's empty-state text was read by nothing: the view was blank).
        assertEquals("This folder is empty.", root.binder.emptyView.text.toString())
    }

    @Test
    fun aTappedFileOpensItsDetailsUnderTheDetailsOwnTitleOnly() {
        net.backend.documents["s1/f1"] = mapOf("id" to "f1", "senderId" to "s1", "parentId" to "root", "name" to "file1.pdf")
        val activity = open()
        val list = (activity.supportFragmentManager.fragments.single() as DocumentsFragment).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        net.waitFor { list.childCount > 0 }

        list.getChildAt(0).findViewById<View>(R.id.item_root).performClick()
        val details = Robolectric.buildActivity(FileDetailsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        net.waitFor { details.findViewById<TextView>(R.id.fileName).text.toString() == "file1.pdf" }
        assertNull(details.supportActionBar)
    }

    /** An empty folder covers the folder it opens over: a tap on it where the parent's row lies opens nothing more. */
    @Test
    fun anEmptyFolderCoversTheFolderBeneathSoATapOnItOpensNothing() {
        val (activity, folder) = openFolder()
        net.waitFor { folder.binder.emptyView.visibility == View.VISIBLE }
        val row = (activity.supportFragmentManager.fragments.first() as DocumentsFragment).requireView().findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)
        val at = IntArray(2).also(row::getLocationInWindow)
        listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach {
            activity.window.decorView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, it, at[0] + row.width / 2f, at[1] + row.height / 2f, 0))
        }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(2, activity.supportFragmentManager.fragments.size)
    }

    /** In a folder, the add button's "New folder" asks for a name and lists the new folder there; Back shows the root's title again. */
    @Test
    fun aNewFolderMadeInAFolderIsListedThereAndBackShowsTheRootsTitle() {
        net.backend.documents["s1/inner"] = mapOf("id" to "inner", "senderId" to "s1", "parentId" to "d1", "name" to "inner.pdf")
        val (activity, folder) = openFolder()
        net.waitFor { names(folder) == listOf("inner.pdf") }
        assertEquals("Folder", activity.supportActionBar!!.title)

        folder.binder.addButton.performClick()
        val choices = ShadowDialog.getLatestDialog() as AlertDialog
        choices.listView.performItemClick(null, 1, 1)
        val naming = ShadowDialog.getLatestDialog() as AlertDialog
        naming.window!!.decorView.editTexts().single().setText("Plans")
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        net.waitFor { names(folder) == listOf("Plans", "inner.pdf") }
        assertEquals(true, net.backend.documents.values.single { it["name"] == "Plans" }.let { it["parentId"] == "d1" && it["folder"] == true })

        activity.onBackPressed()
        assertEquals("Files", activity.supportActionBar!!.title)
    }

    /** In a folder, the add button's "Upload file" opens the picker; the picked file goes to that folder and is listed there. */
    @Test
    fun aFilePickedWithTheAddButtonIsUploadedToTheFolder() {
        val (activity, folder) = openFolder()

        folder.binder.addButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        val picked = android.net.Uri.fromFile(java.io.File(app.cacheDir, "notes.txt").apply { writeText("hello") })
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, Intent().setData(picked))
        // The upload ends before the folder's first (empty) page is shown: the folder is listed again all the same.
        while (net.backend.documents.values.none { it["name"] == "notes.txt" }) Thread.sleep(10)
        Thread.sleep(300)
        net.waitFor { names(folder) == listOf("notes.txt") }
        assertEquals(listOf("d1", 5), net.backend.documents.values.single { it["name"] == "notes.txt" }.let { listOf(it["parentId"], it["length"]) })
    }
}
