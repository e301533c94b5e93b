/*
 * Marker annotation for fields with no members; runtime retention lets reflection detect it.
 */
package com.dradario.custompromos.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParsedField {
}
