/*
 * Joins one notification's content and its channel into a single Parcelable. Both parts are
 * written back to back in one Parcel, with no length or marker between them, so reading depends
 * only on order.
 */
package com.dradario.plugins.localnotifications.entity

import android.os.Parcel
import android.os.Parcelable

data class NotificationDetails(val notificationInfo: NotificationInfo, val notificationChannelInfo: NotificationChannelInfo) :
    Parcelable {
    /**
     * The content part must be read first and then the channel, matching writeToParcel. Each
     * creator consumes exactly the fields its own writer produced, which leaves the parcel
     * positioned at the next part.
     */
    constructor(parcel: Parcel) : this(
        NotificationInfo.CREATOR.createFromParcel(parcel),
        NotificationChannelInfo.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        notificationInfo.writeToParcel(parcel, 0)
        notificationChannelInfo.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationDetails> {
        override fun createFromParcel(parcel: Parcel): NotificationDetails {
            return NotificationDetails(parcel)
        }

        override fun newArray(size: Int): Array<NotificationDetails?> {
            return arrayOfNulls(size)
        }
    }
}
