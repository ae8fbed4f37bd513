// Stand-in for WeChat's old open SDK (package com.tencent.mm.sdk.openapi, not served by any
// registry; the served SDK uses other packages). A request sent to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
