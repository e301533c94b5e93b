/*
 * Helpers for merging an optional map and encoding booleans as "1" or "0" flags.
 */
package purchase

fun <K, V> MutableMap<K, V>.putAllIfNotNull(map: Map<K, V>?): MutableMap<K, V> = this.apply { if (map != null) putAll(map) }

val String?.isFlagOn: Boolean get() = this == "1"

val Boolean.asFlagString : String get() = if (this) "1" else "0"
