package retrofit2.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the MustLogin annotation of the app's Retrofit build, which the served Retrofit
 * lacks: marks a service method whose request needs a logged-in user. The request converter
 * reads it and hands the flag to ProviderRequestBody.isLogin.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MustLogin {
    boolean value() default true;
}
