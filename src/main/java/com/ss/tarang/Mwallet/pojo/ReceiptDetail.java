/*
 * Holds the details of one transaction: a success flag and text values for its date, type, id, the
 * parties involved and the money. Because the amounts are strings, amount, tax and totalAmount are
 * never summed or compared here. Being Serializable, a filled object can be handed to another
 * screen as one Intent extra.
 */
package com.ss.tarang.Mwallet.pojo;

import java.io.Serializable;

public class ReceiptDetail implements Serializable {

    /**
     * False until setStatusSuccess is called; it is the only boolean field.
     */
    private boolean statusSuccess;
    private String txnDate;
    private String txnType;
    private String txnID;
    private String customerMobile;
    private String accountNumber;
    private String payeeName;
    /**
     * The three money fields are independent, so amount "100", tax "18" and totalAmount "118"
     * agree only if the caller sets them that way.
     */
    private String amount;
    private String tax;
    private String totalAmount;

    public void setStatusSuccess(boolean statusSuccess) {
        this.statusSuccess = statusSuccess;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }

    public String getTxnType() {
        return txnType;
    }

    public void setTxnType(String txnType) {
        this.txnType = txnType;
    }

    public String getTxnID() {
        return txnID;
    }

    public void setTxnID(String txnID) {
        this.txnID = txnID;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
