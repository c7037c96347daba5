// Stand-in for the hybrid container's annotation library (com.carykey.hybrid.annotation), which no
// registry serves: marks a JS bridge service class and gives the name pages call it by.
package com.carykey.hybrid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HybridService {
    String name();
}
