package com.welsara.base.data.entity;

/**
 * 可同步的实体：带有uuid、创建/更新时间、删除标记、修改标记和所属用户
 */
public class SyncableEntity extends EntityWithId {

	private static final long serialVersionUID = 1L;
	protected String uuid;
	protected long createTime;
	protected long updateTime;
	protected int deleteFlag;
	protected int modifiedFlag;
	protected int userId;

	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public int getModifiedFlag() {
		return modifiedFlag;
	}

	public void setModifiedFlag(int modifiedFlag) {
		this.modifiedFlag = modifiedFlag;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	public void copyFrom(Entity other) {
		super.copyFrom(other);
		if (other instanceof SyncableEntity) {
			SyncableEntity o = (SyncableEntity) other;
			setUUID(o.getUUID());
			setCreateTime(o.getCreateTime());
			setUpdateTime(o.getUpdateTime());
			setDeleteFlag(o.getDeleteFlag());
			setModifiedFlag(o.getModifiedFlag());
			setUserId(o.getUserId());
		}
	}
}
