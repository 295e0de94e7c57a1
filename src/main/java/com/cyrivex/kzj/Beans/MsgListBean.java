/*
 * Carries one reply listing conversations: a message string and a list of RecordsBean entries.
 * Each entry names the two members of a conversation, member one and member two, each with an id,
 * a name and a url. It also holds the latest message's content and time, so a list screen can show
 * the entry without loading the whole thread. All fields are Strings with plain accessors, and
 * none is validated.
 */
package com.cyrivex.kzj.Beans;

import java.util.List;

/**
 * 消息列表
 */

public class MsgListBean {
    private String message;
    /**
     * Stays null until setResult is called.
     */
    private List<RecordsBean> result;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<RecordsBean> getResult() {
        return result;
    }

    public void setResult(List<RecordsBean> result) {
        this.result = result;
    }

    /**
     * One conversation; the two member slots have the same shape, and neither is marked as the
     * current user.
     */
    public static class RecordsBean {
        private String id;
        private String member_one_id;
        private String member_one_name;
        private String member_one_url;
        private String member_two_id;
        private String member_two_name;
        private String member_two_url;
        /**
         * Together with last_msg_time, describes only the newest message and is kept as the raw
         * string.
         */
        private String last_msg_content;
        private String last_msg_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMember_one_id() {
            return member_one_id;
        }

        public void setMember_one_id(String member_one_id) {
            this.member_one_id = member_one_id;
        }

        public String getMember_one_name() {
            return member_one_name;
        }

        public void setMember_one_name(String member_one_name) {
            this.member_one_name = member_one_name;
        }

        public String getMember_one_url() {
            return member_one_url;
        }

        public void setMember_one_url(String member_one_url) {
            this.member_one_url = member_one_url;
        }

        public String getMember_two_id() {
            return member_two_id;
        }

        public void setMember_two_id(String member_two_id) {
            this.member_two_id = member_two_id;
        }

        public String getMember_two_name() {
            return member_two_name;
        }

        public void setMember_two_name(String member_two_name) {
            this.member_two_name = member_two_name;
        }

        public String getMember_two_url() {
            return member_two_url;
        }

        public void setMember_two_url(String member_two_url) {
            this.member_two_url = member_two_url;
        }

        public String getLast_msg_content() {
            return last_msg_content;
        }

        public void setLast_msg_content(String last_msg_content) {
            this.last_msg_content = last_msg_content;
        }

        public String getLast_msg_time() {
            return last_msg_time;
        }

        public void setLast_msg_time(String last_msg_time) {
            this.last_msg_time = last_msg_time;
        }
    }
}
