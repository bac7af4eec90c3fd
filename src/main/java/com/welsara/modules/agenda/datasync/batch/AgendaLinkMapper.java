/*
 * Converts agenda link entities to and from JSON objects: build writes the agenda id, associated
 * id and associated type under snake_case keys, parse reads the same keys back as ints through
 * EntityMapperHelper, and createEntityInstance supplies the empty AgendaLink that parse fills.
 */
package com.welsara.modules.agenda.datasync.batch;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.modules.agenda.data.entity.AgendaLink;

import org.json.JSONObject;

public class AgendaLinkMapper implements EntityMapper<AgendaLink> {
    @Override
    public void build(AgendaLink entity, JSONObject data) throws Exception {
        data.put("agenda_id", entity.getAgendaId());
        data.put("assoc_id", entity.getAssocId());
        data.put("assoc_type", entity.getAssocType());
    }

    @Override
    public AgendaLink createEntityInstance() {
        return new AgendaLink();
    }

    @Override
    public void parse(AgendaLink entity, JSONObject data) throws Exception {
        // Parse uses exactly the keys that build writes.
        entity.setAgendaId(EntityMapperHelper.fetchInt(data, "agenda_id"));
        entity.setAssocId(EntityMapperHelper.fetchInt(data, "assoc_id"));
        entity.setAssocType(EntityMapperHelper.fetchInt(data, "assoc_type"));
    }
}
