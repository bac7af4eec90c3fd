/*
 * Holds one request record: its type and status, who processed it and when, the object it refers
 * to, free data, group, read flag and a sort key. The type and status enums carry the integer
 * codes that RequestColumns writes to the database and decodes from it. The setters for the
 * attached user objects also copy the user's id into the matching id field, and getAlphaString
 * gives the letter used to group requests into alphabetical sections.
 */
package com.welsara.modules.request.data.entity;

import android.text.TextUtils;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.common.ui.adapter.AlphaSectionAdapter;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.user.data.model.UserSimpleInfo;

public class Request extends SyncableEntity implements AlphaSectionAdapter.IAlphaSection {

	private RequestType mType;
	/**
	 * A new request starts as New (code 0) until a stored status or a setter replaces it.
	 */
	private RequestStatus mStatus = RequestStatus.New;
	private int mProcessUserId;
	private long mProcessTime;
	private int mAssocType;
	private int mAssocId;
	private String mAssocUUID;
	private String mAssocName;
	private int mAssocUserId;
	private String mData;
	private int mGroupId;
	private boolean mRead;
	
	// extend
	private UserSimpleInfo mUser;
	private UserSimpleInfo mProcessUser;
	
	public RequestType getType() {
		return mType;
	}

	public void setType(RequestType type) {
		this.mType = type;
	}
	
	public RequestStatus getStatus() {
		return mStatus;
	}
	
	public void setStatus(RequestStatus status) {
		this.mStatus = status;
	}

	public int getProcessUserId() {
		return mProcessUserId;
	}

	public void setProcessUserId(int processUserId) {
		this.mProcessUserId = processUserId;
	}

	public long getProcessTime() {
		return mProcessTime;
	}

	public void setProcessTime(long processTime) {
		this.mProcessTime = processTime;
	}

	public int getAssocType() {
		return mAssocType;
	}

	public void setAssocType(int assocType) {
		this.mAssocType = assocType;
	}

	public int getAssocId() {
		return mAssocId;
	}

	public void setAssocId(int assocId) {
		this.mAssocId = assocId;
	}

	public String getAssocUUID() {
		return mAssocUUID;
	}

	public void setAssocUUID(String assocUUID) {
		this.mAssocUUID = assocUUID;
	}

	public String getAssocName() {
		return mAssocName;
	}

	public void setAssocName(String assocName) {
		this.mAssocName = assocName;
	}

	public int getAssocUserId() {
		return mAssocUserId;
	}

	public void setAssocUserId(int assocUserId) {
		this.mAssocUserId = assocUserId;
	}

	public String getData() {
		return mData;
	}

	public void setData(String data) {
		this.mData = data;
	}

	public int getGroupId() {
		return mGroupId;
	}

	public void setGroupId(int groupId) {
		this.mGroupId = groupId;
	}

	public boolean isRead() {
		return mRead;
	}

	public void setRead(boolean read) {
		this.mRead = read;
	}

	public UserSimpleInfo getUser() {
		return mUser;
	}

	public void setUser(UserSimpleInfo user) {
		this.mUser = user;
		// A null user clears the object but keeps the user id already set.
		if (mUser != null) {
			setUserId(mUser.getUserId());
		}
	}
	
	public UserSimpleInfo getProcessUser() {
		return mProcessUser;
	}

	public void setProcessUser(UserSimpleInfo user) {
		this.mProcessUser = user;
		// As with setUser, a null leaves the processUserId already set in place.
		if (mProcessUser != null) {
			setProcessUserId(mProcessUser.getUserId());
		}
	}

	private String nameAlpha;

	@Override
	public String getAlphaString() {
		// Computed on first use from the sort key and cached; setSortkey does not clear the cache,
		// so later calls keep this first non-empty result, while an empty result is recomputed on
		// every call.
		if (TextUtils.isEmpty(nameAlpha)) {
			nameAlpha = TextUtil.getAlpha(getSortkey());
		}

		return nameAlpha;
	}

	private String sortkey;

	public String getSortkey() {
		return sortkey;
	}

	public void setSortkey(String sortkey) {
		this.sortkey = sortkey;
	}
	
	public enum RequestStatus {
		New(0),
		Approved(1),
		Rejected(2),
		Cancelled(3),
		Expired(4);
		
		public int code;
		RequestStatus(int code) {
			this.code = code;
		}
		
		/**
		 * A linear scan over the five values, so fromCode(2) gives Rejected and any code outside
		 * 0–4 gives null, which callers must handle.
		 */
		public static RequestStatus fromCode(int code) {
			for (RequestStatus t : RequestStatus.values()) {
				if (t.code == code) {
					return t;
				}
			}
			return null;
		}
	}
	
	public enum RequestType {
		/**
		 * Codes are grouped by tens: 1 for ownership transfer, 11–12 for groups, 21–23 for teams,
		 * 31–32 for sharing; fromCode returns null for a code not listed, such as 13.
		 */
		OwnerTransfer(1),
		GroupApply(11),
		GroupInvite(12),
		TeamApply(21),
		TeamInvite(22),
		TeamLeadTransfer(23),
		Share(31),
		Card(32);
		
		public final int code;
		RequestType(int code) {
			this.code = code;
		}
		public static RequestType fromCode(int code) {
			for (RequestType t : RequestType.values()) {
				if (t.code == code) {
					return t;
				}
			}
			return null;
		}
	}
	
}
