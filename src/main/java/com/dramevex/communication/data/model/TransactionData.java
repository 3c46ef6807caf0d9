/*
 * Transaction row with public fields: Id and status default to 0, and mobile number, service and
 * amount default to empty text; only Id has a getter.
 */
package com.dramevex.communication.data.model;

import java.io.Serializable;

public class TransactionData implements Serializable {
    public Integer Id = 0;
    public String mobileNo = "";
    public String serviceName = "";
    public String amount = "";
    public Integer status = 0;

    public Integer getId() {
        return Id;
    }
}
