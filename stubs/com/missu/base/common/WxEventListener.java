// Stand-in for the maker's base library (not served by any registry): third-party sign-in result
// callback (error 0 means success).
package com.missu.base.common;

public interface WxEventListener {
    void loginResponse(int error, String errMsg);
}
