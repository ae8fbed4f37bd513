/*
 * Handles WeChat SDK callbacks and, after a successful login authorization, trades the returned
 * code for an access token and then fetches the user's profile. onCreate passes the launching
 * intent to the shared EmotionAppContext.weixinApi, which dispatches to onReq or onResp. onResp
 * accepts only an error code of 0, a SendAuth response, and a state equal to
 * ThirdPartLogin.WX_LOGIN_STATE before calling loginWx. loginWx makes two HTTP calls on a
 * background thread, saves the token fields through RhythmUtil, and reports the result to the
 * static ThirdPartLogin.wxListener if one is set.
 */
package com.beldenia.emoticon.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.missu.base.common.ThirdPartLogin;
import com.missu.base.util.RhythmUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.beldenia.emoticon.EmotionAppContext;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmotionAppContext.weixinApi.handleIntent(getIntent(), this);
		// The activity shows nothing of its own and closes once the intent has been handed on.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == 0) {
			if (resp instanceof SendAuth.Resp) {
				// A response whose state differs from the login request's is ignored, so other
				// authorization flows do not start this login.
				if (((SendAuth.Resp) resp).state
						.equals(ThirdPartLogin.WX_LOGIN_STATE)) {
					loginWx(resp);
				}
			}
		}
	}
	
	private void loginWx(final BaseResp resp) {
		// The token field holds the authorization code, which is sent as the code parameter of the
		// exchange request.
		final String token = ((SendAuth.Resp) resp).token;
		// Both requests run on this worker thread, so wxListener.loginResponse is also called here
		// and not on the UI thread.
		new Thread() {
			@Override
			public void run() {

				try {
					HttpPost httpRequest = new HttpPost(
							"https://api.weixin.qq.com/sns/oauth2/access_token?appid="
									+ WEIXIN_APP_ID
									+ "&secret=YOUR_WEIXIN_APP_SECRET&code=" + token
									+ "&grant_type=authorization_code");

					DefaultHttpClient client = new DefaultHttpClient();

					// Both connect and read wait at most 2000 ms; a timeout throws and is reported
					// as -1 below.
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 2000);

					HttpResponse httpResponse = client
							.execute(httpRequest);

					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						JSONObject jsonObj = new JSONObject(strResult);
						
						// getString throws if a field is missing, so a 200 body without these keys
						// ends in the catch block.
						RhythmUtil.saveValue("wexin_token", jsonObj.getString("access_token"));
						RhythmUtil.saveValue("wexin_expires", jsonObj.getString("expires_in"));
						RhythmUtil.saveValue("wexin_openid", jsonObj.getString("openid"));
						
						String getUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
								+ jsonObj.get("access_token") 
								+ "&openid=" + jsonObj.get("openid");
						
						HttpPost getUserInfoRequest = new HttpPost(getUserInfoUrl);

						DefaultHttpClient getUserInfoclient = new DefaultHttpClient();

						getUserInfoclient
								.getParams()
								.setParameter(
										CoreConnectionPNames.CONNECTION_TIMEOUT,
										5000);
						getUserInfoclient.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 2000);
						HttpResponse getUserInfoResponse = getUserInfoclient
								.execute(getUserInfoRequest);
						
						// The profile body is decoded as UTF-8 and passed on unparsed.
						strResult = EntityUtils.toString(
								getUserInfoResponse.getEntity(), "UTF-8");
						
						if(ThirdPartLogin.wxListener != null) {  
							// The profile JSON is cached only when a listener is registered.
							RhythmUtil.saveValue("weixin_json_result", strResult);
							ThirdPartLogin.wxListener.loginResponse(0, strResult);  
			            }
					} else {
						if(ThirdPartLogin.wxListener != null) {  
							ThirdPartLogin.wxListener.loginResponse(httpResponse.getStatusLine().getStatusCode(), "http error");  
			            }
					}
				} catch (Exception e) {
					// Any failure is reported with code -1 and the exception message.
					e.printStackTrace();
					if(ThirdPartLogin.wxListener != null) {  
						ThirdPartLogin.wxListener.loginResponse(-1, e.getMessage());  
		            }
				}
			}
		}.start();
	}


}
