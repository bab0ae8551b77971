package webview

/** Helpers for the app's WebViews; the terms screen is given one. */
class WebViewUtils
