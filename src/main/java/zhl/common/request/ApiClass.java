package zhl.common.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an API code constant of a registry with the request class that builds that request.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ApiClass {
    /**
     * Needs RUNTIME retention for RequestManager's reflection. The class needs an accessible
     * no-argument constructor.
     */
    Class<? extends RequestFactory> ApiClassName();
}
