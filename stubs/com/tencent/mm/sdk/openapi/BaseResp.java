// Stand-in for WeChat's old open SDK (package com.tencent.mm.sdk.openapi, not served by any
// registry; the served SDK uses other packages). WeChat's answer to a request.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

    /** 0 means success. */
    public int errCode;
}
