package ui

import android.widget.TextView
import app.setup.setVisible

/** Shows this translate toggle only on an item that can be translated. */
fun TextView.bindTranslatedLabel(translatable: Boolean) = setVisible(translatable)
