// Stand-in for the maker's base library (not served by any registry): a small progress dialog
// with a spinner and a text.
package com.missu.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MyProgressDialog extends Dialog {

    public TextView loadingDialogText;

    public MyProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        loadingDialogText = new TextView(context);
        loadingDialogText.setText("加载中...");
        loadingDialogText.setTextColor(Color.BLACK);
        loadingDialogText.setPadding(padding, 0, 0, 0);
        layout.addView(loadingDialogText);

        setContentView(layout);
    }
}
