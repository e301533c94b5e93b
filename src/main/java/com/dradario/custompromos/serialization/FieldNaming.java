/*
 * Class-level annotation, kept at runtime, that picks a NamePolicy for a type, defaulting to
 * EQUALS.
 */
package com.dradario.custompromos.serialization;

import com.dradario.custompromos.annotations.model.NamePolicy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FieldNaming {

    NamePolicy value() default NamePolicy.EQUALS;

}
