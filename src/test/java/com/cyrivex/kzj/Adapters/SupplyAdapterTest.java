/*
 * Parses a three-item SupplyPushBean with Gson and binds each item into a fresh SupplyAdapter
 * holder to compare the price TextView. It then rebinds one holder from an item with a picture to
 * one without, to check that the image is reset. Robolectric runs it, so inflation and drawable
 * creation use the app's own resources.
 */
package com.cyrivex.kzj.Adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivex.kzj.Beans.SupplyPushBean;
import com.cyrivex.kzj.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The supply row's price text: several tiers show last-first, one tier its price, none 面议; a row
 * bound again to an item without a picture shows the placeholder.
 */
@RunWith(RobolectricTestRunner.class)
public class SupplyAdapterTest {

    @Test
    public void priceTextIsRangeSingleOrNegotiable() {
        Context context = RuntimeEnvironment.getApplication();
        SupplyPushBean bean = new Gson().fromJson("{\"status\":1,\"result\":{\"items\":{\"results\":["
                + "{\"id\":1,\"thumb_image_url\":\"https://img.shop.example/item/1.jpg\",\"price_range_json\":[{\"item_lownum\":\"1\",\"item_price\":\"120\"},"
                + "{\"item_lownum\":\"10\",\"item_price\":\"100\"},{\"item_lownum\":\"50\",\"item_price\":\"80\"}]},"
                + "{\"id\":2,\"price_range_json\":[{\"item_lownum\":\"6\",\"item_price\":\"168\"}]},"
                + "{\"id\":3,\"price_range_json\":[]}]}}}", SupplyPushBean.class);
        SupplyAdapter adapter = new SupplyAdapter(context, bean);
        FrameLayout parent = new FrameLayout(context);
        // Expected texts in item order, each with a leading space. The first item's tiers are 120,
        // 100 and 80, and the text puts the last tier's price first: 80-120.
        String[] expected = {" 80-120", " 168", " 面议"};
        for (int i = 0; i < expected.length; i++) {
            // A new holder per item, so one bind cannot leak into the next check.
            SupplyAdapter.VH holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(expected[i], ((TextView) holder.itemView.findViewById(R.id.tv_item_homepage_price)).getText().toString());
        }
        // One holder is bound first to item 0, which has thumb_image_url, then to item 1, which
        // has none; the picture must not keep item 0's image.
        SupplyAdapter.VH row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        ImageView picture = row.itemView.findViewById(R.id.iv_item_homepage_push);
        // shadowOf reports which resource id the drawable was built from, here the placeholder.
        assertEquals(R.drawable.cyrivex_background, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}
