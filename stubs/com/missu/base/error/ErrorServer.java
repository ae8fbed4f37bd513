// Stand-in for the maker's base library (not served by any registry): reports sign-in failures
// to the cloud.
package com.missu.base.error;

import com.avos.avoscloud.AVObject;

public class ErrorServer {

    public static void saveLoginError(String platform, int code, String message) {
        AVObject error = new AVObject("LoginError");
        error.put("platform", platform);
        error.put("code", code);
        error.put("message", message);
        error.saveInBackground();
    }
}
