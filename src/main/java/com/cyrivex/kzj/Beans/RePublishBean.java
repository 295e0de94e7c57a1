/*
 * A plain data holder for one response: an int status, a text message and a nested ResultBean.
 * Every getter and setter only reads or writes its field, with no checks or conversion, so a new
 * instance has status 0 and null message and result until something fills them in.
 */
package com.cyrivex.kzj.Beans;

public class RePublishBean {

    /**
     * Stays null unless setResult is called, so callers must check it before reading any
     * ResultBean field.
     */
    private ResultBean result;
    /**
     * Defaults to 0 when never set, so a zero here cannot be told apart from a status that was
     * never filled in.
     */
    private int status;
    private String message;


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }








    /**
     * Static nested class, so it can be created without an outer RePublishBean instance. Its field
     * names keep their underscores, and every getter and setter mirrors them exactly (for example,
     * needs_title goes with getNeeds_title).
     */
    public static class ResultBean {

        private String needs_detail;

        public String getNeeds_detail() {
            return needs_detail;
        }

        public void setNeeds_detail(String needs_detail) {
            this.needs_detail = needs_detail;
        }

        public String getOrigin_code() {
            return origin_code;
        }

        public void setOrigin_code(String origin_code) {
            this.origin_code = origin_code;
        }

        /**
         * Text fields here default to null and int fields default to 0 until set. Nothing in this
         * class validates or derives any of them.
         */
        private String origin_code;
        private int need_ticket;
        private int need_num;
        private String needs_title;
        /**
         * Held as an int, while city_name holds separate text. Setting one never updates the
         * other, so keeping them consistent is up to the caller.
         */
        private int city;
        private String city_name;
        private String need_unit;
        private String item_origin;
        private String thumb_image_url;
        /**
         * Both prices are kept as strings, so this class does no number parsing or rounding. A
         * value such as "12.50" comes back exactly as it was stored.
         */
        private String history_price;
        private String intention_price;

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getItem_origin() {
            return item_origin;
        }

        public void setItem_origin(String item_origin) {
            this.item_origin = item_origin;
        }

        public String getNeed_unit() {
            return need_unit;
        }

        public void setNeed_unit(String need_unit) {
            this.need_unit = need_unit;
        }

        public String getIntention_price() {
            return intention_price;
        }

        public void setIntention_price(String intention_price) {
            this.intention_price = intention_price;
        }

        public String getNeeds_title() {
            return needs_title;
        }

        public void setNeeds_title(String needs_title) {
            this.needs_title = needs_title;
        }

        public String getHistory_price() {
            return history_price;
        }

        public void setHistory_price(String history_price) {
            this.history_price = history_price;
        }

        public int getNeed_ticket() {
            return need_ticket;
        }

        public void setNeed_ticket(int need_ticket) {
            this.need_ticket = need_ticket;
        }

        public int getNeed_num() {
            return need_num;
        }

        public void setNeed_num(int need_num) {
            this.need_num = need_num;
        }

        public String getThumb_image_url() {
            return thumb_image_url;
        }

        public void setThumb_image_url(String thumb_image_url) {
            this.thumb_image_url = thumb_image_url;
        }

        public int getCity() {
            return city;
        }

        public void setCity(int city) {
            this.city = city;
        }
    }
}
