/*
 * Holds one comment's stored fields plus two in-memory links, the author User and the quoted
 * Comment. CommentColumns neither writes nor reads these two links. assoc_type and assoc_id name
 * the object being commented on, and assoc_id2 narrows it to a second id under that object. The
 * int fields stay 0 until set.
 */
package com.welsara.modules.comment.data.entity;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.modules.user.data.entity.User;

/**
 * 已登录人员同事之间的评论
 */
public class Comment extends SyncableEntity {

    // 评论内容
    private String mContent;

    // 关联的对象ID(如：评论客户，这里是客户ID)
    private int mAssocId;
    // 关联的对象ID2(如：评论客户联系人，这里是客户ID，mAssocId2就是联系人ID)
    private int mAssocId2;
    // 关联的对象类型
    private int mAssocType;

    // 引用回复的评论ID
    private int mQuoteCommentId;

    // 用户对象
    private User mUser;
    // 引用回复的评论对象
    private Comment mQuoteComment;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public int getAssocId() {
        return mAssocId;
    }

    public void setAssocId(int assocId) {
        mAssocId = assocId;
    }

    public int getAssocId2() {
        return mAssocId2;
    }

    public void setAssocId2(int assocId2) {
        mAssocId2 = assocId2;
    }

    public int getAssocType() {
        return mAssocType;
    }

    public void setAssocType(int assocType) {
        mAssocType = assocType;
    }

    public int getQuoteCommentId() {
        return mQuoteCommentId;
    }

    public void setQuoteCommentId(int quoteCommentId) {
        mQuoteCommentId = quoteCommentId;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public Comment getQuoteComment() {
        return mQuoteComment;
    }

    public void setQuoteComment(Comment quoteComment) {
        mQuoteComment = quoteComment;
    }
}
