/*
 * Shows the signed-in member's conversation list and opens a conversation or a report page on tap.
 * Creating the view first fetches the member id with the stored token and saves it, then loads the
 * list for that id; pull-to-refresh and each resume reload it. All loaded rows live in datas,
 * which the adapter was built with and which each load clears and refills in place. A row shows
 * whichever of its two members is not the stored member id.
 */
package com.cyrivex.kzj.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cyrivex.kzj.Adapters.CommonRecyclerAdapter;
import com.cyrivex.kzj.Adapters.RecyclerOnIntemClickListener;
import com.cyrivex.kzj.Adapters.RecyclerViewHolder;
import com.cyrivex.kzj.Beans.MsgListBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.activity.MsgDetailsActivity;
import com.cyrivex.kzj.activity.SchemeActivity;
import com.cyrivex.kzj.util.ImgUtil;
import com.cyrivex.kzj.util.LoadDataUtil;
import com.cyrivex.kzj.util.SpUtil;
import com.cyrivex.kzj.util.TokenManger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgFragment extends BaseFragment {
    private SmartRefreshLayout mRefreshLy;
    private RecyclerView rlv;
    private CommonRecyclerAdapter<MsgListBean.RecordsBean> adapter;
    /**
     * Handed to the adapter when it is built, so loads clear and refill this same list instead of
     * assigning a new one.
     */
    private List<MsgListBean.RecordsBean> datas = new ArrayList<>();
    private View mContentView;
    private TextView mTvReport;
    /**
     * Filled by getMemberId from TokenManger; when it is empty no member id request is sent.
     */
    String token = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once, and the same instance is returned on later
        // calls, so listeners and the adapter are not set up again when the fragment's view is
        // recreated.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.msg_list_fragment, null);
            initView();
        }
        return mContentView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mRefreshLy = mContentView.findViewById(R.id.smart_refresh_ly);
        mTvReport = mContentView.findViewById(R.id.my_tv_jb);
        //下拉刷新
        mRefreshLy.setOnRefreshLoadMoreListener(getRefreshLoadMoreListener());
        //适配器
        rlv = mContentView.findViewById(R.id.rlv_circle_list);
        rlv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommonRecyclerAdapter<MsgListBean.RecordsBean>(getContext(), datas, R.layout.fragment_msg_details_item) {
            @Override
            public void convert(RecyclerViewHolder holder, MsgListBean.RecordsBean msgItemBean, int position) {
                ImageView circle_user_icon =  holder.getView(R.id.icon);
                TextView circle_user_name = holder.getView(R.id.name);
                TextView circle_create_time = holder.getView(R.id.time);
                TextView circle_create_content = holder.getView(R.id.msg);
                //设置数据
                if (SpUtil.getMemberId(mContentView.getContext()).equals(msgItemBean.getMember_one_id())) {
                    ImgUtil.display(msgItemBean.getMember_two_url(), circle_user_icon, R.mipmap.ic_launcher);
                    circle_user_name.setText(msgItemBean.getMember_two_name());
                } else {
                    ImgUtil.display(msgItemBean.getMember_one_url(), circle_user_icon, R.mipmap.ic_launcher);
                    circle_user_name.setText(msgItemBean.getMember_one_name());
                }
                circle_create_time.setText(msgItemBean.getLast_msg_time());
                circle_create_content .setText(msgItemBean.getLast_msg_content());
            }
        };
        //添加点击事件
        adapter.setRecyclerOnIntemClickListener(new RecyclerOnIntemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent2details = new Intent(mContentView.getContext(), MsgDetailsActivity.class);
                // Passes the conversation id and the other party's name, chosen by the same
                // member-id test as the row, so the details screen gets the name shown in the
                // list.
                intent2details.putExtra("id",datas.get(position).getId());
                if (SpUtil.getMemberId(mContentView.getContext()).equals(datas.get(position).getMember_one_id())) {
                    intent2details.putExtra("name", datas.get(position).getMember_two_name());
                } else {
                    intent2details.putExtra("name", datas.get(position).getMember_one_name());
                }
                startActivity(intent2details);
            }
        });
        rlv.setAdapter(adapter);
        // Runs during the first view creation; with a token it stores the member id and then loads
        // the list.
        getMemberId();
        mTvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2sch = new Intent(mContentView.getContext(), SchemeActivity.class);
                // Opens the report page through SchemeActivity, which receives this fixed URI as
                // the intent data.
                intent2sch.setData(Uri.parse("app.store.example/mobile/report"));
                startActivity(intent2sch);
            }
        });
    }

    //登录状态时获取member_id
    private void getMemberId() {
        TokenManger tokenManger = new TokenManger(mContentView.getContext());
        token = tokenManger.getToken();
        // Without a token nothing is requested and the list is not loaded from here.
        if (!TextUtils.isEmpty(token)) {
            Map<String, String> params = new HashMap<String, String>();
            // The token travels as an ordinary request parameter named x-auth-token.
            params.put("x-auth-token", token);
            LoadDataUtil loadDataUtil = new LoadDataUtil();
            loadDataUtil.loadData("getMemberId", params, new LoadDataUtil.OnUpdataListner() {
                @Override
                public void onError() {
                }

                @Override
                public void onResult(String result) {
                    try {
                        JSONObject jsonObjectFromNew = new JSONObject(result);
                        // The reply's result field holds the id as a string; it is trimmed before
                        // being stored so the equality tests in each row compare the bare id.
                        String memberId = jsonObjectFromNew.getString("result").trim();
                        SpUtil.setMemberId(mContentView.getContext(), memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing failed, in which case initData uses whatever member
                    // id was stored before. A network error goes to the empty onError and loads
                    // nothing.
                    initData();
                }
            });
        }
    }

    private void initData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("member_id", SpUtil.getMemberId(mContentView.getContext()));
        LoadDataUtil loadDataUtil = new LoadDataUtil();
        loadDataUtil.loadData("getMsgList", params, new LoadDataUtil.OnUpdataListner() {
            @Override
            public void onError() {
                // Stops the pull-to-refresh indicator; the catch in onResult also ends here.
                mRefreshLy.finishRefresh();
            }

            @Override
            public void onResult(String result) {
                try {
                    Gson gson = new Gson();
                    MsgListBean msgListBean = gson.fromJson(result, MsgListBean.class);
                    // The old rows are dropped only after the reply has parsed, so a failed parse
                    // keeps the current list.
                    datas.clear();
                    // Any exception here, such as a reply without a result list, is caught below
                    // and routed to onError.
                    datas.addAll(msgListBean.getResult());
                    adapter.notifyDataSetChanged();
                    mRefreshLy.finishRefresh();
                } catch (Exception e) {
                    e.printStackTrace();
                    onError();
                }
            }
        });
    }

    /**
     * 刷新加载监听
     */
    public OnRefreshLoadMoreListener getRefreshLoadMoreListener() {
        return new OnRefreshLoadMoreListener() {
            // Load-more does nothing; every load replaces the list with a single reply.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 下拉刷新
                if (TextUtils.isEmpty(SpUtil.getMemberId(mContentView.getContext()))){
                    getMemberId();
                }else{
                    initData();
                }
                // Ends the indicator after 1500 ms in every case, covering paths that never finish
                // it, such as a missing token or a failed member id request.
                mRefreshLy.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLy.finishRefresh();
                    }
                }, 1500);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list each time the fragment becomes visible, using the member id already
        // stored; on the first resume this may run before getMemberId has stored one.
        initData();
    }
}
