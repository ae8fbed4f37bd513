// Stand-in for WeChat's old open SDK (package com.tencent.mm.sdk.openapi, not served by any
// registry; the served SDK uses other packages). The sign-in (authorisation) request and its answer.
package com.tencent.mm.sdk.openapi;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String state;
        /** The authorisation code. */
        public String token;
    }
}
