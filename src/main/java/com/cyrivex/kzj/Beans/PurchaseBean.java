/*
 * Holds a paged purchase-listing reply: a message, a subscription flag, an int status and a
 * ResultBean. The ResultBean carries paging counters and a list of ResultsBean entries. Each entry
 * is a flat record of 25 fields, 8 ints and 17 Strings, with getters, setters, and value-based
 * equals and hashCode over all of them. Nothing is validated or parsed, so times, prices and flags
 * stay the raw strings or ints they were set to.
 */
package com.cyrivex.kzj.Beans;

import java.util.List;

public class PurchaseBean {
    private String message;
    /**
     * Held as a String, not a boolean, so callers compare its text themselves.
     */
    private String is_subscribe;
    private ResultBean result;
    /**
     * An int that defaults to 0 when never set.
     */
    private int status;


    public String getIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(String is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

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
     * Paging counters for the reply, each an int that defaults to 0; nothing here checks that they
     * agree with the size of results.
     */
    public static class ResultBean {
        private int currsNum;
        private int pageNo;
        private int pageSize;
        private int total;
        /**
         * Stays null until setResults is called, and may be shorter than pageSize.
         */
        private List<ResultsBean> results;

        public int getCurrsNum() {
            return currsNum;
        }

        public void setCurrsNum(int currsNum) {
            this.currsNum = currsNum;
        }

        public int getPageNo() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ResultsBean> getResults() {
            return results;
        }

        public void setResults(List<ResultsBean> results) {
            this.results = results;
        }

        /**
         * Equality and hashing use every field, so changing any field through a setter while the
         * bean sits in a HashSet or is a HashMap key leaves it under a stale hash.
         */
        public static class ResultsBean {
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                // Compares exact classes, so an instance of a subclass never equals a plain
                // ResultsBean.
                if (o == null || getClass() != o.getClass()) return false;

                ResultsBean that = (ResultsBean) o;

                // The 8 int fields are compared first with !=, before the null-aware String
                // comparisons.
                if (sortnum != that.sortnum) return false;
                if (need_num != that.need_num) return false;
                if (id != that.id) return false;
                if (status != that.status) return false;
                if (offercount != that.offercount) return false;
                if (hits != that.hits) return false;
                if (is_private != that.is_private) return false;
                if (is_flow != that.is_flow) return false;
                // Each String check treats two nulls as equal, and a null and a non-null value as
                // different.
                if (contact != null ? !contact.equals(that.contact) : that.contact != null)
                    return false;
                if (item_type_code != null ? !item_type_code.equals(that.item_type_code) : that.item_type_code != null)
                    return false;
                if (city != null ? !city.equals(that.city) : that.city != null) return false;
                if (origin_code != null ? !origin_code.equals(that.origin_code) : that.origin_code != null)
                    return false;
                if (price_range_json != null ? !price_range_json.equals(that.price_range_json) : that.price_range_json != null)
                    return false;
                if (intention_price != null ? !intention_price.equals(that.intention_price) : that.intention_price != null)
                    return false;
                if (needs_detail != null ? !needs_detail.equals(that.needs_detail) : that.needs_detail != null)
                    return false;
                if (u_name != null ? !u_name.equals(that.u_name) : that.u_name != null) return false;
                if (thumb_image_url != null ? !thumb_image_url.equals(that.thumb_image_url) : that.thumb_image_url != null)
                    return false;
                if (need_unit != null ? !need_unit.equals(that.need_unit) : that.need_unit != null)
                    return false;
                if (needs_title != null ? !needs_title.equals(that.needs_title) : that.needs_title != null)
                    return false;
                if (nation != null ? !nation.equals(that.nation) : that.nation != null) return false;
                if (item_origin != null ? !item_origin.equals(that.item_origin) : that.item_origin != null)
                    return false;
                if (update_time != null ? !update_time.equals(that.update_time) : that.update_time != null)
                    return false;
                if (end_time != null ? !end_time.equals(that.end_time) : that.end_time != null)
                    return false;
                if (create_time != null ? !create_time.equals(that.create_time) : that.create_time != null)
                    return false;
                // mobile is the last field, so its comparison is returned directly.
                return mobile != null ? mobile.equals(that.mobile) : that.mobile == null;
            }

            @Override
            public int hashCode() {
                // Starts from sortnum and folds in each of the 25 fields as result = 31 * result +
                // value, with null Strings adding 0. For example, with sortnum 1 and need_num 2,
                // the value after this line is 31*1+2 = 33. int overflow simply wraps. The field
                // set matches equals, so a field added to one method must be added to the other.
                int result = sortnum;
                result = 31 * result + need_num;
                result = 31 * result + (contact != null ? contact.hashCode() : 0);
                result = 31 * result + (item_type_code != null ? item_type_code.hashCode() : 0);
                result = 31 * result + (city != null ? city.hashCode() : 0);
                result = 31 * result + id;
                result = 31 * result + (origin_code != null ? origin_code.hashCode() : 0);
                result = 31 * result + (price_range_json != null ? price_range_json.hashCode() : 0);
                result = 31 * result + (intention_price != null ? intention_price.hashCode() : 0);
                result = 31 * result + (needs_detail != null ? needs_detail.hashCode() : 0);
                result = 31 * result + (u_name != null ? u_name.hashCode() : 0);
                result = 31 * result + (thumb_image_url != null ? thumb_image_url.hashCode() : 0);
                result = 31 * result + (need_unit != null ? need_unit.hashCode() : 0);
                result = 31 * result + status;
                result = 31 * result + (needs_title != null ? needs_title.hashCode() : 0);
                result = 31 * result + (nation != null ? nation.hashCode() : 0);
                result = 31 * result + (item_origin != null ? item_origin.hashCode() : 0);
                result = 31 * result + offercount;
                result = 31 * result + hits;
                result = 31 * result + (update_time != null ? update_time.hashCode() : 0);
                result = 31 * result + (end_time != null ? end_time.hashCode() : 0);
                result = 31 * result + (create_time != null ? create_time.hashCode() : 0);
                result = 31 * result + is_private;
                result = 31 * result + is_flow;
                result = 31 * result + (mobile != null ? mobile.hashCode() : 0);
                return result;
            }

            private int sortnum;
            private int need_num;
            private String contact;
            private String item_type_code;
            private String city;
            private int id;
            private String origin_code;
            /**
             * Held as a single unparsed String; nothing in this class splits it into price tiers.
             */
            private String price_range_json;
            /**
             * Kept as text, so no numeric range is enforced.
             */
            private String intention_price;
            private String needs_detail;
            private String u_name;
            private String thumb_image_url;
            private String need_unit;
            private int status;
            private String needs_title;
            private String nation;
            private String item_origin;
            private int offercount;
            private int hits;
            private String update_time;
            private String end_time;
            private String create_time;
            /**
             * An int flag: equals treats any two different values as unequal, not only 0 and 1.
             */
            private int is_private;
            /**
             * Same int flag handling as is_private.
             */
            private int is_flow;
            private String mobile;

            public int getSortnum() {
                return sortnum;
            }

            public void setSortnum(int sortnum) {
                this.sortnum = sortnum;
            }

            public int getNeed_num() {
                return need_num;
            }

            public void setNeed_num(int need_num) {
                this.need_num = need_num;
            }

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public String getItem_type_code() {
                return item_type_code;
            }

            public void setItem_type_code(String item_type_code) {
                this.item_type_code = item_type_code;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public int getId() {
                return id;
            }

            /**
             * The id takes part in equals and hashCode like every other field, so two beans with
             * the same id but any other difference are not equal.
             */
            public void setId(int id) {
                this.id = id;
            }

            public String getOrigin_code() {
                return origin_code;
            }

            public void setOrigin_code(String origin_code) {
                this.origin_code = origin_code;
            }

            public String getPrice_range_json() {
                return price_range_json;
            }

            /**
             * Stored as given, with no check that the text parses.
             */
            public void setPrice_range_json(String price_range_json) {
                this.price_range_json = price_range_json;
            }

            public String getIntention_price() {
                return intention_price;
            }

            public void setIntention_price(String intention_price) {
                this.intention_price = intention_price;
            }

            public String getNeeds_detail() {
                return needs_detail;
            }

            public void setNeeds_detail(String needs_detail) {
                this.needs_detail = needs_detail;
            }

            public String getU_name() {
                return u_name;
            }

            public void setU_name(String u_name) {
                this.u_name = u_name;
            }

            public String getThumb_image_url() {
                return thumb_image_url;
            }

            public void setThumb_image_url(String thumb_image_url) {
                this.thumb_image_url = thumb_image_url;
            }

            public String getNeed_unit() {
                return need_unit;
            }

            public void setNeed_unit(String need_unit) {
                this.need_unit = need_unit;
            }

            public int getStatus() {
                return status;
            }

            /**
             * Replaces status with no range check, and changes the bean's hash.
             */
            public void setStatus(int status) {
                this.status = status;
            }

            public String getNeeds_title() {
                return needs_title;
            }

            public void setNeeds_title(String needs_title) {
                this.needs_title = needs_title;
            }

            public String getNation() {
                return nation;
            }

            public void setNation(String nation) {
                this.nation = nation;
            }

            public String getItem_origin() {
                return item_origin;
            }

            public void setItem_origin(String item_origin) {
                this.item_origin = item_origin;
            }

            public int getOffercount() {
                return offercount;
            }

            public void setOffercount(int offercount) {
                this.offercount = offercount;
            }

            public int getHits() {
                return hits;
            }

            public void setHits(int hits) {
                this.hits = hits;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public int getIs_private() {
                return is_private;
            }

            /**
             * Any int is accepted, not only 0 or 1.
             */
            public void setIs_private(int is_private) {
                this.is_private = is_private;
            }

            public int getIs_flow() {
                return is_flow;
            }

            public void setIs_flow(int is_flow) {
                this.is_flow = is_flow;
            }

            public String getMobile() {
                return mobile;
            }

            /**
             * The last field in both equals and hashCode; changing it changes the hash as well.
             */
            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }
    }
}
