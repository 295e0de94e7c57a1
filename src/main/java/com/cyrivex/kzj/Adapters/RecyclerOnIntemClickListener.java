/*
 * Callback that reports a clicked row's view together with its position.
 */
package com.cyrivex.kzj.Adapters;

import android.view.View;

public interface RecyclerOnIntemClickListener {
    //自定义item点击接口
    public void onClick(View v, int position);
}
