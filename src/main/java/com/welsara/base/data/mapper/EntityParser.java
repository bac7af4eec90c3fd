/*
 * Interface that creates an entity and fills it from a JSON object.
 */
package com.welsara.base.data.mapper;

import org.json.JSONObject;

public interface EntityParser<E> {
    public E createEntityInstance();
    public void parse(E entity, JSONObject json) throws Exception;
}
