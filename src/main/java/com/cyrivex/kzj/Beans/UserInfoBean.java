/*
 * Member auth status reply: a public status plus the member type inside result.
 */
package com.cyrivex.kzj.Beans;

/**
 * Reply of getMemberAuthStatus. status 1 means result holds the member's type; type 9 is a
 * certified supplier.
 */
public class UserInfoBean {

    /**
     * Read as a field, not through a getter.
     */
    public int status;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private int member_type_id;

        public int getMember_type_id() {
            return member_type_id;
        }
    }
}
