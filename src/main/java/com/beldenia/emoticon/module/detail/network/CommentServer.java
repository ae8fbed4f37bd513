/*
 * Wraps the LeanCloud calls for group comments. sendComment checks that a user is logged in and
 * that the group has an id. It then saves a new comment row pointing at the group and the author,
 * and reports the saved comment through the object listener. getCommenet queries the live comments
 * of one group, newest first. It converts each row with parseCommentModel before passing the list
 * to the list listener.
 */
package com.beldenia.emoticon.module.detail.network;

import android.app.Activity;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.missu.base.util.ToastTool;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.listener.ILeancloudListListener;
import com.beldenia.emoticon.listener.ILeancloudObjectListener;
import com.beldenia.emoticon.module.detail.model.EmoticonCommentModel;
import com.beldenia.emoticon.module.setting.SettingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 */
public class CommentServer {

    /**
     * 发布评论
     */
    public static void sendComment(final Activity activity, EmoticonGroupModel group,
                                   final String content,
                                   final AVUser receiver,
                                   final ILeancloudObjectListener listener) {
        // Without a logged-in user nothing is saved and the listener is never called; the caller
        // only sees the toast and the login dialog.
        if (AVUser.getCurrentUser() == null) {
            ToastTool.showToast("登录后才能评论");
            SettingFragment.popLoginDialog(activity, null);
            return;
        }

        // The group id is needed below to build the parent pointer. On this return the listener is
        // also not called.
        if (TextUtils.isEmpty(group.objectId)) {
            ToastTool.showToast("错误的回复对象");
            return;
        }

        final AVObject object = new AVObject("EmoticonCommentModel");
        object.put("content", content);
        object.put("user", AVUser.getCurrentUser());
        if (receiver != null) {
            object.put("receiver", receiver);
        }
        // createWithoutData makes a reference from the id alone, so the comment is linked to the
        // group row without fetching it.
        AVObject parent = AVObject.createWithoutData("EmoticonGroupModel", group.objectId);
        object.put("group", parent);

        // New comments start with delete 0, the value getCommenet filters on, and like 0.
        object.put("delete", 0);
        object.put("like", 0);

        object.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                // The result is built from local values plus the id and creation time the server
                // assigned during the save. On failure the listener gets null together with the
                // exception.
                if (e == null) {
                    EmoticonCommentModel result = new EmoticonCommentModel();
                    result.content = content;
                    result.user = AVUser.getCurrentUser();
                    result.receiver = receiver;
                    result.createdAt = object.getCreatedAt();
                    result.objectId = object.getObjectId();
                    listener.onResponse(result, e);
                } else {
                    listener.onResponse(null, e);
                }
            }
        });
    }

    public static void getCommenet(EmoticonGroupModel group, final ILeancloudListListener<EmoticonCommentModel> listener) {
        AVQuery avQuery = new AVQuery("EmoticonCommentModel");
        AVObject parent = AVObject.createWithoutData("EmoticonGroupModel", group.objectId);
        // Only rows linked to this group with delete equal to 0 are returned, capped at 500 and
        // ordered newest first.
        avQuery.whereEqualTo("group", parent);
        avQuery.whereEqualTo("delete", 0);
        avQuery.limit(500);
        // Including user and receiver makes those pointers arrive with their fields filled in,
        // which the comment list needs for names and avatars.
        avQuery.include("user");
        avQuery.include("receiver");
        avQuery.orderByDescending("createdAt");

        avQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    // On success the listener always gets a non-null list, which is empty when
                    // nothing matched. Only on failure is the list null.
                    List<EmoticonCommentModel> result = new ArrayList<EmoticonCommentModel>();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            result.add(parseCommentModel(list.get(i)));
                        }
                    }
                    listener.onResponse(result, null);
                } else {
                    listener.onResponse(null, e);
                }
            }
        });
    }

    /**
     * Copies the stored fields of one row into a model. A null row yields null.
     */
    private static EmoticonCommentModel parseCommentModel(AVObject object) {
        if (object == null)
            return null;
        EmoticonCommentModel commentModel = new EmoticonCommentModel();
        commentModel.objectId = object.getObjectId();
        commentModel.delete = object.getInt("delete");
        commentModel.createdAt = object.getCreatedAt();
        commentModel.receiver = object.getAVUser("receiver");
        commentModel.user = object.getAVUser("user");
        commentModel.content = object.getString("content");
        return commentModel;
    }
}
