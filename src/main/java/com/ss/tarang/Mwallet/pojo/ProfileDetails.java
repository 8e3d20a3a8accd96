/*
 * Mutable, Serializable holder for a user's profile, filled field by field through setters and
 * sent whole between screens. SessionManager reads the user type, names, email, phone code and
 * number, country ID and completeness flag from it when it writes the session. A field whose
 * getter returns null is skipped there, so on an update it leaves the stored value in place.
 */
package com.ss.tarang.Mwallet.pojo;

import java.io.Serializable;

/**
 * User profile passed between the login and registration screens and stored by SessionManager.
 * secQuestion -1 means no security question was set.
 */
public class ProfileDetails implements Serializable {

    private String userType;
    private String firstName;
    private String lastName;
    /**
     * Kept apart from phoneNo; SessionManager stores the two under phone_code and mobile_number.
     */
    private String phCode;
    private String phoneNo;
    private String email;
    /**
     * Reached through getmPin and setmPin. Because it is held as text, leading zeros, as in 0042,
     * are kept.
     */
    private String mPin;
    /**
     * Starts at -1, so a profile built without calling setSecQuestion reads as having no question;
     * any other int is stored as given.
     */
    private int secQuestion = -1;
    private String secAnswer;
    /**
     * SessionManager stores this value under the key country_code.
     */
    private String countryID;
    /**
     * Stored as text with no format check here; ValidationUtil.validateDOB is the check that
     * parses such a string against a pattern.
     */
    private String dateOfBirth;
    private String addressOne;
    private String addressTwo;
    private String city;
    private String state;
    private String postalCode;
    private String lastLogin;
    private String id;
    /**
     * Defaults to false. SessionManager always writes it, as the string "true" or "false" under
     * is_profile_complete, even on an update.
     */
    private boolean profileComplete;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhCode() {
        return phCode;
    }

    public void setPhCode(String phCode) {
        this.phCode = phCode;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getmPin() {
        return mPin;
    }

    public void setmPin(String mPin) {
        this.mPin = mPin;
    }

    public int getSecQuestion() {
        return secQuestion;
    }

    public void setSecQuestion(int secQuestion) {
        this.secQuestion = secQuestion;
    }

    public String getSecAnswer() {
        return secAnswer;
    }

    public void setSecAnswer(String secAnswer) {
        this.secAnswer = secAnswer;
    }

    public String getCountryID() {
        return countryID;
    }

    public void setCountryID(String countryID) {
        this.countryID = countryID;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setAddressOne(String addressOne) {
        this.addressOne = addressOne;
    }

    public void setAddressTwo(String addressTwo) {
        this.addressTwo = addressTwo;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isProfileComplete() {
        return profileComplete;
    }

    public void setProfileComplete(boolean profileComplete) {
        this.profileComplete = profileComplete;
    }
}
