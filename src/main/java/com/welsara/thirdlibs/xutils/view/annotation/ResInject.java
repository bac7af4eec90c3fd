/*
 * Tags a field with an int id and a ResType. Both are retained at run time so reflection can read
 * the pair together.
 */
package com.welsara.thirdlibs.xutils.view.annotation;

import com.welsara.thirdlibs.xutils.view.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * 注入资源
 */

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ResInject {
    int id();

    ResType type();
}
