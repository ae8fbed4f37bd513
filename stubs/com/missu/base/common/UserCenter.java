// Stand-in for the maker's base library (not served by any registry): the signed-in user's
// state, profile and data sync hooks, extended by the app.
package com.missu.base.common;

import android.text.TextUtils;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.missu.base.util.RhythmUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserCenter {

    private static final String KEY_PLATFORM = "login_platform";

    public interface ILeacnCloudAsynListener {
        void onDataAsynEnd(int opt);
    }

    public abstract int getDefaultIcon();

    public abstract void uploadUserData();

    public abstract void downloadUserData(ILeacnCloudAsynListener listener);

    public abstract void doLogout();

    public abstract void doLoginSucess();

    /** Signed in: a sign-in platform is remembered and the cloud has a current user. */
    public boolean isLogin() {
        return !TextUtils.isEmpty(RhythmUtil.getValue(KEY_PLATFORM)) && AVUser.getCurrentUser() != null;
    }

    public void setLoginSucess(String platform) {
        RhythmUtil.saveValue(KEY_PLATFORM, platform);
        doLoginSucess();
    }

    public void logout() {
        doLogout();
        RhythmUtil.saveValue(KEY_PLATFORM, "");
    }

    public String getUserIconUrl(AVUser user) {
        return getUserIconUrl(user, getDefaultIcon());
    }

    /** The user's "icon" field, else the default icon as a "drawable://" URI. */
    public String getUserIconUrl(AVUser user, int defaultIcon) {
        String icon = user == null ? null : user.getString("icon");
        if (TextUtils.isEmpty(icon)) {
            return "drawable://" + defaultIcon;
        }
        return icon;
    }

    public String getUserNickName(AVUser user, String fallback) {
        String nickname = user == null ? null : user.getString("nickname");
        if (TextUtils.isEmpty(nickname)) {
            return fallback;
        }
        return nickname;
    }

    /**
     * Copies the nickname and avatar of the sign-in platform's profile (saved at sign-in) to the
     * current user and saves it. Without a profile or a user the callback gets null at once.
     */
    public void upLoadUserinfo(String tag, SaveCallback callback) {
        String platform = RhythmUtil.getValue(KEY_PLATFORM);
        String profile;
        String iconKey;
        if ("weixin".equals(platform)) {
            profile = RhythmUtil.getValue("weixin_json_result");
            iconKey = "headimgurl";
        } else if ("qq".equals(platform)) {
            profile = RhythmUtil.getValue("qq_json_result");
            iconKey = "figureurl_qq_2";
        } else {
            profile = "";
            iconKey = null;
        }
        AVUser user = AVUser.getCurrentUser();
        if (TextUtils.isEmpty(profile) || user == null) {
            callback.done(null);
            return;
        }
        try {
            JSONObject json = new JSONObject(profile);
            String nickname = json.optString("nickname");
            String icon = json.optString(iconKey);
            if (!TextUtils.isEmpty(nickname)) {
                user.put("nickname", nickname);
            }
            if (!TextUtils.isEmpty(icon)) {
                user.put("icon", icon);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.done(null);
            return;
        }
        user.saveInBackground(callback);
    }
}
