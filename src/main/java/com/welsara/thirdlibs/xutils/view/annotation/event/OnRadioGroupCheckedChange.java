package com.welsara.thirdlibs.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * 单选组选中变化事件，方法参数为(RadioGroup, int)
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnRadioGroupCheckedChange {
    // View ids the annotated method listens to.
    int[] value();

    // Parent view ids to look the views up in, one per id; 0 looks in the whole root.
    int[] parentId() default 0;
}
