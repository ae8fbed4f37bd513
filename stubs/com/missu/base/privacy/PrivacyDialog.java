// Stand-in for the maker's base library (not served by any registry): the first-launch
// agreement dialog for the user agreement and the privacy policy.
package com.missu.base.privacy;

import android.app.Activity;
import android.app.AlertDialog;

import com.missu.base.util.RhythmUtil;

public class PrivacyDialog {

    private static final String KEY_AGREED = "privacy_agreed";

    public interface IPrivacyListener {
        void onPrivacy(boolean agreed);
    }

    /**
     * Calls the listener at once when the user agreed before; otherwise asks. Agreeing is
     * remembered and reported with true; refusing finishes the activity.
     */
    public static void showPrivacyDialog(final Activity activity, String agreementUrl, String privacyUrl,
                                         final IPrivacyListener listener) {
        if ("1".equals(RhythmUtil.getValue(KEY_AGREED))) {
            listener.onPrivacy(true);
            return;
        }
        String message = "欢迎使用！请您在使用前仔细阅读并同意《用户协议》和《隐私政策》：\n\n"
                + "用户协议：" + agreementUrl + "\n\n"
                + "隐私政策：" + privacyUrl;
        new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    RhythmUtil.saveValue(KEY_AGREED, "1");
                    listener.onPrivacy(true);
                })
                .setNegativeButton("不同意", (dialog, which) -> activity.finish())
                .show();
    }
}
