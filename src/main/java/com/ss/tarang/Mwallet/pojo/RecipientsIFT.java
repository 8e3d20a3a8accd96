/*
 * Serializable pair of a recipient name and an account type, both plain strings stored unchanged,
 * so one recipient can travel as an Intent extra.
 */
package com.ss.tarang.Mwallet.pojo;

import java.io.Serializable;

public class RecipientsIFT implements Serializable {

    private String recipientName;
    private String accountType;

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
