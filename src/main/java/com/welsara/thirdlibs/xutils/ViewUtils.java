package com.welsara.thirdlibs.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnItemClick;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
 * 注解注入：按@ViewInject给字段赋值，按@OnClick、@OnItemClick、@OnRadioGroupCheckedChange绑定方法<p>
 * inject只处理handler运行时类自身声明的字段和方法；父类中声明的用injectSuperClss，
 * 两者都要时用injectCurrAndSuperClss
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * 注入自定义View自身，从该View中查找控件
     */
    public static void inject(View view) {
        injectObject(view, view.getClass(), new ViewFinder(view));
    }

    /**
     * 注入Activity，从Activity的内容视图中查找控件
     */
    public static void inject(Activity activity) {
        injectObject(activity, activity.getClass(), new ViewFinder(activity));
    }

    /**
     * 注入任意对象(Fragment、ViewHolder等)，从指定的View中查找控件
     */
    public static void inject(Object handler, View view) {
        injectObject(handler, handler.getClass(), new ViewFinder(view));
    }

    /**
     * 注入handler运行时类的父类中声明的字段和方法
     */
    public static void injectSuperClss(Object handler, View view) {
        Class<?> superClass = handler.getClass().getSuperclass();
        if (superClass != null) {
            injectObject(handler, superClass, new ViewFinder(view));
        }
    }

    /**
     * 注入handler运行时类及其父类中声明的字段和方法
     */
    public static void injectCurrAndSuperClss(Object handler, View view) {
        ViewFinder finder = new ViewFinder(view);
        injectObject(handler, handler.getClass(), finder);
        Class<?> superClass = handler.getClass().getSuperclass();
        if (superClass != null) {
            injectObject(handler, superClass, finder);
        }
    }

    private static void injectObject(Object handler, Class<?> type, ViewFinder finder) {
        for (Field field : type.getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null) {
                continue;
            }
            View view = finder.findViewById(viewInject.value(), viewInject.parentId());
            if (view == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(handler, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Failed to inject field " + field.getName(), e);
            }
        }

        for (Method method : type.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null) {
                bindEvents(handler, method, finder, onClick.value(), onClick.parentId(), EventType.Click);
            }
            OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
            if (onItemClick != null) {
                bindEvents(handler, method, finder, onItemClick.value(), onItemClick.parentId(), EventType.ItemClick);
            }
            OnRadioGroupCheckedChange onChecked = method.getAnnotation(OnRadioGroupCheckedChange.class);
            if (onChecked != null) {
                bindEvents(handler, method, finder, onChecked.value(), onChecked.parentId(), EventType.CheckedChange);
            }
        }
    }

    private enum EventType {
        Click, ItemClick, CheckedChange
    }

    private static void bindEvents(Object handler, Method method, ViewFinder finder, int[] ids, int[] parentIds, EventType type) {
        method.setAccessible(true);
        for (int i = 0; i < ids.length; i++) {
            int parentId = parentIds.length > i ? parentIds[i] : 0;
            View view = finder.findViewById(ids[i], parentId);
            if (view == null) {
                continue;
            }
            final EventListener listener = new EventListener(handler, method);
            switch (type) {
                case Click:
                    view.setOnClickListener(listener);
                    break;
                case ItemClick:
                    if (view instanceof AdapterView) {
                        ((AdapterView<?>) view).setOnItemClickListener(listener);
                    }
                    break;
                case CheckedChange:
                    if (view instanceof RadioGroup) {
                        ((RadioGroup) view).setOnCheckedChangeListener(listener);
                    }
                    break;
            }
        }
    }

    /*
     * 把事件转给注解的方法；方法无参数时不传参数
     */
    private static class EventListener implements View.OnClickListener, AdapterView.OnItemClickListener,
            RadioGroup.OnCheckedChangeListener {

        private final Object handler;
        private final Method method;

        EventListener(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            invoke(v);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            invoke(parent, view, position, id);
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            invoke(group, checkedId);
        }

        private void invoke(Object... args) {
            try {
                if (method.getParameterTypes().length == 0) {
                    method.invoke(handler);
                } else {
                    method.invoke(handler, args);
                }
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /*
     * 在View或Activity中查找控件，parentId不为0时先找父控件再在其中查找
     */
    private static class ViewFinder {

        private View view;
        private Activity activity;

        ViewFinder(View view) {
            this.view = view;
        }

        ViewFinder(Activity activity) {
            this.activity = activity;
        }

        View findViewById(int id) {
            return activity != null ? activity.findViewById(id) : view.findViewById(id);
        }

        View findViewById(int id, int parentId) {
            if (parentId > 0) {
                View parent = findViewById(parentId);
                return parent == null ? null : parent.findViewById(id);
            }
            return findViewById(id);
        }
    }
}
