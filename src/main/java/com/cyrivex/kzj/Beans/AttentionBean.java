/*
 * Reply of a follow or unfollow call: a status and the message to show, both filled only by
 * parsing.
 */
package com.cyrivex.kzj.Beans;

/**
 * Reply of need/addFollowLabel and need/cancelFollowLabel: status 1 means the follow change was
 * made, and message is the text shown to the user either way.
 */
public class AttentionBean {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
