package contacts

import android.content.Context
import app.core.ChatUserHelper

/** The contact helpers the screens share: the application context and the chat user helper (binding 118). */
class ContactsHelper(val context: Context, val chatUserHelper: ChatUserHelper)
