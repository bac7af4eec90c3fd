/*
 * Converts Remind entities to and from the JSON used by batch sync. Keys match the table column
 * names, except that the associated UUID travels under assoc_gid. build fills a given JSON object,
 * createEntityInstance supplies a fresh Remind, and parse fills that entity back in.
 */
package com.welsara.modules.remind.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.modules.remind.data.columns.RemindColumns;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindInadvance;

import org.json.JSONObject;

/**
 * 提醒数据转换器
 */
public class RemindMapper implements EntityMapper<Remind> {

	@Override
	public void build(Remind entity, JSONObject root) throws Exception {
		root.put(RemindColumns.COLUMN_ASSOC_TYPE, entity.getAssocType());
		// This key differs from the assoc_uuid column, so build and parse must both use assoc_gid
		// for a round trip to work.
		root.put("assoc_gid", entity.getAssocUUID());
		root.put(RemindColumns.COLUMN_REMIND_TIME, entity.getRemindTime());
		root.put(RemindColumns.COLUMN_REMIND_INADVANCE, entity.getRemindInadvance().code);
	}

	@Override
	public Remind createEntityInstance() {
		return new Remind();
	}

	@Override
	public void parse(Remind entity, JSONObject root) throws Exception {
		// getInt, getString and getLong throw when a key is missing, so these three fields are
		// required, while inadvance is read leniently.
		entity.setAssocType(root.getInt(RemindColumns.COLUMN_ASSOC_TYPE));
		entity.setAssocUUID(root.getString("assoc_gid"));
		entity.setRemindTime(root.getLong(RemindColumns.COLUMN_REMIND_TIME));
		// fromCode returns null for an unrecognized code, which is kept as Never like a missing key.
		RemindInadvance inadvance = RemindInadvance.fromCode(EntityMapperHelper.fetchInt(root, RemindColumns.COLUMN_REMIND_INADVANCE));
		entity.setRemindInadvance(inadvance != null ? inadvance : RemindInadvance.Never);
	}

}
