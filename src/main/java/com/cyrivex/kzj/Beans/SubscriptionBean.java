/*
 * One page of purchase requests under a followed label, as parsed from the reply. The total counts
 * every matching request, while results holds only the rows of this page. is_subscribe sits beside
 * result, not inside it.
 */
package com.cyrivex.kzj.Beans;

import java.util.List;

/**
 * Reply of need/searchLabelNeedList: one page of purchase requests for a label, with the total
 * count and whether the member already follows the label.
 */
public class SubscriptionBean {
    /**
     * 1 when the member already follows the label; read as a field, not through a getter.
     */
    public int is_subscribe;
    /**
     * Null when the reply carries no result block.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Counts all matching requests, so it can be larger than results.size(); a pager can
         * compare the two to tell whether more pages remain.
         */
        private int total;
        private List<ResultsBean> results;

        public int getTotal() {
            return total;
        }

        public List<ResultsBean> getResults() {
            return results;
        }

        /**
         * One purchase request row.
         */
        public static class ResultsBean {
            /**
             * The request id, an int here, used to tell one row from another.
             */
            private int id;
            private String thumb_image_url;
            private String needs_title;
            private int is_flow;
            private int need_num;
            private String need_unit;
            private String city;
            /**
             * Per-row status number as sent by the server; nothing in this class reads it.
             */
            private int status;
            private String origin_code;
            private String item_origin;

            public int getId() {
                return id;
            }

            public String getThumb_image_url() {
                return thumb_image_url;
            }

            public String getNeeds_title() {
                return needs_title;
            }

            public int getIs_flow() {
                return is_flow;
            }

            public int getNeed_num() {
                return need_num;
            }

            public String getNeed_unit() {
                return need_unit;
            }

            public String getCity() {
                return city;
            }

            public int getStatus() {
                return status;
            }

            public String getOrigin_code() {
                return origin_code;
            }

            public String getItem_origin() {
                return item_origin;
            }
        }
    }
}
