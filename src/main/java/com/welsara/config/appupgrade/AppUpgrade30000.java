/*
 * Upgrade step for version code 30000 that moves the last sync time from old preference keys into
 * the per-user batch sync storage. PreferenceUtilTemp reads the legacy user id and sync time
 * directly from the inherited preference instance, and BatchSyncArgsStorageTemp writes that time
 * through the parent's pref while its getUserId answers with the legacy id. A reinstall only
 * reports completion.
 */
package com.welsara.config.appupgrade;

import android.content.Context;

import com.welsara.base.app.AppUpgrader;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.customize.datasync.batch.BatchSyncArgsStorageCustomization;

public class AppUpgrade30000 extends AppUpgrader.AppUpgradeImpl {

  public static final int VERSION_CODE = 30000;

  public AppUpgrade30000() {
    super(VERSION_CODE);
  }

  @Override
  protected void doUpgrade(Context context, int oldVersionCode, int newVersionCode, PostUpgradeHandler postUpgradeHandler) {
    //把旧的同步时间迁移到按用户存储的同步参数中
    new BatchSyncArgsStorageTemp().setLastSyncTime(context, PreferenceUtilTemp.getSycTime());
    postUpgradeHandler.onPostUpgrade(context);
  }

  @Override
  protected void doReinstallUpgrade(Context context, int oldVersionCode, int newVersionCode, PostUpgradeHandler postUpgradeHandler) {
    postUpgradeHandler.onPostUpgrade(context);
  }

  //按旧的键名读取用户id和同步时间
  private static class PreferenceUtilTemp extends PreferenceUtil {
    private static final String USER_ID = "id";
    private static final String SYC_TIME = "syc_time";

    private static int getUserId() {
      return mInstance.getInt(USER_ID, 0);
    }

    private static String buildUserRelatedKey(String key, int userId) {
      return key + "@" + userId;
    }

    /**
     * Returns 0 when no legacy user id is stored. Otherwise it tries the per-user key, for example
     * 'syc_time@15' for user 15, and if that holds 0 it falls back to the plain 'syc_time' key,
     * removing that key once a positive value is found there.
     */
    private static Long getSycTime() {
      int userId = getUserId();
      if (userId == 0) {
        return 0L;
      }

      String id = buildUserRelatedKey(SYC_TIME, userId);
      long result = mInstance.getLong(id, 0);
      if (result == 0) {
        result = mInstance.getLong(SYC_TIME, 0);
        if (result > 0) {
          mInstance.edit().remove(SYC_TIME).commit();
        }
      }
      return result;
    }
  }

  private static class BatchSyncArgsStorageTemp extends BatchSyncArgsStorageCustomization {

    public void setLastSyncTime(Context context, long time) {
      pref.setSyncTime(context, time);
    }

    /**
     * Gives the parent storage the legacy id as its user, since that is the id the migrated value
     * was saved under.
     */
    @Override
    protected String getUserId() {
      return String.valueOf(PreferenceUtilTemp.getUserId());
    }
  }
}
