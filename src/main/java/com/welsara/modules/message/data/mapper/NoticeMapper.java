/*
 * Converts notices to and from JSON for sync. build writes the content, the type code, the
 * associated id and the link, and parse reads the same four keys back through EntityMapperHelper.
 * The read flag is neither sent nor received.
 */
package com.welsara.modules.message.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.modules.message.data.entity.Notice;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeMapper implements EntityMapper<Notice> {

    @Override
    public void build(Notice entity, JSONObject json) throws Exception {
        json.put("content", entity.getContent());
        // The type goes out as its numeric code, the same value that is stored in the table.
        json.put("type", entity.getType().code);
        json.put("assoc_id", entity.getAssocId());
        json.put("link", entity.getLink());
    }

    @Override
    public Notice createEntityInstance() {
        return new Notice();
    }

    @Override
    public void parse(Notice entity, JSONObject json) throws JSONException {
        entity.setContent(EntityMapperHelper.fetchString(json, "content"));
        entity.setType(Notice.NoticeType.fromCode(EntityMapperHelper.fetchInt(json, "type")));
        entity.setAssocId(EntityMapperHelper.fetchInt(json, "assoc_id"));
        entity.setLink(EntityMapperHelper.fetchString(json, "link"));
    }

}
