/*
 * Serializable bean for one saved card or account. It holds identity values, holder and type
 * strings, integer status codes, default and same-address flags, and display-ready strings. Each
 * value has a plain getter and setter, with no validation and no values derived from other fields.
 */
package com.ss.tarang.Mwallet.pojo;

import java.io.Serializable;

public class CardDetails implements Serializable {

    /**
     * A fixed serial version lets instances written by Java serialization still be read after
     * compatible edits; changing this number makes previously serialized CardDetails fail to
     * deserialize.
     */
    private static final long serialVersionUID = 4499763433219464206L;

    private String AuthId;
    private String AccountHolderName;
    /**
     * Status, DeletedStatus and TypeOfRequest are raw ints with no constants defined here, so
     * callers must agree on the codes; an unset one reads as 0.
     */
    private int Status;
    private boolean DefaultAccount;
    private int DeletedStatus;
    private String AccType;
    private String CardType;
    private String CardNumber;
    private String cardExpiryDate;
    private String CardBin;
    private String CardId;
    private String CardName;
    private int TypeOfRequest;
    /**
     * Read by isSameAsProfileAddress() and written by setSameAsProfileAddress(), so under
     * JavaBeans naming the property is sameAsProfileAddress.
     */
    private boolean isSameAsProfileAddress;

    /**
     * StatusName, DefaultValue and CardNumberDisplay are set on their own; nothing here derives
     * them from Status, DefaultAccount or CardNumber, so the two sides can disagree if only one is
     * updated.
     */
    private String StatusName;
    private String DefaultValue;
    private String CardNumberDisplay;
    private String cVV;

    public String getCardId() {
        return CardId;
    }

    public void setCardId(String cardId) {
        CardId = cardId;
    }

    public String getAuthId() {
        return AuthId;
    }

    public void setAuthId(String authId) {
        this.AuthId = authId;
    }

    public String getAccountHolderName() {
        return AccountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.AccountHolderName = accountHolderName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public boolean isDefaultAccount() {
        return DefaultAccount;
    }

    public void setDefaultAccount(boolean defaultAccount) {
        DefaultAccount = defaultAccount;
    }

    public int getDeletedStatus() {
        return DeletedStatus;
    }

    public void setDeletedStatus(int deletedStatus) {
        DeletedStatus = deletedStatus;
    }

    public String getAccType() {
        return AccType;
    }

    public void setAccType(String accType) {
        AccType = accType;
    }

    public String getCardType() {
        return CardType;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public String getCardExpiryDate() {
        return cardExpiryDate;
    }

    public void setCardExpiryDate(String cardExpiryDate) {
        this.cardExpiryDate = cardExpiryDate;
    }

    public boolean isSameAsProfileAddress() {
        return isSameAsProfileAddress;
    }

    public void setSameAsProfileAddress(boolean sameAsProfileAddress) {
        isSameAsProfileAddress = sameAsProfileAddress;
    }

    public String getCardBin() {
        return CardBin;
    }

    public void setCardBin(String cardBin) {
        CardBin = cardBin;
    }

    public int getTypeOfRequest() {
        return TypeOfRequest;
    }

    public void setTypeOfRequest(int typeOfRequest) {
        TypeOfRequest = typeOfRequest;
    }

    public String getCardName() {
        return CardName;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public String getStatusName() {
        return StatusName;
    }

    public void setStatusName(String statusName) {
        StatusName = statusName;
    }

    public String getDefaultValue() {
        return DefaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        DefaultValue = defaultValue;
    }

    public String getCardNumberDisplay() {
        return CardNumberDisplay;
    }

    public void setCardNumberDisplay(String cardNumberDisplay) {
        CardNumberDisplay = cardNumberDisplay;
    }

    /**
     * The field is cVV but the accessors are getCVV/setCVV, so bean-style tools see the property
     * as CVV.
     */
    public String getCVV() {
        return cVV;
    }

    public void setCVV(String CVV) {
        this.cVV = CVV;
    }
}
