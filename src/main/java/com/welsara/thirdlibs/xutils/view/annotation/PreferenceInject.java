/*
 * Tags a field with one string value, retained at run time so reflection can read it.
 */
package com.welsara.thirdlibs.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface PreferenceInject {

    String value();
}
