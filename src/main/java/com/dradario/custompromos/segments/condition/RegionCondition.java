package com.dradario.custompromos.segments.condition;

import java.util.List;

/**
 * The country code is one of the listed regions, whatever their case.
 */
class RegionCondition extends StringListCondition {
    RegionCondition(String countryCode, List<String> regions) {
        super(countryCode, regions);
    }
}
