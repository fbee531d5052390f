/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by the registry: the view id that ViewUtils.inject assigns to a field. */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /**
     * Takes only the view id; the xUtils 2 annotation also has parentId.
     */
    int value();
}
