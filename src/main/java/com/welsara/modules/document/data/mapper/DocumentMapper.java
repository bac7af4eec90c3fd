/*
 * Converts Document objects to and from the JSON shape exchanged with the server, as an
 * EntityMapper that the base mapping layer calls. build() writes the association, file metadata,
 * upload time as a datetime string and description. parse() reads the same keys back with lenient
 * opt* lookups, so missing keys become 0 or empty strings rather than errors.
 */
package com.welsara.modules.document.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.modules.document.data.entity.Document;

import org.json.JSONObject;

public class DocumentMapper implements EntityMapper<Document> {
    
    @Override
    public void build(Document entity, JSONObject out) throws Exception {
        // getDocumentAssoc() must be non-null here, because its code is read directly.
        out.put("assoc_type", entity.getDocumentAssoc().code);
        out.put("assoc_id", entity.getAssocId());
        out.put("assoc_id_gid", entity.getAssocUUID());
        out.put("name", entity.getName());
        out.put("mime_type", entity.getMimeType());
        out.put("size", entity.getSize());
        // getPath() may resolve a local raw or file path when none was set explicitly, so the
        // value sent depends on what exists on disk at that moment.
        out.put("path", entity.getPath());
        out.put("length", entity.getLength());
        out.put("upload_time", EntityMapperHelper.toDatetimeString(entity.getUploadTime()));
        // 文档描述
        out.put("description", entity.getDescription());
    }

    @Override
    public Document createEntityInstance() {
        return new Document();
    }

    @Override
    public void parse(Document entity, JSONObject in) throws Exception {
        // optInt gives 0 for a missing key, and no association has code 0, so such input leaves
        // the association null.
        entity.setDocumentAssoc(Document.DocumentAssoc.fromCode(in.optInt("assoc_type")));
        entity.setAssocId(in.optInt("assoc_id"));
        entity.setName(in.optString("name"));
        entity.setMimeType(in.optString("mime_type"));
        entity.setSize(in.optLong("size"));
        // optString yields an empty string, not null, for a missing path, and getPath() returns
        // any non-null mPath unchanged, so that empty value replaces on-disk path resolution.
        entity.setPath(in.optString("path"));
        entity.setLength(in.optInt("length"));
        entity.setUploadTime(EntityMapperHelper.parseDatetime(in.optString("upload_time")));
        // 文档描述
        entity.setDescription(in.isNull("description") ? "" : in.optString("description"));
    }

}
