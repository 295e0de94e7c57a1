/*
 * Reply of a supply publish call: status, refusal message and the new item id, all set by parsing.
 */
package com.cyrivex.kzj.Beans;

/**
 * Reply of addItem: status 1 means the supply item was published, id is the new item and message
 * is the text shown when it was refused.
 */
public class PublishSupplyBean {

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
