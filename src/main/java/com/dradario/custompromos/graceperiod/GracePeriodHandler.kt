/*
 * Contract for a grace period that can be started and queried.
 */
package com.dradario.custompromos.graceperiod

interface GracePeriodHandler {

    fun start()

    fun isActive(): Boolean
}
