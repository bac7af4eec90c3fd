/*
 * Sets up the app's run mode at startup and wires its version-upgrade hooks. config puts Debug or
 * Product into the inherited configMode. configEnvironment then reads that mode to turn on debug
 * switches (verbose logging, the settings console) and, only in Development mode, test overrides
 * kept in other classes' static fields. configUpgrade registers how the last launched version code
 * is stored and which upgrade steps exist. All of this state is static and process-wide, so it has
 * to be set before the code that reads those flags runs.
 */
package com.welsara.config;

import android.app.Application;
import android.content.Context;

import com.welsara.baixiaobang.launch.WelcomeActivity;
import com.welsara.baixiaobang.lockpattern.GesturePwdConfig;
import com.welsara.baixiaobang.setting.SettingActivity;
import com.welsara.base.ApplicationConfig;
import com.welsara.base.app.AppUpgrader;
import com.welsara.base.database.DatabaseLogr;
import com.welsara.base.logging.Logr;
import com.welsara.base.util.Logger;
import com.welsara.common.ConstantData;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.config.appupgrade.AppUpgrade278;
import com.welsara.config.appupgrade.AppUpgrade298;
import com.welsara.config.appupgrade.AppUpgrade30000;
import com.welsara.customize.datasync.batch.BatchSyncConfig;
import com.welsara.modules.document.sync.DocumentSyncConfig;
import com.welsara.modules.user.ui.RegisterFragment;
import com.welsara.support.beecloud.BeeCloudConfig;

public class AppConfig extends ApplicationConfig {

    /**
     * The mode is chosen before configEnvironment because that method branches on configMode. With
     * devEnvironment true, the mode becomes Debug and debug logging is switched on at once.
     */
    public static void config(Application application, boolean devEnvironment) {
        if (devEnvironment) {
            enterDebugEnvironment();
        } else {
            setConfigMode();
        }

        configEnvironment(application);
        configUpgrade();
    }

    public static void setConfigMode() {
        configMode = ConfigMode.Product;
    }

    public static void configEnvironment(Application application) {
        // This test goes by the mode's isDebug flag, not by one particular mode value.
        if (configMode.isDebug) {
            configDebugEnvironment();
        }

        if (configMode == ConfigMode.Development) {
            configDevEnvironment(application);
        }
    }

    private static void configDebugEnvironment() {
        Logr.LOG_LEVEL_DEFAULT = Logr.LogLevel.Verbose;
        Logger.enable();
        SettingActivity.SHOW_CONSOLE = true;
    }

    private static void configDevEnvironment(Application application) {
        WelcomeActivity.SKIP_ANIM = true; // 跳过启动动画
        GesturePwdConfig.SKIP_GUIDE_SCREEN = true; // 跳过首次启动导图
        RegisterFragment.MOCK_VERIFICATION_CODE = "123456"; // 固定注册验证码
        // When the welsara.host system property is set, it replaces the default server address.
        ConstantData.WELSARA_HOST = System.getProperty("welsara.host", "https://www.crm-host.example/mobilecrm/");
        DocumentSyncConfig.AUTO_SYNC = false; // 关闭附件自动同步
        DocumentSyncConfig.OSS_BUCKET = "baixiaobang-sync-test"; // 附件同步上传到测试机
        BatchSyncConfig.setSyncAutomatically(false);
        DatabaseLogr.HIGHLIGHT = true; // 数据库操作日志高亮显示
        BeeCloudConfig.SANDBOX = true; // 使用BeeCloud沙箱环境
    }

    public static void enterDebugEnvironment() {
        configMode = AppConfig.ConfigMode.Debug;
        configDebugEnvironment();
    }

    /**
     * Only the switches made by configDebugEnvironment are reversed. Values set by
     * configDevEnvironment keep whatever they were set to.
     */
    public static void exitDebugEnvironment() {
        configMode = AppConfig.ConfigMode.Product;
        Logr.LOG_LEVEL_DEFAULT = Logr.LogLevel.Close;
        Logger.disable();
        SettingActivity.SHOW_CONSOLE = false;
    }

    public static void configUpgrade() {
        // The registered accessor stores and reads the last launched version code through
        // PreferenceUtil. The Context passed in is never used.
        AppUpgrader.registerLastLaunchVersionAccessor(new AppUpgrader.LastLaunchVersionAccessor() {
            @Override
            public void setLastLaunchVersionCode(Context context, int versionCode) {
                PreferenceUtil.setLastLaunchVersionCode(versionCode);
            }

            @Override
            public int getLastLaunchVersionCode(Context context) {
                return PreferenceUtil.getLastLaunchVersionCode();
            }
        });

        AppUpgrader.registerUpgrade(new AppUpgrade278());
        AppUpgrader.registerUpgrade(new AppUpgrade298());
        AppUpgrader.registerUpgrade(new AppUpgrade30000());
    }
}
