/*
 * Maps a foreign-key UUID string to a field name string.
 */
package com.welsara.base.datasync.batch.data;

public interface BatchSyncForeignKeyUUIDFieldMapper {

	String mapForeignKeyUUIDField(String foreignKeyUUID);

}
