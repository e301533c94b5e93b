/*
 * Holds everything one notification displays: an id, a title, optional text and group key, a color
 * and an icon resource. It is converted field by field to and from a Parcel in a fixed order.
 */
package com.dradario.plugins.localnotifications.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * showNotification passes id to NotificationManagerCompat.notify, so posting a second notification
 * with the same id replaces the first.
 */
data class NotificationInfo(
        val id: Int,
        val title: String,
        val description: String?,
        val groupKey: String?,
        val colorInt: Int,
        val iconResId: Int
    ) :
    Parcelable {
    /**
     * The read order mirrors writeToParcel. The title is forced non-null with !!, while
     * description and groupKey come back null when they were written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(groupKey)
        parcel.writeInt(colorInt)
        parcel.writeInt(iconResId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationInfo> {
        override fun createFromParcel(parcel: Parcel): NotificationInfo {
            return NotificationInfo(parcel)
        }

        override fun newArray(size: Int): Array<NotificationInfo?> {
            return arrayOfNulls(size)
        }
    }
}
