/*
 * Shows one message thread and keeps it refreshed. initView binds the views and builds an adapter
 * over datas, and initData makes the first fetch. Each getMsgDetails call replaces datas from the
 * "getMsgDetails" reply and schedules itself again 5 seconds later through handler and runnable.
 * Sending posts to "sendMessage" and on success fetches at once. The header's right button opens
 * SchemeActivity with a report path. onDestroy removes the pending run so polling stops with the
 * screen.
 */
package com.cyrivex.kzj.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.cyrivex.kzj.Adapters.CommonRecyclerAdapter;
import com.cyrivex.kzj.Adapters.RecyclerViewHolder;
import com.cyrivex.kzj.Beans.MsgDetailsBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.util.ImgUtil;
import com.cyrivex.kzj.util.LoadDataUtil;
import com.cyrivex.kzj.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgDetailsActivity extends BaseTActivity {
    @BindView(R.id.send)
    TextView send;
    @BindView(R.id.et_message)
    EditText et;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.btn_head_back)
    LinearLayout mBtnHeadBack;
    @BindView(R.id.tv_head_title)
    TextView mTvHeadTitle;
    @BindView(R.id.rlv_circle_list)
    RecyclerView rlv;
    private String mId;
    private CommonRecyclerAdapter<MsgDetailsBean.RecordsBean> adapter;
    /**
     * The backing list the adapter was built with. It is only cleared and refilled, never
     * replaced, so the adapter keeps seeing the same list object.
     */
    private List<MsgDetailsBean.RecordsBean> datas = new ArrayList<>();
    private String name;

    @Override
    public View setContentView() {
        return View.inflate(this, R.layout.activity_msg_details, null);
    }

    @Override
    public void initView(View mRootView) {
        ButterKnife.bind(this);
        // mId selects the thread to fetch and to send to; name is only used as the header title.
        mId = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        mTvHeadTitle.setText(name);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonRecyclerAdapter<MsgDetailsBean.RecordsBean>(this, datas, R.layout.fragment_msg_list_item) {
            @Override
            public void convert(RecyclerViewHolder holder, final MsgDetailsBean.RecordsBean item, int position) {
                //左右的区别
                //设置头像
                LinearLayout ll1 = holder.getView(R.id.ll1);
                LinearLayout ll2 = holder.getView(R.id.ll2);
                ImageView icon1 = holder.getView(R.id.icon1);
                ImageView icon2 = holder.getView(R.id.icon2);
                //设置时间
                TextView time1 = holder.getView(R.id.time_tv_1);
                TextView time2 = holder.getView(R.id.time_tv_2);
                //设置消息
                TextView tv1 = holder.getView(R.id.msg_tv_1);
                TextView tv2 = holder.getView(R.id.msg_tv_2);

                // 发送者的id，和member_id
                String id = SpUtil.getMemberId(MsgDetailsActivity.this);
                // Rows are recycled, so each branch sets the visibility of both containers;
                // otherwise a reused row could show both sides. The stored member id must be
                // non-null for equals.
                if (id.equals(item.getSend_member_id())) {//发送者是我本人
                    ll1.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    ImgUtil.display(item.getSend_member_url(), icon2, R.mipmap.ic_launcher);
                    time2.setText(item.getCreate_time());
                    tv2.setText(item.getContent());
                } else {//左边是别人
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    ImgUtil.display(item.getSend_member_url(), icon1, R.mipmap.ic_launcher);
                    time1.setText(item.getCreate_time());
                    tv1.setText(item.getContent());
                }
            }
        };
        rlv.setAdapter(adapter);
        rlv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Any layout change, such as the keyboard resizing the list, scrolls back to the
                // newest message at the bottom.
                rlv.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
    }

    @Override
    public void initData() {

        getMsgDetails();

    }

    /**
     * Created while the activity is constructed on the main thread, so each scheduled fetch starts
     * from that thread's looper.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getMsgDetails();
        }
    };

    /**
     * Fetches the thread for mId when it is set, then reschedules itself. The rescheduling is
     * outside the if, so with no id the timer still fires every 5 seconds without requesting
     * anything.
     */
    private void getMsgDetails() {

        // 访问谁的id
        if (!TextUtils.isEmpty(mId)) {
            Map<String, String> params = new HashMap<>();
            params.put("id", mId);
            new LoadDataUtil().loadData("getMsgDetails", params,
                    new LoadDataUtil.OnUpdataListner() {
                        @Override
                        public void onResult(String result) {
                            try {
                                MsgDetailsBean iBean = new Gson().fromJson(result,
                                        MsgDetailsBean.class);
                                // Each poll replaces the whole list rather than appending, so
                                // repeated fetches never duplicate messages. A reply without a
                                // result list leaves the shown messages, as a failed one does.
                                if (iBean.getResult() != null) {
                                    datas.clear();
                                    datas.addAll(iBean.getResult());
                                    adapter.notifyDataSetChanged();
                                }
                                // Scrolls to the last item even when the reply left the list
                                // unchanged.
                                rlv.scrollToPosition(adapter.getItemCount() - 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                onError();
                            }
                        }

                        @Override
                        public void onError() {
                        }
                    });

        }
        // 每隔5秒访问一次
        handler.removeCallbacks(runnable);
        // Removing first keeps at most one run pending, since this method is called by the timer,
        // by initData and after a send. Example: a send 2 s into a wait cancels the run due at 5
        // s, and the next poll comes 5 s after the send's fetch.
        handler.postDelayed(runnable, 5 * 1000);
    }

    @OnClick({R.id.btn_head_back, R.id.send, R.id.tv_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_head_back:
                finish();
                break;
            case R.id.send: {
                String msg = et.getText().toString();
                // Only zero-length text is refused, so a message of only spaces is still sent.
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(this, "不能发送空白消息!", Toast.LENGTH_LONG)
                            .show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    // Sends to the same thread id, with the stored member id as the sender.
                    params.put("id", mId);
                    params.put("member_id", SpUtil.getMemberId(this));
                    params.put("content", msg);
                    new LoadDataUtil().loadData("sendMessage", params,
                            new LoadDataUtil.OnUpdataListner() {
                                @Override
                                public void onResult(String result) {
                                    // Clears the input and refetches at once instead of waiting up
                                    // to 5 seconds; getMsgDetails also restarts the timer, so an
                                    // answer arriving after onDestroy must not reach it.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    et.setText("");
                                    getMsgDetails();
                                }

                                @Override
                                public void onError() {
                                }
                            });
                }
                break;
            }
            case R.id.tv_right:
                // 走访问路径
                Intent i = new Intent(MsgDetailsActivity.this, SchemeActivity.class);
                // The report path is passed as the intent's data for SchemeActivity to handle.
                Uri uri = Uri.parse("app.service.example/mobile/report");
                i.setData(uri);
                startActivity(i);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending poll; without this the runnable would keep fetching and rescheduling
        // after the screen is gone.
        handler.removeCallbacks(runnable);

    }
}
