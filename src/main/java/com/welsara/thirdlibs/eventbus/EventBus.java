package com.welsara.thirdlibs.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.luck.picture.lib.rxbus2.Subscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件总线<p>
 * register时查找订阅者(含父类)中只有一个参数的public方法：
 * <ul>
 * <li>onEvent：在post所在的线程中调用</li>
 * <li>onEventMainThread：在主线程中调用</li>
 * <li>onEventBackgroundThread：post在主线程时转到后台线程，否则在post所在的线程中调用</li>
 * <li>onEventAsync：总是在另开的线程中调用</li>
 * <li>标有{@link Subscribe}的方法(任意方法名)：在post所在的线程中调用</li>
 * </ul>
 * 事件按其类型(含父类和接口)分发给参数类型能接受它的方法。
 */
public class EventBus {

    private static final String ON_EVENT_METHOD_NAME = "onEvent";
    private static final int MODIFIERS_IGNORE = Modifier.ABSTRACT | Modifier.STATIC;

    private static volatile EventBus defaultInstance;

    private enum ThreadMode {
        PostThread, MainThread, BackgroundThread, Async
    }

    private static class SubscriberMethod {
        final Method method;
        final ThreadMode threadMode;
        final Class<?> eventType;

        SubscriberMethod(Method method, ThreadMode threadMode, Class<?> eventType) {
            this.method = method;
            this.threadMode = threadMode;
            this.eventType = eventType;
        }
    }

    private static class Subscription {
        final Object subscriber;
        final SubscriberMethod subscriberMethod;

        Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
            this.subscriber = subscriber;
            this.subscriberMethod = subscriberMethod;
        }
    }

    private final Map<Class<?>, List<SubscriberMethod>> methodCache = new HashMap<Class<?>, List<SubscriberMethod>>();
    private final Map<Class<?>, List<Subscription>> subscriptionsByEventType = new HashMap<Class<?>, List<Subscription>>();
    private final Map<Object, List<Class<?>>> typesBySubscriber = new HashMap<Object, List<Class<?>>>();
    private final Map<Class<?>, Set<Class<?>>> eventTypesCache = new HashMap<Class<?>, Set<Class<?>>>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 注册订阅者；已注册的再次注册时不重复添加
     */
    public synchronized void register(Object subscriber) {
        if (typesBySubscriber.containsKey(subscriber)) {
            return;
        }
        List<Class<?>> types = new ArrayList<Class<?>>();
        for (SubscriberMethod subscriberMethod : findSubscriberMethods(subscriber.getClass())) {
            List<Subscription> subscriptions = subscriptionsByEventType.get(subscriberMethod.eventType);
            if (subscriptions == null) {
                subscriptions = new ArrayList<Subscription>();
                subscriptionsByEventType.put(subscriberMethod.eventType, subscriptions);
            }
            subscriptions.add(new Subscription(subscriber, subscriberMethod));
            if (!types.contains(subscriberMethod.eventType)) {
                types.add(subscriberMethod.eventType);
            }
        }
        typesBySubscriber.put(subscriber, types);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return typesBySubscriber.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        List<Class<?>> types = typesBySubscriber.remove(subscriber);
        if (types == null) {
            return;
        }
        for (Class<?> type : types) {
            List<Subscription> subscriptions = subscriptionsByEventType.get(type);
            if (subscriptions == null) {
                continue;
            }
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                if (subscriptions.get(i).subscriber == subscriber) {
                    subscriptions.remove(i);
                }
            }
        }
    }

    /**
     * 发布事件给所有能接受它的订阅方法
     */
    public void post(Object event) {
        List<Subscription> targets = new ArrayList<Subscription>();
        synchronized (this) {
            for (Class<?> type : lookupAllEventTypes(event.getClass())) {
                List<Subscription> subscriptions = subscriptionsByEventType.get(type);
                if (subscriptions != null) {
                    targets.addAll(subscriptions);
                }
            }
        }
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        for (Subscription subscription : targets) {
            postToSubscription(subscription, event, isMainThread);
        }
    }

    private void postToSubscription(final Subscription subscription, final Object event, boolean isMainThread) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                invokeSubscriber(subscription, event);
            }
        };
        switch (subscription.subscriberMethod.threadMode) {
            case MainThread:
                if (isMainThread) {
                    runnable.run();
                } else {
                    mainHandler.post(runnable);
                }
                break;
            case BackgroundThread:
                if (isMainThread) {
                    backgroundExecutor.execute(runnable);
                } else {
                    runnable.run();
                }
                break;
            case Async:
                asyncExecutor.execute(runnable);
                break;
            default:
                runnable.run();
                break;
        }
    }

    private void invokeSubscriber(Subscription subscription, Object event) {
        // 投递到其他线程期间可能已注销
        synchronized (this) {
            if (!typesBySubscriber.containsKey(subscription.subscriber)) {
                return;
            }
        }
        try {
            subscription.subscriberMethod.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Invoking subscriber failed", cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    private List<SubscriberMethod> findSubscriberMethods(Class<?> subscriberClass) {
        List<SubscriberMethod> methods = methodCache.get(subscriberClass);
        if (methods != null) {
            return methods;
        }
        methods = new ArrayList<SubscriberMethod>();
        Set<String> signatures = new LinkedHashSet<String>();
        Class<?> clazz = subscriberClass;
        while (clazz != null) {
            String name = clazz.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            for (Method method : clazz.getDeclaredMethods()) {
                int modifiers = method.getModifiers();
                Class<?>[] parameterTypes = method.getParameterTypes();
                if ((modifiers & Modifier.PUBLIC) == 0 || (modifiers & MODIFIERS_IGNORE) != 0
                        || parameterTypes.length != 1 || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                ThreadMode threadMode = null;
                String methodName = method.getName();
                if (methodName.startsWith(ON_EVENT_METHOD_NAME)) {
                    String modifierString = methodName.substring(ON_EVENT_METHOD_NAME.length());
                    if (modifierString.length() == 0) {
                        threadMode = ThreadMode.PostThread;
                    } else if (modifierString.equals("MainThread")) {
                        threadMode = ThreadMode.MainThread;
                    } else if (modifierString.equals("BackgroundThread")) {
                        threadMode = ThreadMode.BackgroundThread;
                    } else if (modifierString.equals("Async")) {
                        threadMode = ThreadMode.Async;
                    }
                }
                if (threadMode == null && method.isAnnotationPresent(Subscribe.class)) {
                    threadMode = ThreadMode.PostThread;
                }
                if (threadMode == null) {
                    continue;
                }
                // 子类覆盖的方法只登记一次
                String signature = methodName + '(' + parameterTypes[0].getName();
                if (signatures.add(signature)) {
                    method.setAccessible(true);
                    methods.add(new SubscriberMethod(method, threadMode, parameterTypes[0]));
                }
            }
            clazz = clazz.getSuperclass();
        }
        methodCache.put(subscriberClass, methods);
        return methods;
    }

    /**
     * 事件类型及其所有父类和接口
     */
    private Set<Class<?>> lookupAllEventTypes(Class<?> eventClass) {
        Set<Class<?>> eventTypes = eventTypesCache.get(eventClass);
        if (eventTypes == null) {
            eventTypes = new LinkedHashSet<Class<?>>();
            Class<?> clazz = eventClass;
            while (clazz != null) {
                eventTypes.add(clazz);
                addInterfaces(eventTypes, clazz.getInterfaces());
                clazz = clazz.getSuperclass();
            }
            eventTypesCache.put(eventClass, eventTypes);
        }
        return eventTypes;
    }

    private static void addInterfaces(Set<Class<?>> eventTypes, Class<?>[] interfaces) {
        for (Class<?> interfaceClass : interfaces) {
            if (eventTypes.add(interfaceClass)) {
                addInterfaces(eventTypes, interfaceClass.getInterfaces());
            }
        }
    }
}
