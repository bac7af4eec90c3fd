package com.welsara.base.data.entity;

/**
 * 带有服务端id的实体：id为服务端分配的id，本地新建未提交的实体为负数
 */
public class EntityWithId extends Entity {

	private static final long serialVersionUID = 1L;
	protected int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public void copyFrom(Entity other) {
		super.copyFrom(other);
		if (other instanceof EntityWithId) {
			setId(((EntityWithId) other).getId());
		}
	}
}
