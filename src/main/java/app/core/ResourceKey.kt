package app.core

import android.content.res.Resources

/** The key a resource's downloaded translation is stored under: the resource's entry name. */
fun resourceKey(resources: Resources, id: Int): String = resources.getResourceEntryName(id)
