/*
 * Runs background LeanCloud queries for emoticon groups (newest, by type or hottest), for the
 * emoticons of one group and for the current user's favorites. Each query result is converted
 * through EmoticonParser and passed to an ILeancloudListListener together with the exception. On
 * failure the listener receives a null list; when nothing matches it receives an empty list.
 * Paging is zero-based, with skip equal to pageSize times page. upgradeParamter changes a counter
 * on the server without reading the record first.
 */
package com.beldenia.emoticon.network;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.missu.base.db.BaseOrmModel;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.data.EmoticonModel;
import com.beldenia.emoticon.listener.ILeancloudListListener;
import com.beldenia.emoticon.module.diy.model.TemplateModel;

import java.util.ArrayList;
import java.util.List;

public class EmoticonServer {

    public static void getEmoticonGroup(int pageSize, int page, final ILeancloudListListener callBack) {
        AVQuery query = new AVQuery("EmoticonGroupModel");
        query.limit(pageSize);
        // For example, pageSize 20 and page 3 skip 60 records and return the 61st through the
        // 80th.
        query.skip(pageSize * page);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // Left null when the query yields no list, so the listener can tell a failed query
                // from an empty result.
                List<EmoticonGroupModel> groups = null;
                if (list != null) {
                    groups = new ArrayList();
                    for (int i = 0; i < list.size(); i++) {
                        groups.add(EmoticonParser.parseGroup(list.get(i)));
                    }
                }
                callBack.onResponse(groups, e);
            }
        });
    }

    public static void getEmoticonGroupByKeyWord(int pageSize, int page, String keyWord, final ILeancloudListListener callBack) {
        AVQuery query = new AVQuery("EmoticonGroupModel");
        query.limit(pageSize);
        query.skip(pageSize * page);
        // keyWord must be non-null. The one fixed keyword switches to ordering by "used" with no
        // type filter. Any other keyword keeps only groups whose type contains it as a substring,
        // newest first.
        if (keyWord.equals("热门表情")) {
            query.skip(pageSize * page);
            query.orderByDescending("used");
        } else {
            query.orderByDescending("createdAt");
            query.whereContains("type", keyWord);
        }
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                List<EmoticonGroupModel> groups = null;
                if (list != null) {
                    groups = new ArrayList();
                    for (int i = 0; i < list.size(); i++) {
                        groups.add(EmoticonParser.parseGroup(list.get(i)));
                    }
                }
                callBack.onResponse(groups, e);
            }
        });
    }

    /**
     * Same query as the fixed-keyword branch of getEmoticonGroupByKeyWord, but with a typed
     * listener.
     */
    public static void getEmoticonHotGroup(int pageSize, int page, final ILeancloudListListener<EmoticonGroupModel> callBack) {
        AVQuery query = new AVQuery("EmoticonGroupModel");
        query.limit(pageSize);
        query.skip(pageSize * page);
        query.orderByDescending("used");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                List<EmoticonGroupModel> groups = null;
                if (list != null) {
                    groups = new ArrayList();
                    for (int i = 0; i < list.size(); i++) {
                        groups.add(EmoticonParser.parseGroup(list.get(i)));
                    }
                }
                callBack.onResponse(groups, e);
            }
        });
    }

    public static void getEmoticonByGroup(EmoticonGroupModel groupModel, int pageSize, int page, final ILeancloudListListener callBack) {
        AVQuery query = new AVQuery("EmoticonModel");
        // The pointer is built from the group's objectId alone, with no fetch. No sort order is
        // set on this query.
        query.whereEqualTo("group", AVObject.createWithoutData("EmoticonGroupModel", groupModel.objectId));
        query.limit(pageSize);
        query.skip(pageSize * page);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                List<EmoticonModel> emoticons = null;
                if (list != null) {
                    emoticons = new ArrayList();
                    for (int i = 0; i < list.size(); i++) {
                        emoticons.add(EmoticonParser.parseEmoticon(list.get(i)));
                    }
                }
                callBack.onResponse(emoticons, e);
            }
        });
    }

    public static void getEmoticonFavirate(final ILeancloudListListener<BaseOrmModel> callBack) {
        // With no logged-in user, the listener is called at once with a null list and a null
        // exception, and no query is sent.
        if (AVUser.getCurrentUser() == null) {
            callBack.onResponse(null, null);
            return;
        }
        AVQuery query = new AVQuery("EmoticonFavirateModel");
        query.whereEqualTo("user", AVUser.getCurrentUser());
        query.include("groupModel");
        query.include("template");
        // Fetches at most 500 favorite records in one call, with no paging.
        query.limit(500);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // holds both templates and emoticon groups
                List emoticons = null;
                if (list != null) {
                    emoticons = new ArrayList();
                    for (int i = 0; i < list.size(); i++) {
                        // The template is checked first, so a record that has both pointers counts
                        // as a template. A record with neither pointer is skipped, so the result
                        // can be shorter than the fetched list.
                        if (list.get(i).getAVObject("template") != null) {
                            TemplateModel fav = EmoticonParser.parseTemplateModel(list.get(i).getAVObject("template"));
                            // favObjId is the id of the favorite record itself, while objectId,
                            // set by the parser, is the id of the favorited target.
                            fav.favObjId = list.get(i).getObjectId();
                            emoticons.add(fav);
                        } else if (list.get(i).getAVObject("groupModel") != null) {
                            EmoticonGroupModel fav = EmoticonParser.parseGroup(list.get(i).getAVObject("groupModel"));
                            fav.favObjId = list.get(i).getObjectId();
                            emoticons.add(fav);
                        }
                    }
                }
                callBack.onResponse(emoticons, e);
            }
        });
    }

    /**
     * Increments the column named by key by one on the server. setFetchWhenSave(true) brings the
     * saved values back only into the local avObject, so the passed model's fields are unchanged.
     * No callback is given, so a failed save is not reported.
     */
    public static void upgradeParamter(EmoticonGroupModel object, String key) {
        AVObject avObject = AVObject.createWithoutData("EmoticonGroupModel", object.objectId);
        avObject.increment(key);
        avObject.setFetchWhenSave(true);
        avObject.saveInBackground();
    }

}
