/*
 * Tags a field with an int id and an optional parent id that defaults to 0. Both are readable by
 * reflection at run time.
 */
package com.welsara.thirdlibs.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * 注入控件
 */

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();

    int parentId() default 0;
}
