// Stand-in for WMRouter's @RouterProvider (com.sankuai.waimai.router.annotation), not served by any
// registry: marks the static method that ServiceLoader calls to get a service instance.
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RouterProvider {
}
