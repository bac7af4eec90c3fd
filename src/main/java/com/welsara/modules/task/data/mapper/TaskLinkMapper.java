/*
 * Converts task link records to and from JSON. build writes the task id, associated id and
 * associated type under snake_case keys, parse reads the same keys back as ints, and
 * createEntityInstance supplies the empty entity that parse fills.
 */
package com.welsara.modules.task.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.modules.task.data.entity.TaskLink;

import org.json.JSONObject;

public class TaskLinkMapper implements EntityMapper<TaskLink>{
    @Override
    public void build(TaskLink entity, JSONObject object) throws Exception {
        object.put("task_id", entity.getTaskId());
        object.put("assoc_id", entity.getAssocId());
        object.put("assoc_type", entity.getAssocType());
    }

    @Override
    public TaskLink createEntityInstance() {
        return new TaskLink();
    }

    @Override
    public void parse(TaskLink entity, JSONObject object) throws Exception {
        entity.setTaskId(EntityMapperHelper.fetchInt(object, "task_id"));
        entity.setAssocId(EntityMapperHelper.fetchInt(object, "assoc_id"));
        entity.setAssocType(EntityMapperHelper.fetchInt(object, "assoc_type"));
    }
}
