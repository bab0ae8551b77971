package web

import melmetor.WebChromeFileChooser

/** A screen showing web content whose file inputs it answers with a chooser. */
interface WebViewHost {
    fun createFileChooser(): WebChromeFileChooser
}
