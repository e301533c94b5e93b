package purchase

import android.content.Context

/**
 * The screen's size in pixels, as "widthxheight".
 */
val Context.screenOf: String
    get() = resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }
