/*
 * Plain holder pairing a message text with its date string, both null until set and stored exactly
 * as given.
 */
package com.ss.tarang.Mwallet.login;

public class MessageList {

    private String message;
    private String date;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
