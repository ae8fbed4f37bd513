// Stand-in for WeChat's old open SDK (package com.tencent.mm.sdk.openapi, not served by any
// registry; the served SDK uses other packages). Makes the API object. This stand-in also plays
// the WeChat app: a sign-in request is answered at once as if the user agreed, by starting the
// app's <package>.wxapi.WXEntryActivity with an authorisation code, as WeChat does.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";
    private static final String EXTRA_STATE = "wxapi_sendauth_resp_state";
    private static final String EXTRA_TOKEN = "wxapi_sendauth_resp_token";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                resp.token = intent.getStringExtra(EXTRA_TOKEN);
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                String packageName = context.getPackageName();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_ERR_CODE, 0);
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                intent.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString().replace("-", ""));
                context.startActivity(intent);
                return true;
            }
        };
    }
}
