/*
 * Returns the string, or "undefined" when null; Java calls it as StringUtils.nullToUndefined.
 */
@file:JvmName("StringUtils")

package ads.util

fun nullToUndefined(str: String?): String = str ?: "undefined"
