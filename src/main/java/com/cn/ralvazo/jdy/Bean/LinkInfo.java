/*
 * Describes one link as three strings (its type, title and content) plus a CommentInfo that names
 * a comment by its own id, its level and its parent ids. Both classes implement Serializable, so a
 * LinkInfo can be passed or stored as a serialized object along with its nested CommentInfo.
 */
package com.cn.ralvazo.jdy.Bean;

import java.io.Serializable;

/**
 * A link shown under a video: an ad or web page, a comment, a commodity or a topic.
 */
public class LinkInfo implements Serializable {
    /**
     * A free string, not an enum, so the class accepts any value; compare it with equals.
     */
    private String linkType;
    private String linkTitle;
    private String linkContent;
    /**
     * CommentInfo must stay Serializable. Otherwise Java serialization of a LinkInfo with a
     * non-null commentInfo throws NotSerializableException.
     */
    private CommentInfo commentInfo;

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkContent() {
        return linkContent;
    }

    public void setLinkContent(String linkContent) {
        this.linkContent = linkContent;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    /**
     * The comment a comment link points at; commentLevel "1" is a top-level comment.
     */
    public static class CommentInfo implements Serializable {
        private String commentId;
        /**
         * A String, so test it with "1".equals(commentLevel) rather than ==, which compares
         * references.
         */
        private String commentLevel;
        private String firstParentCommentId;
        private String parentCommentId;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public String getCommentLevel() {
            return commentLevel;
        }

        public void setCommentLevel(String commentLevel) {
            this.commentLevel = commentLevel;
        }

        public String getFirstParentCommentId() {
            return firstParentCommentId;
        }

        public void setFirstParentCommentId(String firstParentCommentId) {
            this.firstParentCommentId = firstParentCommentId;
        }

        public String getParentCommentId() {
            return parentCommentId;
        }

        public void setParentCommentId(String parentCommentId) {
            this.parentCommentId = parentCommentId;
        }
    }
}
