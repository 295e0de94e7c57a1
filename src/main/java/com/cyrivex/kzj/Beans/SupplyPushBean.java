/*
 * Home supply list as parsed from the reply. The rows are three levels down, at
 * result.items.results, so a reader has to walk result, items and results, and any of them is null
 * when the reply leaves it out. Each row holds its display fields and a list of price tiers.
 */
package com.cyrivex.kzj.Beans;

import java.util.List;

/**
 * 首页供应推荐 (searchItemList), parsed with Gson. The rows sit at result.items.results; each row
 * carries its price tiers as a JSON array.
 */
public class SupplyPushBean {
    /**
     * HomeFragment reads the rows only when this is 1.
     */
    private int status;
    private String message;
    /**
     * Null when the reply has no result block.
     */
    private ResultBean result;

    public int getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private ItemsBean items;

        public ItemsBean getItems() {
            return items;
        }

        public static class ItemsBean {
            private List<ResultsBean> results;

            public List<ResultsBean> getResults() {
                return results;
            }

            public static class ResultsBean {
                /**
                 * Row id, an int in this bean.
                 */
                private int id;
                private String item_name;
                private String thumb_image_url;
                private String item_origin;
                private String origin_code;
                private String city;
                private String contact;
                private String item_remark;
                /**
                 * Tiers in the order the server sends them; the list is null if the row has none.
                 */
                private List<PriceRangeJsonBean> price_range_json;

                public int getId() {
                    return id;
                }

                public String getItem_name() {
                    return item_name;
                }

                public String getThumb_image_url() {
                    return thumb_image_url;
                }

                public String getItem_origin() {
                    return item_origin;
                }

                public String getOrigin_code() {
                    return origin_code;
                }

                public String getCity() {
                    return city;
                }

                public String getContact() {
                    return contact;
                }

                public String getItem_remark() {
                    return item_remark;
                }

                public List<PriceRangeJsonBean> getPrice_range_json() {
                    return price_range_json;
                }

                /**
                 * One price tier: from item_lownum pieces on, item_price each.
                 */
                public static class PriceRangeJsonBean {
                    /**
                     * Kept as a String and has no getter, so only the price is readable from
                     * outside.
                     */
                    private String item_lownum;
                    /**
                     * A String, so any numeric use has to parse it.
                     */
                    private String item_price;

                    public String getItem_price() {
                        return item_price;
                    }
                }
            }
        }
    }
}
