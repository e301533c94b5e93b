/*
 * Empty tag interface implemented by a subset of AdvtError cases.
 */
package ads.core

interface AdvtErrorMarker
