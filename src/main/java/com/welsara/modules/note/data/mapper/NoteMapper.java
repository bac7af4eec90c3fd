/*
 * Converts a Note to and from its JSON sync form, writing the owner id under both notable_id and
 * ref_id and reading it back from ref_id first. It also renames the owner foreign-key field for
 * batch sync.
 */
package com.welsara.modules.note.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.datasync.batch.data.BatchSyncForeignKeyUUIDFieldMapper;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.note.data.entity.Note;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteMapper implements EntityMapper<Note>, BatchSyncForeignKeyUUIDFieldMapper {

    @Override
    public void build(Note entity, JSONObject object) throws Exception {
        object.put("content", entity.getContent());
        object.put("notable_id", entity.getNoteableId());
        object.put("ref_id", entity.getNoteableId());
        object.put("notable_type", entity.getNoteableType());
    }

    @Override
    public Note createEntityInstance() {
        return new Note();
    }

    @Override
    public void parse(Note entity, JSONObject object) throws JSONException {
        entity.setContent(TextUtil.transformNull(object.optString("content")));
        // optInt gives 0 for a missing key, so only a negative ref_id falls back to notable_id.
        entity.setNoteableId(object.optInt("ref_id"));
        if (entity.getNoteableId() < 0) {
            entity.setNoteableId(object.optInt("notable_id"));
        }
        entity.setNoteableType(object.optInt("notable_type"));
    }

    @Override
    public String mapForeignKeyUUIDField(String fieldName) {
        // Renames only noteable_id_gid; any other field name passes through unchanged.
        if (fieldName.equals("noteable_id_gid")) {
            return "notable_id_gid";
        }
        return fieldName;
    }
}
