/*
 * Runs registered upgrade steps in order whenever the app's version code differs from the one
 * stored at last launch. One chaining callback starts each step, and each step calls it back to
 * hand over to the next, so steps may finish asynchronously. After the last step, the new version
 * code is stored and the caller's callback receives the starting and new versions.
 */
package com.welsara.base.app;

import android.content.Context;
import android.content.pm.PackageManager;

import com.welsara.base.logging.Logr;
import com.welsara.base.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个应用在升级到新版本的时候，需要做很多事情，包括菜单布局的修改、字段的修改。。等。这个帮助类
 * 就是用来辅助这类事情的。你只需要在每次发版的时候，添加一个升级方案即可。
 * 
 */
public class AppUpgrader {
  /**
   * Shared by all callers, and steps run in the order they were added.
   */
  private static final List<AppUpgrade> mUpgrades = new ArrayList<AppUpgrade>();
  /**
   * Must be registered before checkUpgrade gets past reading the version code, because it is used
   * there directly.
   */
  private static LastLaunchVersionAccessor mLastLaunchVersionAccessor;

  public static void registerUpgrade(AppUpgrade upgrade) {
    mUpgrades.add(upgrade);
  }

  public static void registerLastLaunchVersionAccessor(LastLaunchVersionAccessor accessor) {
    mLastLaunchVersionAccessor = accessor;
  }

  public static void checkUpgrade(Context context, AppUpgradeCallback defaultCallback) {
    int newVersion = 0, oldVersion = 0;
    try {
      newVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      Logger.w("AppUpgrader", "Failed to retrive app version", e);
      // When the version code can't be read, the caller still gets its callback, with both
      // versions 0, and no step runs.
      defaultCallback.onPostUpgrade(context, oldVersion, newVersion);
      return;
    }
    oldVersion = mLastLaunchVersionAccessor.getLastLaunchVersionCode(context);
    // When the versions match, no step runs and nothing is stored.
    if (oldVersion == newVersion) {
      defaultCallback.onPostUpgrade(context, oldVersion, newVersion);
      return;
    }
    final int finalNewVersion = newVersion;
    AppUpgradeCallback callback = new AppUpgradeCallback() {
      // A value of -1 marks that no step has run yet. mUpgrade is the step that just reported
      // back, and it is used to find the next one.
      private int mBaseVersion = -1;
      private AppUpgrade mUpgrade;

      @Override
      public void onPostUpgrade(Context context, int oldVersion, int newVersion) {
        // The index of the next step is 0 on the first call; after that it is one past the step
        // that just called back.
        int i = mUpgrade == null ? 0 : mUpgrades.indexOf(mUpgrade) + 1;
        if (i < mUpgrades.size()) {
          // The first call keeps the stored version as the base. Later calls use the higher of the
          // version the previous step received and the version it reported as the next oldVersion.
          // For example, a step checking 5 that received 10 reports 5, so the next step gets 10.
          if (mBaseVersion < 0)
            mBaseVersion = oldVersion;
          else
            oldVersion = Math.max(oldVersion, newVersion);
          mUpgrade = mUpgrades.get(i);
          // The step gets the stored version, the version reached so far and the installed
          // version. It must call this callback to continue; if it never does, the new version is
          // not stored.
          mUpgrade.checkUpgrade(context, mBaseVersion, oldVersion, finalNewVersion, this);
          return;
        }
        // The new version is stored only after every step has called back.
        mLastLaunchVersionAccessor.setLastLaunchVersionCode(context, finalNewVersion);
        Logger.d("AppUpgrader", "App upgraded from " + mBaseVersion + " to " + finalNewVersion);
        defaultCallback.onPostUpgrade(context, mBaseVersion, finalNewVersion);
      }
    };
    callback.onPostUpgrade(context, oldVersion, newVersion);
  }

  public interface AppUpgradeCallback {
    public void onPostUpgrade(Context context, int oldVersion, int newVersion);
  }

  public interface LastLaunchVersionAccessor {
    public int getLastLaunchVersionCode(Context context);

    public void setLastLaunchVersionCode(Context context, int version);
  }

  public interface AppUpgrade {
    public void checkUpgrade(Context context, int lastLaunchVersion, int oldVersion, int newVersion, AppUpgradeCallback callback);
  }

  /**
   * 用来实现不同版本数据的升级
   * 
   */
  public static abstract class AppUpgradeImpl implements AppUpgrade {
    protected Logr logr = new Logr(getClass());
    protected int mCheckVersion;

    public AppUpgradeImpl(int checkVersion) {
      mCheckVersion = checkVersion;
    }

    /**
     * Reports the version the step received together with its own check version. So after an
     * upgrade from 3 with check version 5, the next step receives 5.
     */
    public class PostUpgradeHandler {
      private AppUpgradeCallback mCallback;
      private int mOldVersion;

      protected PostUpgradeHandler(AppUpgradeCallback callback, int oldVersion) {
        mCallback = callback;
        mOldVersion = oldVersion;
      }

      public void onPostUpgrade(Context context) {
        mCallback.onPostUpgrade(context, mOldVersion, mCheckVersion);
      }
    }

    @Override
    public void checkUpgrade(Context context, int lastLaunchVersion, int oldVersion,int newVersion, AppUpgradeCallback callback) {
    	logr.d("Checking upgrade, " + oldVersion + " -> " + newVersion);
		PostUpgradeHandler handler = new PostUpgradeHandler(callback, oldVersion);
		if (oldVersion < mCheckVersion) {
			logr.d("Upgrading from " + oldVersion + " to " + mCheckVersion);
			// A stored version of zero or less takes the reinstall path instead of the regular
			// one.
			if (lastLaunchVersion > 0)
				doUpgrade(context, oldVersion, newVersion, handler);
			else
				doReinstallUpgrade(context, oldVersion, newVersion, handler);
		} else {
			// When the step is already at or past its check version, it passes straight on. For
			// example, receiving 10 with check version 5 reports (10, 5), and the next step still
			// gets 10.
			handler.onPostUpgrade(context);
		}
	}
    
    protected abstract void doReinstallUpgrade(Context context, int oldVersion, int newVersion, PostUpgradeHandler handler);

    protected abstract void doUpgrade(Context context, int oldVersion, int newVersion, PostUpgradeHandler handler);

  }
}
