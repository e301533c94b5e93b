/*
 * Enabled when the current model equals any expected model, ignoring case; an empty expected list
 * is never enabled.
 */
package com.dradario.custompromos.segments.condition

import com.dradario.custompromos.config.FeatureToggle

internal class ModelCondition(private val currentModel: String,
                              private val expectedModels: List<String>) : FeatureToggle {


    override fun isEnabled(): Boolean = expectedModels.any { currentModel.equals(other = it, ignoreCase = true) }

}
