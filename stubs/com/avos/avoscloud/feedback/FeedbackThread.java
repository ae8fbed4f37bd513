// Stand-in for the cloud SDK's FeedbackThread: keeps the contact and saves messages as "UserFeedback" rows (stubs/, see README).
package com.avos.avoscloud.feedback;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

public class FeedbackThread {
    private String contact;

    public void setContact(String contact) {
        this.contact = contact;
    }

    void send(String content) {
        AVObject feedback = new AVObject("UserFeedback");
        feedback.put("content", content);
        feedback.put("contact", contact);
        if (AVUser.getCurrentUser() != null) {
            feedback.put("user", AVUser.getCurrentUser());
        }
        feedback.saveInBackground();
    }
}
