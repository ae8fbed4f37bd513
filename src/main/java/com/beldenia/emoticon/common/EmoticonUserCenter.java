/*
 * Singleton user center for the emoticon app. It supplies the default avatar. On download it
 * copies the signed-in user's favourites from EmoticonServer into the local database. On logout it
 * ends the AVUser session and wipes the local template and favourite tables. Upload and the
 * login-success hook do nothing.
 */
package com.beldenia.emoticon.common;

import com.avos.avoscloud.AVUser;
import com.missu.base.common.UserCenter;
import com.missu.base.db.BaseOrmModel;
import com.missu.base.db.CommDao;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.module.diy.model.TemplateModel;
import com.beldenia.emoticon.network.EmoticonServer;

import java.util.HashMap;

public class EmoticonUserCenter extends UserCenter {

    /**
     * Created eagerly, and the constructor is private, so getInstance returns this same object on
     * every call.
     */
    private static EmoticonUserCenter instance = new EmoticonUserCenter();

    private EmoticonUserCenter() {
    }

    public static EmoticonUserCenter getInstance() {
        return instance;
    }

    @Override
    public int getDefaultIcon() {
        return R.drawable.default_user_icon;
    }

    @Override
    public void uploadUserData() {
    }

    @Override
    public void downloadUserData(final ILeacnCloudAsynListener listener) {
        // 下载用户收藏数据
        EmoticonServer.getEmoticonFavirate((list, e) -> {
            // On error nothing is written locally, but the listener below is still notified with
            // 1.
            if (e == null) {
                for (int i = 0; i < list.size(); i++) {
                    BaseOrmModel m = list.get(i);
                    // The key map holds only objectId, so rows are matched by that id; downloading
                    // again goes through createOrUpdateByKeys with the same key rather than a
                    // fresh insert.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("objectId", m.objectId);
                    CommDao.createOrUpdateByKeys(m, map);
                }
            }
            listener.onDataAsynEnd(1);
        });
    }

    @Override
    public void doLogout() {
        //退出，清空数据
        AVUser.logOut();
        CommDao.deleteClass(TemplateModel.class); //清除模板数据
        CommDao.deleteClass(EmoticonGroupModel.class); //清除收藏数据
    }

    @Override
    public void doLoginSucess() {

    }

}
