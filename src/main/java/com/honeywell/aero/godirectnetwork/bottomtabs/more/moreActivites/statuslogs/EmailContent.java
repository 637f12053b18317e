/*
 * Carries the subject, body and attachment Uris of one email from AppLogEmailTask's background
 * work to its UI-thread step. The attachment list is shallow-cloned both on set and on get, so
 * callers never share the stored list. Subject and body start as "", but attachments stay null
 * until setAttachments is called.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs;

import android.net.Uri;

import java.util.ArrayList;

public class EmailContent {
    private String subject="",body="";
    private ArrayList<Uri> attachments;

    public ArrayList<Uri> getAttachments() {
        return (ArrayList<Uri>) attachments.clone();
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAttachments(ArrayList<Uri> mailArray) {
        attachments = (ArrayList<Uri>) mailArray.clone();
    }

    public String getBody() {
        return body;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }
}
