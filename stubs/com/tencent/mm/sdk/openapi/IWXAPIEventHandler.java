// Stand-in for WeChat's old open SDK (package com.tencent.mm.sdk.openapi, not served by any
// registry; the served SDK uses other packages). Receives WeChat's requests and answers.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
