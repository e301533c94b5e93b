/*
 * Replaces every non-word character with an underscore, so "a/b.c" becomes "a_b_c".
 */
package com.dradario.custompromos.util

internal fun sanitize(path: String): String = path.replace("(\\W)".toRegex(), "_")
