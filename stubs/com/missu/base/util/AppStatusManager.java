// Stand-in for the maker's base library (not served by any registry): keeps the app's start-up
// status.
package com.missu.base.util;

public class AppStatusManager {

    private static final AppStatusManager instance = new AppStatusManager();

    private volatile int appStatus;

    public static AppStatusManager getInstance() {
        return instance;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
