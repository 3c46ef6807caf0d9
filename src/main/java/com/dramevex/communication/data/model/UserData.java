/*
 * User record of ids, name, mobile number, balance and token, readable only through getters.
 * AEPSFragment sends userId and roleId as UserId and UserType. The list screens treat roleId 1 as
 * the branch that fetches by type, and use userId as the parent id.
 */
package com.dramevex.communication.data.model;

import java.io.Serializable;

public class UserData implements Serializable {
    private Integer userId;
    private Integer roleId;
    private String userName;
    private String mobileNo;
    private String balance;
    private String token;

    public Integer getUserId() {
        return userId;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getBalance() {
        return balance;
    }

    public String getToken() {
        return token;
    }
}
