/*
 * Runtime-retained field annotation whose value holds the key name that the model classes map
 * their fields to.
 */
package com.dradario.custompromos.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializedName {

     String value() default "";
}
