/*
 * Carries one reply listing the messages of a conversation: a message string and a list of
 * RecordsBean entries. Each entry is one sent message, with its id, the msg_list_id it belongs to,
 * its content, its creation time, and the sender's id, name and url. Every field is a String with
 * a plain getter and setter, and nothing is checked or parsed.
 */
package com.cyrivex.kzj.Beans;

import java.util.List;

/**
 * 消息列表详情
 */

public class MsgDetailsBean {


    private String message;
    /**
     * Stays null until setResult is called, so callers must check for null before iterating.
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
     * One sent message; create_time is kept as the raw string, with no date parsing.
     */
    public static class RecordsBean {
        private String id;
        private String msg_list_id;
        private String content;
        private String create_time;
        private String send_member_id;
        private String send_member_name;
        /**
         * Stored as given; nothing here checks that it is a valid url.
         */
        private String send_member_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMsg_list_id() {
            return msg_list_id;
        }

        public void setMsg_list_id(String msg_list_id) {
            this.msg_list_id = msg_list_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getSend_member_id() {
            return send_member_id;
        }

        public void setSend_member_id(String send_member_id) {
            this.send_member_id = send_member_id;
        }

        public String getSend_member_name() {
            return send_member_name;
        }

        public void setSend_member_name(String send_member_name) {
            this.send_member_name = send_member_name;
        }

        public String getSend_member_url() {
            return send_member_url;
        }

        public void setSend_member_url(String send_member_url) {
            this.send_member_url = send_member_url;
        }
    }
}
