package com.quaranix.messenger.android.io.persistence.data

/** The look of a button widget; the constants the button holder tells apart. */
enum class ButtonStyle {
    BTN_DEFAULT,
    BTN_PRIMARY,
    BTN_SUCCESS,
    BTN_INFO,
    BTN_WARNING,
    BTN_DANGER,
}
