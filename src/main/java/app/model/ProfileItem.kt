/*
 * Writes a profile's fields to a Parcel and rebuilds it from one, so screens can pass it in
 * intents or bundles.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

/** A profile: its id, names, image, a timestamp and further texts, passed between screens. */
class ProfileItem(
    @JvmField val id: String,
    val name: String?,
    val initials: String?,
    val imageUrl: String?,
    val modified: Long,
    val email: String?,
    val phone: String?,
    val department: String?,
    val location: String?,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        listOf(name, initials, imageUrl).forEach(dest::writeString)
        // The timestamp sits between the two groups of strings, and the reader must take the
        // values in exactly this order.
        dest.writeLong(modified)
        listOf(email, phone, department, location).forEach(dest::writeString)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProfileItem> {
            // Reads the values back in write order; a null id comes back as an empty string.
            override fun createFromParcel(source: Parcel) = ProfileItem(source.readString().orEmpty(), source.readString(),
                source.readString(), source.readString(), source.readLong(), source.readString(), source.readString(),
                source.readString(), source.readString())

            override fun newArray(size: Int) = arrayOfNulls<ProfileItem>(size)
        }
    }
}
