/*
 * Converts an Operation entity to and from a flat JSONObject for the mapper framework. build
 * writes each field under a snake_case key and stores the enum fields as their numeric code. parse
 * reads the same keys back and turns the codes into enums again. createEntityInstance supplies the
 * empty Operation that parse fills.
 */
package com.welsara.modules.operation.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.Operation;
import com.welsara.modules.operation.data.entity.OperationType;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationMapper implements EntityMapper<Operation> {

    @Override
    public void build(Operation entity, JSONObject json) throws Exception {
        json.put("belong_to", entity.getBelongTo());
        // A null enum is written as 0 rather than left out, so the integer key is always present
        // for parse to read.
        json.put("belong_type", entity.getBelongType() == null ? 0 : entity.getBelongType().code);
        json.put("assoc_id", entity.getAssocId());
        json.put("assoc_type", entity.getAssocType() == null ? 0 : entity.getAssocType().code);
        json.put("operation_type", entity.getOperationType() == null ? 0 : entity.getOperationType().code);
        json.put("mark_delete", entity.getMarkDelete());
        // With org.json, putting a null value removes the key, so a null dataN is absent from the
        // output instead of stored as null.
        json.put("data1", entity.getData1());
        json.put("data2", entity.getData2());
        json.put("data3", entity.getData3());
        json.put("data4", entity.getData4());
        json.put("data5", entity.getData5());
        json.put("data6", entity.getData6());
        json.put("data7", entity.getData7());
    }

    @Override
    public Operation createEntityInstance() {
        return new Operation();
    }

    @Override
    public void parse(Operation entity, JSONObject json) throws JSONException {
        // getInt throws JSONException when the key is missing or not numeric, so the five integer
        // fields are required input, while the dataN strings go through the helper.
        entity.setBelongTo(json.getInt("belong_to"));
        entity.setBelongType(BaseOperation.OperationBelongType.fromCode(json.getInt("belong_type")));
        entity.setAssocId(json.getInt("assoc_id"));
        // The assoc enum decodes through formCode, while the other two enums use fromCode.
        entity.setAssocType(BaseOperation.OperationAssoc.formCode(json.getInt("assoc_type")));
        entity.setOperationType(OperationType.fromCode(json.getInt("operation_type")));
        entity.setMarkDelete(json.getInt("mark_delete"));
        entity.setData1(EntityMapperHelper.fetchString(json, "data1"));
        entity.setData2(EntityMapperHelper.fetchString(json, "data2"));
        entity.setData3(EntityMapperHelper.fetchString(json, "data3"));
        entity.setData4(EntityMapperHelper.fetchString(json, "data4"));
        entity.setData5(EntityMapperHelper.fetchString(json, "data5"));
        entity.setData6(EntityMapperHelper.fetchString(json, "data6"));
        entity.setData7(EntityMapperHelper.fetchString(json, "data7"));
    }
}
