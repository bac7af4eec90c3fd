/*
 * Holds one note: the id and type of the record it belongs to, its text, attachment info, author
 * and remind. Callers classify a note from its content and the NoteInfo flags as pure text,
 * picture only, audio only, or text mixed with media. NoteInfo groups attached Documents by MIME
 * type and raises the picture or audio flag as each one is added through addAttachment. The flags
 * can also be set directly.
 */
package com.welsara.modules.note.data.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.remind.data.entity.IRemindable;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.user.data.model.UserSimpleInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Note extends SyncableEntity implements IRemindable {
    
    private static final long serialVersionUID = 1L;
    
    /** 所属数据ID */
    private int noteableId;
    
    /** 所属数据类型 */
    private int noteableType;
    
    /** 笔记内容 */
    private String content;
    
    /**
     * 笔记其他信息
     */
    private NoteInfo noteInfo;
    
    /**
     * The author, set by queries that join user info; it stays null when no such query filled it.
     */
    private UserSimpleInfo mUser;
    
    /**
     * Null when the note has no remind, and getRemindTime then returns 0.
     */
    private Remind mRemind;
    
    public Note() {
        
    }
    
	/**
	 * @return the noteableId
	 */
	public int getNoteableId() {
		return noteableId;
	}
	/**
	 * @param noteableId the noteableId to set
	 */
	public void setNoteableId(int noteableId) {
		this.noteableId = noteableId;
	}
	/**
	 * @return the noteableType
	 */
	public int getNoteableType() {
		return noteableType;
	}
	/**
	 * @param noteableType the noteableType to set
	 */
	public void setNoteableType(int noteableType) {
		this.noteableType = noteableType;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		// Null content reads as an empty string here, while the type checks below test the raw
		// field.
		return content == null ? "" : content;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

    public NoteInfo getNoteInfo() {
        return noteInfo;
    }

    public void setNoteInfo(NoteInfo noteInfo) {
        this.noteInfo = noteInfo;
    }

    @Override
    public int getUserId() {
        return super.getUserId();
    }

    public void setUser(UserSimpleInfo user) {
        mUser = user;
    }
    public UserSimpleInfo getUser() {
        return mUser;
    }

    @Override
    public Remind getRemind() {
        return mRemind;
    }

    @Override
    public void setRemind(Remind remind) {
        mRemind = remind;
    }

    public long getRemindTime() {
        return mRemind != null ? mRemind.getRemindTime() : 0;
    }

    /**
     * 纯图片的笔记
     */
    public boolean isOnlyHasPicture() {
        // True only when content is null or empty, NoteInfo exists, and it has a picture but no
        // audio; e.g. content "" with one image attachment gives true.
        return isContentEmpty() && noteInfo != null && noteInfo.isHasPicture() && !noteInfo.isHasAudio();
    }

    /**
     * 纯语音笔记
     */
    public boolean isOnlyHasAudio() {
        // Mirrors the picture check: empty content, NoteInfo present, and audio but no picture.
        return isContentEmpty() && noteInfo != null && !noteInfo.isHasPicture() && noteInfo.isHasAudio();
    }

	public boolean isTextPictureAudioMix() {
	    // Without NoteInfo a note never counts as mixed, even when it has text.
	    if (noteInfo == null) {
	    	return false;
	    } else {
	        return !TextUtil.isEmpty(content)
	        		&& (noteInfo.isHasAudio() || noteInfo.isHasPicture());
	    }
	}
	
	/**
	 * 纯文本笔记
	 */
	public boolean isPureText() {
	    // && binds tighter than ||, so this reads: non-empty content and either no NoteInfo or
	    // neither picture nor audio; text with a null NoteInfo is pure text.
	    return !isContentEmpty()
	            && (noteInfo == null
	            || !noteInfo.isHasAudio() && !noteInfo.isHasPicture());
	}
	
	private boolean isContentEmpty() {
        return TextUtils.isEmpty(content);
    }
	
	@Override
    public String toString() {
        return "Note [noteableId=" + noteableId
                + ", noteableType=" + noteableType
                + ", userId=" + userId
                + ", content=" + content + "]";
    }
	
	
	public static class NoteInfo implements Serializable {
	    private static final long serialVersionUID = 1L;

        /**
         * The key is the MIME type string each Document reports, and the value list is created on
         * first access.
         */
        private Map<String, List<Document>> mAttachments = new HashMap<String, List<Document>>();
	    
	    private boolean mHasPicture;
	    
	    private boolean mHasAudio;
	    
	    private List<Bitmap> mPuzzleBmpList;
	    
	    public Map<String, List<Document>> getAttachments() {
	        return mAttachments;
	    }
	    
	    public List<Document> getAttachments(String type) {
	        List<Document> docList = mAttachments.get(type);
	        // A miss stores a new empty list under the key, so even a read adds that key to the
	        // map.
	        if (docList == null) {
	            docList = new ArrayList<Document>();
	            mAttachments.put(type, docList);
	        }
	        return docList;
	    }
	    
	    public void addAttachment(Document doc) {
	        getAttachments(doc.getMimeType()).add(doc);
	        // Image takes precedence, so a document reporting both image and audio raises only the
	        // picture flag. Nothing here clears a flag once it is set.
	        if (doc.isImage()) {
	        	mHasPicture = true;
	        } else if (doc.isAudio()) {
	        	mHasAudio = true;
	        }
	    }

        public List<Document> getPictures() {
            return getAttachments("image/*");
        }

        public List<Document> getAudios() {
            return getAttachments("audio/*");
        }

        public boolean isHasPicture() {
            return mHasPicture;
        }

        public void setHasPicture(boolean hasPicture) {
            this.mHasPicture = hasPicture;
        }

        public boolean isHasAudio() {
            return mHasAudio;
        }

        public void setHasAudio(boolean hasAudio) {
            this.mHasAudio = hasAudio;
        }

        public List<Bitmap> getPuzzleBmpList() {
            // The list is created lazily and then kept, so items callers add to the returned list
            // stay there.
            if (mPuzzleBmpList == null) {
                mPuzzleBmpList = new ArrayList<Bitmap>();
            }
            return mPuzzleBmpList;
        }
	}
}
