/*
 * Full profile of one user: names, two mobile numbers, two emails, permanent and current address,
 * pincode, PAN, Aadhaar and GST numbers, company name and address, and three balance figures.
 * Every field is private and read through its own getter, with no setters.
 */
package com.dramevex.communication.data.model;

import java.io.Serializable;

public class UserDetailData implements Serializable {
    /**
     * None of these fields has an initializer and nothing here assigns them, so any field left
     * unset reads as null rather than empty text.
     */
    private String userName;
    private String firstName;
    private String lastName;
    private String mobileNo;
    private String alternativeMobileNo;
    private String email;
    private String alternativeEmail;
    private String permanentAddress;
    private String currentAddress;
    private String pincode;
    private String panNo;
    private String aadharNo;
    private String gstNo;
    private String companyName;
    private String companyAddress;
    private String walletBalance;
    /**
     * Both outstanding figures are boxed Doubles, unlike walletBalance, which is text; they can be
     * null, and Kotlin callers see them as platform types.
     */
    private Double outStandingBalance;
    private Double myDownLineOutStanding;

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getAlternativeMobileNo() {
        return alternativeMobileNo;
    }

    public String getEmail() {
        return email;
    }

    public String getAlternativeEmail() {
        return alternativeEmail;
    }

    public String getPermanentAddress() {
        return permanentAddress;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public String getPincode() {
        return pincode;
    }

    public String getPanNo() {
        return panNo;
    }

    public String getAadharNo() {
        return aadharNo;
    }

    public String getGstNo() {
        return gstNo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getWalletBalance() {
        return walletBalance;
    }

    public Double getOutStandingBalance() {
        return outStandingBalance;
    }

    public Double getMyDownLineOutStanding() {
        return myDownLineOutStanding;
    }
}
