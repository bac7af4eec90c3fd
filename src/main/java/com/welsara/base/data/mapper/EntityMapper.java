/*
 * Combines the builder and the parser for one entity type.
 */
package com.welsara.base.data.mapper;

public interface EntityMapper<E> extends EntityBuilder<E>, EntityParser<E> {
}
