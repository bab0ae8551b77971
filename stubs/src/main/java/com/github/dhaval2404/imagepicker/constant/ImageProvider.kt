// Stand-in for the image picker library (com.github.dhaval2404.imagepicker), which no registry here serves: only the members this app calls.
package com.github.dhaval2404.imagepicker.constant

/** Where the picked image comes from. */
enum class ImageProvider {
    GALLERY,
    CAMERA
}
