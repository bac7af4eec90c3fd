/*
 * Adds a username, team and storage expiry times and storage capacity figures to the simple user
 * info. It derives two expiry flags by comparing the stored millisecond times with the current
 * system clock on each call.
 */
package com.welsara.modules.user.data.model;

public class UserLoginInfo extends UserSimpleInfo {

    private String mUsername;

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public long getTeamExpiredTime() {
        return mTeamExpiredTime;
    }

    public void setTeamExpiredTime(long teamExpiredTime) {
        this.mTeamExpiredTime = teamExpiredTime;
    }

    public long getStorageExpiredTime() {
        return mStorageExpiredTime;
    }

    public void setStorageExpiredTime(long storageExpiredTime) {
        this.mStorageExpiredTime = storageExpiredTime;
    }

    public float getStorageTotalCapacity() {
        return mStorageTotalCapacity;
    }

    public void setStorageTotalCapacity(float storageTotalCapacity) {
        this.mStorageTotalCapacity = storageTotalCapacity;
    }

    public long getStorageCurrentCapacity() {
        return mStorageCurrentCapacity;
    }

    public void setStorageCurrentCapacity(long storageCurrentCapacity) {
        this.mStorageCurrentCapacity = storageCurrentCapacity;
    }

    private long mTeamExpiredTime;

    private long mStorageExpiredTime;

    private float mStorageTotalCapacity;

    private long mStorageCurrentCapacity;

    /**
     * Uses <=, so a team expiring at this exact millisecond already counts as expired. With the
     * default time of 0, any positive clock reads as expired.
     */
    public boolean isTeamExpired() {
        return mTeamExpiredTime <= System.currentTimeMillis();
    }

    /**
     * Uses strict <, so storage is still valid at the exact expiry millisecond, unlike the team
     * check above.
     */
    public boolean isStorageExpired() {
        return mStorageExpiredTime < System.currentTimeMillis();
    }
}
