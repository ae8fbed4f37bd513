// Stand-in for the maker's base library (not served by any registry): login result callback.
package com.missu.base.listener;

public interface ILoginListener {
    void onLogin(String result, int code);
}
