/*
 * Hands out cached ContentProviderUtil instances, built by reflection and keyed either by their
 * concrete class or by the ColumnsType they serve. Each getProvider looks in one of two static
 * maps and creates and stores an instance only on a miss, so later calls with the same key get the
 * same object back. The three-argument form keeps the columns map in step with the requested class
 * and also seeds the class map the first time that class is seen. Reflective failures surface as a
 * RuntimeException that wraps the cause.
 */
package com.welsara.base.provider;

import android.content.Context;

import com.welsara.base.data.entity.Entity;
import com.welsara.base.provider.columns.ColumnsType;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class ContentProviderUtilFactory {

    /**
     * Shared entry point; both caches below are static, so every instance sees the same entries.
     */
    public static final ContentProviderUtilFactory instance = new ContentProviderUtilFactory();

    /**
     * Provider cache keyed by subclass, filled by the class-only lookup and by the first
     * three-argument lookup for each class.
     */
    private static Map<Class<? extends ContentProviderUtil<?>>, ContentProviderUtil<?>> mProviderInstanceMap
            = new HashMap<Class<? extends ContentProviderUtil<?>>, ContentProviderUtil<?>>();

    /**
     * Provider cache keyed by ColumnsType, so hits depend on ColumnsType's equals and hashCode.
     */
    private static Map<ColumnsType<?>, ContentProviderUtil<?>> mProviderRegistryMap
            = new HashMap<ColumnsType<?>, ContentProviderUtil<?>>();

    /**
     * A miss builds the provider through its public (Context) constructor; the result is not
     * placed in the columns-keyed map.
     */
    public <T extends ContentProviderUtil<?>> T getProvider(Context context, Class<T> clazz) {
        T provider = (T) mProviderInstanceMap.get(clazz);
        if (provider == null) {
            provider = createProviderInstance(context, clazz);
            mProviderInstanceMap.put(clazz, provider);
        }
        return provider;
    }

    public <T extends Entity> ContentProviderUtil<T> getProvider(Context context, ColumnsType<T> columns) {
        ContentProviderUtil<T> provider = (ContentProviderUtil<T>) mProviderRegistryMap.get(columns);
        if (provider == null) {
            // Without a class to go by, a plain ContentProviderUtil is built directly for these
            // columns.
            provider = new ContentProviderUtil<T>(context, columns);
            mProviderRegistryMap.put(columns, provider);
        }
        return provider;
    }

    public <T extends Entity, P extends ContentProviderUtil<T>> P getProvider(
            Context context, Class<P> clazz, ColumnsType<T> columns) {
        ContentProviderUtil<T> provider = (ContentProviderUtil<T>) mProviderRegistryMap.get(columns);
        // The runtime class must equal clazz exactly, not just be assignable, so a plain
        // ContentProviderUtil cached by the two-argument form is replaced by a new P and the map
        // entry is overwritten.
        if (provider == null || !provider.getClass().equals(clazz)) {
            provider = createProviderInstance(context, clazz, columns);
            mProviderRegistryMap.put(columns, provider);

            // The class map keeps the first instance built for a class; later instances made for
            // other columns do not replace it.
            if (!mProviderInstanceMap.containsKey(clazz)) {
                mProviderInstanceMap.put(clazz, provider);
            }
        }
        return (P) provider;
    }

    /**
     * Prefers a public two-parameter constructor whose first parameter is exactly Context and
     * whose second accepts columns; the first such one in getConstructors order wins, and that
     * order is unspecified. If none fits, it falls back to a public (Context) constructor and
     * columns is dropped.
     */
    @SuppressWarnings("unchecked")
    private <T extends Entity, P extends ContentProviderUtil<T>> P createProviderInstance(
            Context context, Class<P> clazz, ColumnsType<T> columns) {
        try {
            Constructor<?>[] constructors = clazz.getConstructors();
            for (Constructor<?> constructor : constructors) {
                // isInstance lets the second parameter be any supertype or interface of the
                // columns object; a null columns never matches, so it takes the fallback.
                if (constructor.getParameterTypes().length == 2
                    && constructor.getParameterTypes()[0] == Context.class
                    && constructor.getParameterTypes()[1].isInstance(columns)) {
                    return (P) constructor.newInstance(context, columns);
                }
            }

            try {
                return clazz.getConstructor(Context.class).newInstance(context);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("A constructor with parameters " + Context.class.getName()
                        + "[" + Context.class.getName()
                        + "] should be created for class " + clazz.getName(), e);
            }
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Failed to instance provider " + clazz.getName(), e);
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to instance provider " + clazz.getName(), e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Failed to instance provider " + clazz.getName(), e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Failed to instance provider " + clazz.getName(), e);
        }
    }

    /**
     * Only a public constructor taking exactly one Context is tried; any reflective failure is
     * rethrown unchecked.
     */
    private <T> T createProviderInstance(Context context, Class<T> clazz) {
        T provider;
        try {
            provider = clazz.getConstructor(Context.class).newInstance(context);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("A constructor with parameters " + Context.class
                    + " should be created for class " + clazz, e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Failed to instance provider " + clazz.getName(), e);
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to instance provider " + clazz.getName(), e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Failed to instance provider " + clazz.getName(), e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Failed to instance provider " + clazz.getName(), e);
        }
        return provider;
    }
}
