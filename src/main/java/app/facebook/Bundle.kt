/*
 * Copies every map entry into a new Bundle as a String value.
 */
package app.facebook

import android.os.Bundle

fun Map<String, String>.toBundle(): Bundle {
    val bundle = Bundle()
    for (entry in entries) {
        bundle.putString(entry.key, entry.value)
    }
    return bundle
}
