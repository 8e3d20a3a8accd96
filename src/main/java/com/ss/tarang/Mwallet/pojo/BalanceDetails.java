/*
 * Serializable holder for one balance entry: a currency code and name, an amount and a separate
 * amount string, all kept as Strings with plain getters and setters that do no conversion or
 * checks.
 */
package com.ss.tarang.Mwallet.pojo;

import java.io.Serializable;

public class BalanceDetails implements Serializable {

    private String Currency;
    private String Amount;
    private String CurrencyName;
    private String AmountString;

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;

    }

    public String getAmount() {
        return Amount;
    }
    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getCurrencyName() {
        return CurrencyName;
    }

    public void setCurrencyName(String currencyName) {
        CurrencyName = currencyName;
    }

    public String getAmountString() {
        return AmountString;
    }

    public void setAmountString(String amountString) {
        AmountString = amountString;
    }
}
