// Stand-in for com.alibaba.ariver.kernel.api.annotation.ThreadType (mini-program engine (mPaaS/ariver) annotation), which no registry serves.
package com.alibaba.ariver.kernel.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ThreadType {
    com.alibaba.ariver.kernel.common.service.executor.ExecutorType value();
}
