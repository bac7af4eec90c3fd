/*
 * Converts a ProductTrading to and from a flat JSON object with snake_case keys such as product_id
 * and total_price; build and parse cover the same eight fields under matching keys, and
 * createEntityInstance supplies the empty object that parse fills.
 */
package com.welsara.modules.product.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.modules.product.data.entity.ProductTrading;

import org.json.JSONObject;

public class ProductTradingMapper implements EntityMapper<ProductTrading> {
    @Override
    public void build(ProductTrading entity, JSONObject jo) throws Exception {
        // Only the product id is written; the attached Product object is left out and must be
        // looked up again after parse.
        jo.put("product_id", entity.getProductId());
        jo.put("price", entity.getPrice());
        jo.put("quantity", entity.getQuantity());
        jo.put("discount", entity.getDiscount());
        jo.put("deduct_price", entity.getDeductPrice());
        jo.put("total_price", entity.getTotalPrice());
        // assoc_id and assoc_type carry the owner link that
        // ProductProviderHelper.saveProductTradings stamps on each modified row.
        jo.put("assoc_id", entity.getAssocId());
        jo.put("assoc_type", entity.getAssocType());
    }

    @Override
    public ProductTrading createEntityInstance() {
        return new ProductTrading();
    }

    @Override
    public void parse(ProductTrading entity, JSONObject jo) throws Exception {
        entity.setProductId(EntityMapperHelper.fetchInt(jo, "product_id"));
        entity.setPrice(EntityMapperHelper.fetchDouble(jo, "price"));
        entity.setQuantity(EntityMapperHelper.fetchInt(jo, "quantity"));
        entity.setDiscount(EntityMapperHelper.fetchDouble(jo, "discount"));
        entity.setDeductPrice(EntityMapperHelper.fetchDouble(jo, "deduct_price"));
        entity.setTotalPrice(EntityMapperHelper.fetchDouble(jo, "total_price"));
        entity.setAssocId(EntityMapperHelper.fetchInt(jo, "assoc_id"));
        entity.setAssocType(EntityMapperHelper.fetchInt(jo, "assoc_type"));
    }
}
