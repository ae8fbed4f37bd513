// Stand-in for the maker's base library (not served by any registry): QQ and WeChat sign-in.
// The QQ service is not rebuilt: the device gets a stand-in QQ account. WeChat goes through the
// WeChat SDK stand-in, and the app's WXEntryActivity carries the sign-in on.
package com.missu.base.common;

import android.app.Activity;
import android.text.TextUtils;

import com.missu.base.BaseApplication;
import com.missu.base.util.RhythmUtil;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class ThirdPartLogin {

    public static final String WX_LOGIN_STATE = "wx_login_state";

    /** Called by the app's WXEntryActivity once the WeChat sign-in ends. */
    public static WxEventListener wxListener;

    /**
     * Saves the device's stand-in QQ account (qq_openid, qq_token, qq_expires) and its profile
     * (qq_json_result), then reports success on the main thread.
     */
    public static void loginAsQQ(final WxEventListener listener, Activity activity) {
        String openid = RhythmUtil.getValue("qq_openid");
        if (TextUtils.isEmpty(openid)) {
            openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        }
        RhythmUtil.saveValue("qq_openid", openid);
        RhythmUtil.saveValue("qq_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        RhythmUtil.saveValue("qq_expires", "7776000");
        try {
            JSONObject profile = new JSONObject();
            profile.put("nickname", "QQ用户");
            profile.put("figureurl_qq_2", "");
            RhythmUtil.saveValue("qq_json_result", profile.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        BaseApplication.runOnUiThread(() -> listener.loginResponse(0, ""));
    }

    /** Asks WeChat for an authorisation code; the answer arrives in the app's WXEntryActivity. */
    public static void loginAsWechat(WxEventListener listener) {
        wxListener = listener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = WX_LOGIN_STATE;
        WXAPIFactory.createWXAPI(BaseApplication.applicationContext, null).sendReq(req);
    }
}
