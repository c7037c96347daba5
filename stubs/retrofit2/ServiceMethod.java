package retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Stand-in for the service-method parsing of the app's Retrofit build, which the served
 * Retrofit 2.9 lacks: a method marked with a bare @POST and no @Url parameter posts to the
 * client's base URL (the gateway body then names the action), where the served Retrofit
 * refuses it for want of a path. Everything else is parsed by the served Retrofit as before.
 */
abstract class ServiceMethod<T> {
    /** A @POST to the base URL itself. */
    private static final POST POST_TO_BASE = new POST() {
        @Override
        public String value() {
            return ".";
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return POST.class;
        }
    };

    static <T> ServiceMethod<T> parseAnnotations(Retrofit retrofit, Method method) {
        RequestFactory.Builder builder = new RequestFactory.Builder(retrofit, method);
        if (!hasUrlParameter(builder.parameterAnnotationsArray)) {
            Annotation[] annotations = builder.methodAnnotations;
            for (int i = 0; i < annotations.length; i++) {
                if (annotations[i] instanceof POST && ((POST) annotations[i]).value().isEmpty()) {
                    annotations[i] = POST_TO_BASE;
                }
            }
        }
        RequestFactory requestFactory = builder.build();

        Type returnType = method.getGenericReturnType();
        if (Utils.hasUnresolvableType(returnType)) {
            throw Utils.methodError(method,
                    "Method return type must not include a type variable or wildcard: %s", returnType);
        }
        if (returnType == void.class) {
            throw Utils.methodError(method, "Service methods cannot return void.");
        }
        return HttpServiceMethod.parseAnnotations(retrofit, method, requestFactory);
    }

    private static boolean hasUrlParameter(Annotation[][] parameterAnnotations) {
        for (Annotation[] annotations : parameterAnnotations) {
            if (annotations == null) {
                continue;
            }
            for (Annotation annotation : annotations) {
                if (annotation instanceof Url) {
                    return true;
                }
            }
        }
        return false;
    }

    abstract T invoke(Object[] args);
}
