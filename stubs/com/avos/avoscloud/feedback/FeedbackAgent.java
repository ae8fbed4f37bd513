// Stand-in for the cloud SDK's FeedbackAgent: a plain dialog whose message is saved through FeedbackThread (stubs/, see README).
package com.avos.avoscloud.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

public class FeedbackAgent {
    private final Context context;
    private final FeedbackThread thread = new FeedbackThread();

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void sync() {
    }

    public FeedbackThread getDefaultThread() {
        return thread;
    }

    /** Shows the feedback screen; the contact is read when the message is sent. */
    public void startDefaultThreadActivity() {
        final EditText input = new EditText(context);
        input.setHint("请输入您的意见或建议");
        new AlertDialog.Builder(context)
                .setTitle("意见反馈")
                .setView(input)
                .setPositiveButton("发送", (dialog, which) -> thread.send(input.getText().toString()))
                .setNegativeButton("取消", null)
                .show();
    }
}
