/*
 * Converts a notification channel's id, name and description to and from a Parcel. It does this as
 * three non-null strings, written and read in the same order.
 */
package com.dradario.plugins.localnotifications.entity

import android.os.Parcel
import android.os.Parcelable

data class NotificationChannelInfo(val id: String, val name: String, val description: String) : Parcelable {
    /**
     * Reads must follow writeToParcel's order (id, name, then description), and each !! throws if
     * a string comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android unparcels through that field, and newArray
     * returns null slots to be filled.
     */
    companion object CREATOR : Parcelable.Creator<NotificationChannelInfo> {
        override fun createFromParcel(parcel: Parcel): NotificationChannelInfo {
            return NotificationChannelInfo(parcel)
        }

        override fun newArray(size: Int): Array<NotificationChannelInfo?> {
            return arrayOfNulls(size)
        }
    }
}
