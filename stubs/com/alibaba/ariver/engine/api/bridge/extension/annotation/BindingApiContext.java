// Stand-in for com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext (mini-program engine (mPaaS/ariver) bridge annotation), which no registry serves.
package com.alibaba.ariver.engine.api.bridge.extension.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BindingApiContext {
}
