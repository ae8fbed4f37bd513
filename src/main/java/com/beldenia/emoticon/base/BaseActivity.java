package com.beldenia.emoticon.base;

import com.missu.base.swipeactivity.BaseSwipeBackActivity;
import com.missu.base.view.MyProgressDialog;

/**
 * Base of the app's screens, with one reusable progress dialog.
 */
public class BaseActivity extends BaseSwipeBackActivity {

    private MyProgressDialog progressDialog;

    public void showProgressDialog(String title) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new MyProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.loadingDialogText.setText(title);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * May be called from any thread; the dialog is closed on the UI thread.
     */
    public void closeProgressDialog() {
        runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }
}
