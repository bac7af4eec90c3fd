/*
 * Converts tasks to and from JSON. build writes the content, the due and finish times as text in
 * TextUtil.format, and the status as its numeric code. parse reverses each field, and
 * createEntityInstance supplies the blank task it fills.
 */
package com.welsara.modules.task.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.task.data.entity.Task;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class TaskMapper implements EntityMapper<Task>{
    @Override
    public void build(Task entity, JSONObject object) throws Exception {
        object.put("content", entity.getContent());
        object.put("due_time", new DateTime(entity.getDueTime()).toString(TextUtil.format));
        object.put("finish_time", new DateTime(entity.getFinishTime()).toString(TextUtil.format));
        object.put("status", entity.getStatus().code);
    }
    @Override
    public Task createEntityInstance() {
        return new Task();
    }
    @Override
    public void parse(Task entity, JSONObject object) throws Exception {
        // optString and optInt return their defaults instead of throwing on a missing key, so an
        // absent status is read as code 0 and passed to fromCode.
        entity.setContent(object.optString("content"));
        entity.setDueTime(EntityMapperHelper.parseDatetime(object.optString("due_time")));
        entity.setFinishTime(EntityMapperHelper.parseDatetime(object.optString("finish_time")));
        entity.setStatus(Task.TaskStatus.fromCode(object.optInt("status")));
    }
}
