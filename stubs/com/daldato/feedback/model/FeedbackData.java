// Stand-in for the feedback SDK (outside code; see README): one feedback text.
package com.daldato.feedback.model;

public class FeedbackData {
    public final String content;

    public FeedbackData(String content) {
        this.content = content;
    }
}
