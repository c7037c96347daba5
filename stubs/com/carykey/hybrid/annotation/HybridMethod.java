// Stand-in for the hybrid container's annotation library (com.carykey.hybrid.annotation), which no
// registry serves: marks a method of a hybrid service that pages may call.
package com.carykey.hybrid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HybridMethod {
}
