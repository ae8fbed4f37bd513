// Stand-in for Umeng analytics (the served com.umeng.umsdk:common jar carries no stack map frames,
// so the JVM's verifier rejects it under Robolectric): a plain stand-in that records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
