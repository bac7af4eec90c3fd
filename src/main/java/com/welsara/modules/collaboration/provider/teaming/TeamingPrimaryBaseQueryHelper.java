/*
 * Extends the team joins with a left join to an open request. The request is either an owner
 * transfer pointing at the record's uuid or a team lead transfer pointing at its team's uuid, and
 * it shows up as is_suspending. create fills that flag after the base helper's flags.
 */
package com.welsara.modules.collaboration.provider.teaming;

import android.database.Cursor;

import com.welsara.modules.collaboration.data.model.ITeamingEntity;
import com.welsara.modules.request.data.entity.Request;

public class TeamingPrimaryBaseQueryHelper<T extends ITeamingEntity> extends TeamingBaseQueryHelper<T> {

    public TeamingPrimaryBaseQueryHelper(String assocTable, int assocType) {
        super(assocTable, assocType);
    }

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);

        // is_suspending
        sb.append(String.format(", (case when %1$s_transfer_request.id is not null then 1 else 0 end) is_suspending ", mAssocTable));
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        // Must run after the base joins, since the request join reads <assocTable>_team.uuid.
        super.extendFrom(sb);

        // left join request xxx_transfer_request
        sb.append(String.format("left join request %5$s_transfer_request on %5$s_transfer_request.status = %s and %5$s_transfer_request.assoc_type = %s and ((%5$s_transfer_request.type = %s and %5$s_transfer_request.assoc_uuid = %5$s.uuid) or (%5$s_transfer_request.type = %s and %5$s_transfer_request.assoc_uuid = %5$s_team.uuid)) and %5$s_transfer_request.delete_flag = 0 ",
                Request.RequestStatus.New.code, mAssocType, Request.RequestType.OwnerTransfer.code,
                Request.RequestType.TeamLeadTransfer.code, mAssocTable));
    }

    @Override
    public void extendOrder(StringBuffer sb) {

    }

    @Override
    public void extendLimit(StringBuffer sb) {

    }

    @Override
    public void create(Cursor cursor, T entity) {
        super.create(cursor, entity);
        // Throws if is_suspending is missing, so this helper's extendSelect must be part of the
        // query.
        entity.setIsSuspending(cursor.getInt(cursor.getColumnIndexOrThrow("is_suspending")) == 1);
    }

    @Override
    public String getTeamAlias() {
        return mAssocTable + "_team";
    }

}
