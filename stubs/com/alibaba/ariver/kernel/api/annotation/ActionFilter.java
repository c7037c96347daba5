// Stand-in for com.alibaba.ariver.kernel.api.annotation.ActionFilter (mini-program engine (mPaaS/ariver) bridge annotation), which no registry serves.
package com.alibaba.ariver.kernel.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionFilter {
}
