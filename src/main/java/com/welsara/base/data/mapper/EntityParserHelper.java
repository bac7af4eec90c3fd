/*
 * Deserializes entities from JSON. Shared sync fields are filled first, then the entity-specific
 * parser runs, so it can override them.
 */
package com.welsara.base.data.mapper;

import com.welsara.base.data.entity.Entity;
import com.welsara.base.data.entity.SyncableEntity;

import org.json.JSONObject;

public class EntityParserHelper extends EntityMapperHelper implements EntityMapperConstant {

    public static <E extends Entity> E parse(JSONObject json, EntityParser<E> entityParser) throws Exception {
        E entity = entityParser.createEntityInstance();
        parse(entity, json, entityParser);
        return entity;
    }

    public static <E extends Entity> void parse(E entity, JSONObject json, EntityParser<E> entityParser) throws Exception {
        if (entity instanceof SyncableEntity) {
            parseCommonFields((SyncableEntity) entity, json);
        }
        entityParser.parse(entity, json);
    }

    /**
     * The modified flag is always reset to 0 here, whatever the JSON holds, so a freshly parsed
     * entity counts as unmodified.
     */
    public static <E extends SyncableEntity> void parseCommonFields(E entity, JSONObject json) throws Exception {
        entity.setId(json.optInt(ID));
        entity.setUUID(json.optString(UUID));
        // Missing times parse as 0 because optString returns an empty string.
        entity.setCreateTime(parseTimestamp(json.optString(CREATE_TIME)));
        entity.setUpdateTime(parseTimestamp(json.optString(UPDATE_TIME)));
        entity.setDeleteFlag(parserBoolean(DELETED_FLAG, json));
        entity.setModifiedFlag(0);
        entity.setUserId(json.optInt(USER_ID));
    }
}
