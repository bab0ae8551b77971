package links

import melmetor.WebChromeFileChooser
import poll.WidgetCallback

/** A screen showing widgets: their links, their actions and options, and their web views' file choosers. */
interface LinkHandler {
    fun openUrl(url: String)

    fun onWidgetActionTriggered(componentType: Int, widgetId: String, optionId: String, uiCallBack: WidgetCallback, toggleState: Boolean)

    fun onWidgetOptionSelected(widgetId: String, optionId: String, value: String?, componentType: Int, uiCallBack: WidgetCallback)

    fun createUiCallback(): WebChromeFileChooser
}
