package text

import android.content.res.Resources

/** The application's resources for texts (binding 135). */
class ResourceProvider(val resources: Resources)
