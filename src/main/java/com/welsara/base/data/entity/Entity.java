/*
 * Serializable base entity that holds a table id; copyFrom copies only that id onto this instance.
 */
package com.welsara.base.data.entity;

import java.io.Serializable;

public class Entity implements Serializable{
	
	private static final long serialVersionUID = 1L;
	protected int tableId;
		
	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}
	
	public void copyFrom(Entity other) {
		setTableId(other.getTableId());
	}
}
