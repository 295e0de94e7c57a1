/*
 * Holds only the reply status; nothing in the class sets it, so it is filled by parsing.
 */
package com.cyrivex.kzj.Beans;

/**
 * 添加或删除好友的结果，status为1表示成功
 */
public class AddFriendBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
