/*
 * Converts a Product to and from a flat JSON object; build writes eight fields, parse reads the
 * same eight keys back through EntityMapperHelper, and createEntityInstance supplies the blank
 * Product that parse fills. The id and document list are not part of this mapping.
 */
package com.welsara.modules.product.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.modules.product.data.entity.Product;

import org.json.JSONObject;

public class ProductMapper implements EntityMapper<Product> {
    @Override
    public void build(Product entity, JSONObject jo) throws Exception {
        jo.put("no", entity.getNo());
        jo.put("name", entity.getName());
        jo.put("description", entity.getDescription());
        jo.put("spec", entity.getSpec());
        jo.put("unit", entity.getUnit());
        jo.put("price", entity.getPrice());
        jo.put("remarks", entity.getRemarks());
        // Status goes out unchanged, so a product marked 1 by ProductProviderHelper.deleteProduct
        // keeps that mark in its JSON.
        jo.put("status", entity.getStatus());
    }

    @Override
    public Product createEntityInstance() {
        return new Product();
    }

    @Override
    public void parse(Product entity, JSONObject jo) throws Exception {
        entity.setNo(EntityMapperHelper.fetchString(jo, "no"));
        entity.setName(EntityMapperHelper.fetchString(jo, "name"));
        entity.setDescription(EntityMapperHelper.fetchString(jo, "description"));
        entity.setSpec(EntityMapperHelper.fetchString(jo, "spec"));
        entity.setUnit(EntityMapperHelper.fetchString(jo, "unit"));
        entity.setPrice(EntityMapperHelper.fetchDouble(jo, "price"));
        entity.setRemarks(EntityMapperHelper.fetchString(jo, "remarks"));
        entity.setStatus(EntityMapperHelper.fetchInt(jo, "status"));
    }
}
