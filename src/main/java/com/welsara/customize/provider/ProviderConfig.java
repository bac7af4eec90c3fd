/*
 * Sets up the provider registry in order: init, the global interceptor that fills in user ids, the
 * common query links, and then each module's own provider configuration.
 */
package com.welsara.customize.provider;

import android.content.Context;

import com.welsara.base.provider.ProviderRegistry;
import com.welsara.modules.ModuleRegistry;

/**
 * ContentProviderUtil统一管理配置
 */
public class ProviderConfig {

    public static void configProvider(Context context) {
        ProviderRegistry.init();

        // 添加通用的自动填写用户id拦截器
        ProviderRegistry.register(new ProviderGlobalUpdateInterceptor());

        // 设置部分数据模型Provider的关联属性
        ProviderRegistry.registerCommonQueries();

        ModuleRegistry.configProvider(context);
    }
}
