/*
 * Interface for writing an entity's fields into a given JSON object.
 */
package com.welsara.base.data.mapper;

import org.json.JSONObject;

public interface EntityBuilder<E> {
    public void build(E entity, JSONObject json) throws Exception;
}
