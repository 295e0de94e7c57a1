/*
 * Reply of a purchase-request publish call: status, refusal message and the new id, all set by
 * parsing.
 */
package com.cyrivex.kzj.Beans;

/**
 * Reply of addNeed: status 1 means the purchase request was published, id is the new request and
 * message is the text shown when it was refused.
 */
public class ParchaseResultBean {

    private int status;
    private String message;
    private int id;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getId() {
        return id;
    }
}
