/*
 * Holds one transaction history row as strings with no parsing or checks, so the date, amounts and
 * balance keep whatever text the caller set. Being Serializable, a whole row can be put into an
 * Intent or Bundle as one extra, and every field is carried along with it.
 */
package com.ss.tarang.Mwallet.pojo;

import java.io.Serializable;

public class HistoryPojo implements Serializable {

    private String date;
    private String transactionid;
    /**
     * Reached through gettType and settType, which put get or set in front of the field name as it
     * stands.
     */
    private String tType;
    private String email;
    private String selfcurrency;
    private String otherscurrency;
    private String balance;
    private String amount;
    private String deductions;
    private String status;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTransactionid() {
        return transactionid;
    }

    public void setTransactionid(String transactionid) {
        this.transactionid = transactionid;
    }

    public String gettType() {
        return tType;
    }

    public void settType(String tType) {
        this.tType = tType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSelfcurrency() {
        return selfcurrency;
    }

    public void setSelfcurrency(String selfcurrency) {
        this.selfcurrency = selfcurrency;
    }

    public void setOtherscurrency(String otherscurrency) {
        this.otherscurrency = otherscurrency;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * The amount, deductions and balance are separate strings, and nothing here works out one from
     * the others.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDeductions() {
        return deductions;
    }

    public void setDeductions(String deductions) {
        this.deductions = deductions;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
