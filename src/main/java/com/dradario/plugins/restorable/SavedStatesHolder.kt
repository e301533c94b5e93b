/*
 * Wraps a string-to-string map as a Parcelable so it fits in one Bundle entry. writeToParcel
 * writes the count and then key/value pairs. The Parcel constructor reads them back in that same
 * order, and CREATOR is what getParcelable uses to rebuild the holder.
 */
package com.dradario.plugins.restorable

import android.os.Parcel
import android.os.Parcelable

internal class SavedStatesHolder(
    savedStates: MutableMap<String, String> = mutableMapOf()
) : Parcelable {

    /**
     * The map passed in is used as is, so changes to states show up in that map.
     */
    val states: MutableMap<String, String> = savedStates

    constructor(parcel: Parcel) : this() {
        // Reads must follow the write order. For example, {a=1, b=2} is written as 2, "a", "1",
        // "b", "2".
        val size = parcel.readInt()
        for (i in 0 until size) {
            // The !! throws on a null string, but writeToParcel never writes null because both
            // keys and values are non-null String.
            val key = parcel.readString()!!
            val value = parcel.readString()!!
            states[key] = value
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(states.size)
        for ((k, v) in states) {
            parcel.writeString(k)
            parcel.writeString(v)
        }
    }

    /**
     * Returns 0 because the parcel carries only an int and strings, with no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SavedStatesHolder> {
        override fun createFromParcel(parcel: Parcel): SavedStatesHolder {
            return SavedStatesHolder(parcel)
        }

        override fun newArray(size: Int): Array<SavedStatesHolder?> {
            return arrayOfNulls(size)
        }
    }

}
