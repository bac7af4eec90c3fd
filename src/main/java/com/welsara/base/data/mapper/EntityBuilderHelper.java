/*
 * Serializes entities to JSON. Shared sync fields are written first, so the entity-specific
 * builder can add to them or overwrite them.
 */
package com.welsara.base.data.mapper;

import com.welsara.base.data.entity.Entity;
import com.welsara.base.data.entity.SyncableEntity;

import org.json.JSONObject;

public class EntityBuilderHelper extends EntityMapperHelper implements EntityMapperConstant {

    public static <E extends Entity> void build(E entity, JSONObject json, EntityBuilder<E> builder) throws Exception {
        if (entity instanceof SyncableEntity) {
            buildCommonFields((SyncableEntity) entity, json);
        }
        builder.build(entity, json);
    }

    /**
     * Timestamps are written as formatted strings and not as raw milliseconds, to match the format
     * that parsing reads.
     */
    private static <E extends SyncableEntity> void buildCommonFields(E entity, JSONObject json) throws Exception {
        json.put(ID, entity.getId());
        json.put(UUID, entity.getUUID());
        json.put(CREATE_TIME, toTimestampString(entity.getCreateTime()));
        json.put(UPDATE_TIME, toTimestampString(entity.getUpdateTime()));
        json.put(MODIFIED_FLAG, entity.getModifiedFlag());
        json.put(DELETED_FLAG, entity.getDeleteFlag());
        json.put(USER_ID, entity.getUserId());
    }


    /**
     * Compares two entities by the text of the JSON their builder produces. The common sync
     * fields, such as id and timestamps, are not included, so entities that differ only in those
     * fields compare as equal.
     */
    public static <E extends SyncableEntity> boolean compareEntityField(E entity, E other, EntityBuilder<E> entityBuilder) throws Exception {
        JSONObject entityObject = new JSONObject();
        JSONObject otherEntityObject = new JSONObject();
        entityBuilder.build(entity, entityObject);
        entityBuilder.build(other, otherEntityObject);
        return entityObject.toString().equals(otherEntityObject.toString());
    }
}
