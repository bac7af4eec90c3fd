/*
 * Sends a group id plus a source and a destination user, each as an int id and a name, to the
 * continue_team endpoint, then copies the returned teams, team member links and group tracking
 * entries into local storage. parseData reads the three arrays team, team_member_link and
 * group_tracking into a ResultData. applyResult saves each team by id, then each member link by
 * id, then the tracking list, in that order.
 */
package com.welsara.modules.collaboration.datasync.instant;

import com.welsara.base.data.mapper.EntityParserHelper;
import com.welsara.customize.datasync.instant.InstantRequest;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.columns.TeamColumns;
import com.welsara.modules.collaboration.data.columns.TeamMemberLinkColumns;
import com.welsara.modules.collaboration.data.entity.GroupTracking;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.data.entity.TeamMemberLink;
import com.welsara.modules.collaboration.data.mapper.TeamMapper;
import com.welsara.modules.collaboration.data.mapper.TeamMemberLinkMapper;
import com.welsara.modules.collaboration.service.GroupTrackingProviderHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuspendingRequest extends InstantRequest<SuspendingRequest.RequestData, SuspendingRequest.ResultData> {

    @Override
    public void build(RequestData requestData, JSONObject requestJson) throws Exception {
        // Ids are ints in RequestData, so an unset id goes out as 0, while a null name makes
        // org.json drop its key.
        requestJson.put("group_id",requestData.getGroupId());
        requestJson.put("src_user_id",requestData.getSrcUserId());
        requestJson.put("src_user_name",requestData.getSrcUserName());
        requestJson.put("dest_user_id",requestData.getDestUserId());
        requestJson.put("dest_user_name", requestData.getDestUserName());
    }

    @Override
    public String getRequestUrl() {
        return "team/continue_team/";
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public ResultData parseData(JSONObject root) throws Exception {
        ResultData resultData = new ResultData();
        // All three keys are required, since getJSONArray throws on a missing key and fails the
        // whole parse; an empty array leaves the matching ResultData field null.
        JSONArray jsonArray = root.getJSONArray("team");
        int length = jsonArray != null ? jsonArray.length() : 0;
        if (length > 0) {
            Team[] teams = new Team[length];
            for (int i = 0; i < length; i++) {
                // Each element gets a fresh TeamMapper and keeps its position from the response.
                teams[i] = EntityParserHelper.parse(jsonArray.getJSONObject(i), new TeamMapper());
            }
            resultData.setTeam(teams);
        }
        // jsonArray and length are reused for the second array, so both are reassigned here before
        // the loop below reads them.
        jsonArray = root.getJSONArray("team_member_link");
        length = jsonArray != null ? jsonArray.length() : 0;
        if (length > 0) {
            TeamMemberLink[] links = new TeamMemberLink[length];
            for (int i = 0; i < length; i++) {
                links[i] = EntityParserHelper.parse(jsonArray.getJSONObject(i), new TeamMemberLinkMapper());
            }
            resultData.setTeamMemberLinks(links);
        }
        resultData.setGroupTrackings(GroupTrackingProviderHelper.processJSONObectToGroupTracking(root.getJSONArray("group_tracking")));
        return resultData;
    }

    @Override
    public void applyResult(ResultData resultData) {
        Team[] teams = resultData.getTeams();
        // The null and length checks let applyResult skip a step when parseData left teams null
        // after an empty team array.
        if(teams != null && teams.length > 0){
            for(Team team : teams){
                // Each team goes through the provider looked up for TeamColumns.INSTANCE, saved by
                // its id.
                ProviderFactory.getProvider(TeamColumns.INSTANCE).saveById(team);
            }
        }
        TeamMemberLink[] memberLinks = resultData.getTeamMemberLinks();
        // Same guard as for teams, covering an empty team_member_link array.
        if(memberLinks!= null && memberLinks.length > 0){
            for(TeamMemberLink teamMemberLink : memberLinks){
                ProviderFactory.getProvider(TeamMemberLinkColumns.INSTANCE).saveById(teamMemberLink);
            }
        }
        // Trackings are passed on without a null check, so the helper receives whatever
        // processJSONObectToGroupTracking returned.
        GroupTrackingProviderHelper.saveGroupTrackingList(resultData.getGroupTrackings());
    }

    @Override
    public ResultData buildMockResult(RequestData requestData) {
        return null;
    }

    public static class ResultData {
        private Team [] teams;
        private TeamMemberLink [] TeamMemberLinks;
        private GroupTracking[] mGroupTrackings;

        public Team[] getTeams() {
            return teams;
        }

        /**
         * Stores into teams, read back through getTeams.
         */
        public void setTeam(Team[] team) {
            this.teams = team;
        }

        public TeamMemberLink[] getTeamMemberLinks() {
            return TeamMemberLinks;
        }

        public void setTeamMemberLinks(TeamMemberLink[] teamMemberLinks) {
            TeamMemberLinks = teamMemberLinks;
        }

        public GroupTracking[] getGroupTrackings() {
            return mGroupTrackings;
        }

        public void setGroupTrackings(GroupTracking[] groupTrackings) {
            mGroupTrackings = groupTrackings;
        }
    }

    /**
     * Unset ids default to 0 and unset names to null.
     */
    public static class RequestData{
        private int groupId;
        private int srcUserId;
        private String srcUserName;
        private int destUserId;
        private String destUserName;

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public int getSrcUserId() {
            return srcUserId;
        }

        public void setSrcUserId(int srcUserId) {
            this.srcUserId = srcUserId;
        }

        public String getSrcUserName() {
            return srcUserName;
        }

        public void setSrcUserName(String srcUserName) {
            this.srcUserName = srcUserName;
        }

        public int getDestUserId() {
            return destUserId;
        }

        public void setDestUserId(int destUserId) {
            this.destUserId = destUserId;
        }

        public String getDestUserName() {
            return destUserName;
        }

        public void setDestUserName(String destUserName) {
            this.destUserName = destUserName;
        }
    }
}
