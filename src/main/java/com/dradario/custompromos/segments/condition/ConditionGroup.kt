/*
 * Combines child FeatureToggles with AND or OR. The operator is read once from the segment JSON at
 * construction, and the children are evaluated again on every isEnabled call.
 */
package com.dradario.custompromos.segments.condition

import com.dradario.custompromos.config.FeatureToggle
import org.json.JSONObject

internal class ConditionGroup(private val conditions: List<FeatureToggle>,
                              segmentJsonObject: JSONObject) :
        FeatureToggle {

    private val operation = parseOperator(segmentJsonObject)


    override fun isEnabled(): Boolean {
        // With an empty list, AND is enabled and OR is not.
        return when (operation) {
            Operator.AND -> conditions.all { it.isEnabled() }
            Operator.OR -> conditions.any { it.isEnabled() }
        }
    }


    private fun parseOperator(jsonObject: JSONObject): Operator {
        // optString gives an empty string when the key is missing, so missing or unknown values,
        // including upper-case "OR", fall back to AND.
        return when (jsonObject.optString("condition_operation")) {
            "and" -> ConditionGroup.Operator.AND
            "or" -> ConditionGroup.Operator.OR
            else -> ConditionGroup.Operator.AND
        }
    }


    enum class Operator {
        AND, OR
    }
}
