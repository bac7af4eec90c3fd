/*
 * Static front over the shared ContentProviderUtilFactory instance that always passes the
 * application context. Callers can fetch a provider by its class, by its column type, or by both
 * when a provider class must be bound to a specific entity type.
 */
package com.welsara.customize.provider;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.data.entity.Entity;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.base.provider.ContentProviderUtilFactory;
import com.welsara.base.provider.columns.ColumnsType;

/**
 * 创建ContentProviderUtil的工厂类 内部采用单例模式
 */
public class ProviderFactory {

    public static <T extends ContentProviderUtil<?>> T getProvider(Class<T> clz) {
        return ContentProviderUtilFactory.instance.getProvider(BaseApplication.getInstance(), clz);
    }

    public static <T extends Entity> ContentProviderUtil<T> getProvider(ColumnsType<T> columnsType) {
        return ContentProviderUtilFactory.instance.getProvider(BaseApplication.getInstance(), columnsType);
    }

    public static <T extends Entity, P extends ContentProviderUtil<T>> P getProvider(Class<P> clz, ColumnsType<T> columnsType) {
        return ContentProviderUtilFactory.instance.getProvider(BaseApplication.getInstance(), clz, columnsType);
    }
}
