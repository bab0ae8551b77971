package resources

import android.content.res.Resources

/** The application's resources, handed out by the object graph (binding 115). */
class ResourcesHolder(val resources: Resources)
