/*
 * Generic server reply envelope: a typed payload in JsonResult, a Message text and a boxed
 * MessageStatus flag, each read through a getter.
 */
package com.dramevex.communication.data.model;

public class BaseResponse<T> {
    public T JsonResult;
    public String Message;
    public Boolean MessageStatus;

    public T getJsonResult() {
        return JsonResult;
    }

    public String getMessage() {
        return Message;
    }

    public Boolean getMessageStatus() {
        return MessageStatus;
    }
}
