/*
 * JUnit 3 test case whose test-prefixed methods each run alone: one posts a first-page, 20-item
 * search request and prints the reply, one prints the token, and two only construct activities.
 */
package com.cyrivex.kzj.util;

import com.cyrivex.kzj.activity.PublishPurchaseActivity;
import com.cyrivex.kzj.activity.SubscritionActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class Test extends TestCase{

    public void test(){

        Map<String, String> map_purchase = new HashMap<>();
        map_purchase.put("page_size", "20");
        map_purchase.put("page_no", "1");
        map_purchase.put("api_token", TokenCode.getCode());
        try {
            String mPurchaseJson = RetrofitUtil.postDataWithField("searchNeedList", map_purchase);
            System.out.println("采购单数据:" + mPurchaseJson + "adfadf");
        } catch (IOException e) {
            // The IOException is printed, not rethrown, so the test still passes when the request
            // fails.
            e.printStackTrace();
        }

    }

    public void test2(){

        System.out.println("code"+TokenCode.getCode());

    }

    public void test3(){

        // Passes as long as the constructor does not throw.
        new PublishPurchaseActivity();

    }

    public void test4(){
        new SubscritionActivity();
    }
}
