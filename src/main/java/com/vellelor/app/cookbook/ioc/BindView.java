/*
 * Annotation kept at run time on a field, giving a view id, an optional click flag and a
 * clickEvent string.
 */
package com.vellelor.app.cookbook.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * View注解，来注解控件对象和控件的事件监听
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    int id();

    boolean click() default false;

    String clickEvent() default "";
}
