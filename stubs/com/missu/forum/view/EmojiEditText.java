// Stand-in for the maker's forum library (not served by any registry): the comment input bar.
// Its children (an EditText and a send button) come from the app's layout.
package com.missu.forum.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EmojiEditText extends LinearLayout {

    private EditText editText;
    private boolean isComment;

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = findEditText(this);
    }

    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setIsComment(boolean isComment) {
        this.isComment = isComment;
        if (isComment) {
            editText.setHint("写评论...");
        }
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }
}
