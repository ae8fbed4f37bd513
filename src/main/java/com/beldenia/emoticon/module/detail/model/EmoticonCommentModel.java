/*
 * Plain holder for one comment as read from or written to the comment table.
 */
package com.beldenia.emoticon.module.detail.model;

import com.avos.avoscloud.AVUser;

import java.util.Date;

public class EmoticonCommentModel {
    public AVUser user;
    public AVUser receiver;
    public String content;
    public String objectId;
    public Date createdAt;
    public int delete;
    public int like;
}
