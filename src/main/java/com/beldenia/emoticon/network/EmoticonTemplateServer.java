/*
 * Loads a page of emoticon templates through LeanCloud and passes them to the listener as
 * TemplateModel objects, or null on failure. It also increments a counter column on one template.
 */
package com.beldenia.emoticon.network;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.beldenia.emoticon.listener.ILeancloudListListener;
import com.beldenia.emoticon.module.diy.model.TemplateModel;

import java.util.ArrayList;
import java.util.List;

public class EmoticonTemplateServer {


    public static void getEmoticonTemplate(int pageSize, int page, final ILeancloudListListener callBack) {
        AVQuery query = new AVQuery("EmoticonTemplateModel");
        query.limit(pageSize);
        query.skip(pageSize * page);
        // Most-made templates come first. Only records with version equal to 1 and delete equal to
        // 0 are returned.
        query.orderByDescending("make");
        query.whereEqualTo("version", 1);
        query.whereEqualTo("delete", 0);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                List<TemplateModel> groups = null;
                if (list != null) {
                    groups = new ArrayList();
                    for (int i = 0; i < list.size(); i++) {
                        groups.add(EmoticonParser.parseTemplateModel(list.get(i)));
                    }
                }
                callBack.onResponse(groups, e);
            }
        });
    }

    /**
     * Works like EmoticonServer.upgradeParamter but on EmoticonTemplateServer records. The passed
     * TemplateModel is not updated, and save failures go unreported.
     */
    public static void upgradeParamter(TemplateModel object, String key) {
        AVObject avObject = AVObject.createWithoutData("EmoticonTemplateModel", object.objectId);
        avObject.increment(key);
        avObject.setFetchWhenSave(true);
        avObject.saveInBackground();
    }

}
