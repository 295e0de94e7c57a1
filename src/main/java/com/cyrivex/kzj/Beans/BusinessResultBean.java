/*
 * Parsed reply for a merchant's home page. result describes the merchant and the viewing member;
 * items lists the merchant's products. Nothing in the classes sets a field, so every value comes
 * from parsing, and a block the reply lacks is left null.
 */
package com.cyrivex.kzj.Beans;

import java.util.List;

/**
 * 商家主页：result是商家信息，items是商家的产品（与result同级）
 */
public class BusinessResultBean {
    private ResultBean result;
    private ItemsBean items;

    public ResultBean getResult() {
        return result;
    }

    public ItemsBean getItems() {
        return items;
    }

    /**
     * 商家信息。id是该商家的会员id，now_user_id是当前登录会员的id
     */
    public static class ResultBean {
        private String member_image_url;
        private int member_type_id;
        private int is_trade;
        private int id;
        /**
         * When id equals now_user_id, the page being viewed is the logged-in member's own.
         */
        private int now_user_id;
        private String name;
        private String company_name;
        private int is_friend;
        /**
         * offers_num, needs_num and items_num are counts supplied by the server; nothing here
         * checks them against the length of any list.
         */
        private int offers_num;
        private int needs_num;
        private int items_num;

        public String getMember_image_url() {
            return member_image_url;
        }

        public int getMember_type_id() {
            return member_type_id;
        }

        public int getIs_trade() {
            return is_trade;
        }

        public int getId() {
            return id;
        }

        public int getNow_user_id() {
            return now_user_id;
        }

        public String getName() {
            return name;
        }

        public String getCompany_name() {
            return company_name;
        }

        public int getIs_friend() {
            return is_friend;
        }

        public int getOffers_num() {
            return offers_num;
        }

        public int getNeeds_num() {
            return needs_num;
        }

        public int getItems_num() {
            return items_num;
        }
    }

    public static class ItemsBean {
        /**
         * Null when the reply has no product list; callers must check before iterating.
         */
        private List<ResultsBean> results;

        public List<ResultsBean> getResults() {
            return results;
        }

        /**
         * 一个产品
         */
        public static class ResultsBean {
            /**
             * Product ids are Strings here, unlike the int ids in the other beans.
             */
            private String id;
            private String item_name;
            private String thumb_image_url;

            public String getId() {
                return id;
            }

            public String getItem_name() {
                return item_name;
            }

            public String getThumb_image_url() {
                return thumb_image_url;
            }
        }
    }
}
