// Stand-in for the feedback SDK (outside code; see README): the sender's contact details.
package com.daldato.feedback.model;

public class FeedbackExtra {
    public String contact;
    public String infoNum;

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setInfoNum(String infoNum) {
        this.infoNum = infoNum;
    }
}
