// Stand-in for WeChat's old open SDK (package com.tencent.mm.sdk.openapi, not served by any
// registry; the served SDK uses other packages). The API object made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);
}
