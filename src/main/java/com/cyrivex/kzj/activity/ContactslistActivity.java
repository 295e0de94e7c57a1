/*
 * Shows the contacts returned for the stored token as a list grouped by the first letter of each
 * name's pinyin, with a letter side bar for jumping and a search box for filtering. onCreate wires
 * the views and posts the token to the server. The handler turns the JSON reply into
 * newline-joined rows, filledData turns those into SortModel objects with a sort letter, and the
 * sorted list goes into a new SortAdapter. The side bar, search and item clicks all go through
 * adapter, so until the reply arrives they do nothing, return early or cannot happen.
 */
package com.cyrivex.kzj.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.nsg.util.PinYinKit;
import com.cyrivex.kzj.nsg.util.PinyinComparator;
import com.cyrivex.kzj.nsg.view.adapter.SortAdapter;
import com.cyrivex.kzj.nsg.ycontact.model.SortModel;
import com.cyrivex.kzj.util.ContactsSideBar;
import com.cyrivex.kzj.util.MyHttpClient;
import com.cyrivex.kzj.util.SearchEditText;
import com.cyrivex.kzj.util.TokenManger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *
 * 联系人列表的显示和功能
 */
public class ContactslistActivity extends BaseActivity {

    private ListView sortListView;
    private TextView dialogTxt, userListNumTxt;
    private ContactsSideBar sideBar;
    private SortAdapter adapter;
    private SearchEditText mSearchEditText;   // 顶部搜索框
    /**
     * Full contact list from the last server reply. It stays null until the reply arrives, and
     * filterData always filters from it rather than from what the adapter currently shows.
     */
    private List<SortModel> sortModelList; // 存放转换后的汉字对象

    // 返回上一步的按钮
    private Button btnBack;
    private ImageButton btnBackImage;
    private String userListNumStr;//用户数量
    // 根据拼音来排列ListView里面的数据类
    public PinyinComparator comparator = new PinyinComparator();

    // 初始化
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactslist);

        //获取联系人数量
        userListNumTxt = findViewById(R.id.txt_user_list_user_num);
        setStatusBar(getResources().getColor(R.color.topbarwhite));
        // 返回按钮
        btnBack = findViewById(R.id.btnBack_contactslist);
        btnBackImage = findViewById(R.id.btnBackImage_contactslist);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        btnBackImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // 显示侧面字母的控件 txt_dialog是点击左侧字母，中间弹出来的大字母
        sideBar = findViewById(R.id.sild_bar);
        dialogTxt = findViewById(R.id.txt_dialog);
        sideBar.setmTextDialog(dialogTxt);

        // 左侧字母变化监听器
        sideBar.setOnTouchingLetterChangedListener(new ContactsSideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                // 根据输入的字母，自动滚到相应的位置
                if (adapter != null) {
                    // The first char of the touched letter is looked up in the adapter, and -1
                    // means no contact has that letter. For example, touching "M" with no M
                    // contacts leaves the list where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                }
            }
        });

        // 主要的 设置ListView
        sortListView = findViewById(R.id.list_view_user_list);
        // A transparent selector keeps rows from showing the default pressed highlight.
        sortListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            //点击listview中的item
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                SortModel sm = (SortModel) adapter.getItem(position);
                // position indexes the adapter's current list, which may be filtered, so the model
                // must come from adapter rather than sortModelList. Its id is passed as the "id"
                // extra.
                String user_id = sm.getId();
                Intent intent = new Intent(ContactslistActivity.this, BusinessActivity.class);
                intent.putExtra("id", user_id);
                startActivity(intent);
            }
        });

        try {
            // 从服务器拉取联系人数据
            Handler handler = new Handler() {
        @Override
                public void handleMessage(Message msg) {
                    // Expects msg.obj to hold the response body as a String. Any parse or
                    // conversion failure below is only printed, leaving the list and the count
                    // unchanged.
                    String resp = (String) msg.obj;
                    System.out.println("handle: " + resp);

                    try {
                        // The reply must be a JSON object whose "result" array holds objects with
                        // name, company_name, member_image_url and friend_user_id. A missing key
                        // throws and drops the whole list, not just that entry.
                        JSONObject object = (JSONObject) new JSONTokener(resp).nextValue();
                        JSONArray jsonArray = object.getJSONArray("result");
                        List<String> temp = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i ++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String name = jsonObject.getString("name");
                            String companyName = jsonObject.getString("company_name");
                            String imgUrl = jsonObject.getString("member_image_url");
                            String userID = jsonObject.getString("friend_user_id");
                            // 各项以换行分隔：单行的姓名、公司名里可以有逗号，却没有换行
                            String val = name + "\n" + companyName + "\n" + imgUrl + "\n" + userID;
                            temp.add(val);
                        }
                        // 从 List<String> 向 String[] 转化
                        String[] a = new String[temp.size()];
                        String[] rows = temp.toArray(a);

                        //转换ABCD..
                        sortModelList = filledData(rows);
                        userListNumTxt.setText("全部：\t" + sortModelList.size() + "个联系人");
                        Collections.sort(sortModelList, comparator);
                        // A new adapter is built on each reply. Once adapter is non-null, the side
                        // bar, the search box and clicks start working.
                        adapter = new SortAdapter(getApplicationContext(), sortModelList);
                        sortListView.setAdapter(adapter);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
            }
            };

            // MyHttpClient is given the handler above, and handleMessage is the only code here
            // that reads the reply.
            MyHttpClient myHttpClient = new MyHttpClient(handler);
            Map<String, String> body = new HashMap<String, String>();
            TokenManger tokenManger = new TokenManger(this);
            body.put("x-auth-token", tokenManger.getToken());
            myHttpClient.doPost("https://app.service.example/mobile/interface/searchRongYunFriend", body);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // 顶部搜索框
        mSearchEditText = findViewById(R.id.txt_filter_edit);

        // 根据输入框输入值的改变来过滤搜索
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            // 输入框发生改变的时候
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //根据输入的内容来过滤数据
                try {
                    // Runs on every keystroke. Text typed before the contacts have loaded is
                    // dropped by filterData's adapter check.
                    filterData(s.toString());
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void afterTextChanged(Editable s) {
            }
        });

    }

    // 获取汉字 姓名转换成对象
    /**
     * 填充数据，每项格式：姓名\n身份\n头像链接\n用户id
     */
    private List<SortModel> filledData(String[] rows) throws BadHanyuPinyinOutputFormatCombination {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for(int i=0; i<rows.length; i++){
            SortModel sortModel = new SortModel();
            // Splits on the newlines joined in the handler. split drops trailing empty strings, so
            // a row whose last field is empty has fewer than four parts, and datas[3] throws and
            // ends the whole conversion.
            String datas[] = rows[i].split("\n");
            //姓名
            sortModel.setName(datas[0]);
            //身份
            sortModel.setInfo(datas[1]);
            //头像链接
            sortModel.setMember_image_url(datas[2]);
            //用户id
            sortModel.setId(datas[3]);

            //汉字转换成拼音
            String pinyin = PinYinKit.getPingYin(rows[i]);
            // The sort letter is the first character of the pinyin string, upper-cased. PinYinKit
            // is given the whole row, whose text starts with the name. An empty pinyin string
            // would make substring throw.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                // Example: a pinyin starting "wang" gives "W", while one starting with a digit or
                // symbol fails [A-Z] and goes under "#".
                sortModel.setSortLetters(sortString.toUpperCase());
            }else{
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据，按姓名或姓名拼音匹配
     */
    private void filterData(String filterStr) throws BadHanyuPinyinOutputFormatCombination {
        // 联系人数据尚未加载
        if (adapter == null) {
            return;
        }
        List<SortModel> filterDataList = new ArrayList<SortModel>();

        // An empty box shows the full list. filterDataList then becomes sortModelList itself, so
        // the sort below reorders that same list in place.
        if(TextUtils.isEmpty(filterStr)){
            filterDataList = sortModelList;
        }else{
            filterDataList.clear();
            for(SortModel sortModel : sortModelList){
                String name = sortModel.getName();
                // A contact matches if its name contains the text anywhere, or if its pinyin
                // starts with the text as typed or upper-cased. For example, "zh" matches a pinyin
                // starting "zh" or "ZH", but "ang" does not match "zhang", because pinyin matching
                // is prefix-only.
                if(name.indexOf(filterStr.toString()) != -1
                        ||	PinYinKit.getPingYin(name).startsWith(filterStr.toString())
                        ||	PinYinKit.getPingYin(name).startsWith(filterStr.toUpperCase().toString())){
                    filterDataList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序

        Collections.sort(filterDataList, comparator);
        // The adapter's list is replaced by the filtered one, which is why item clicks read from
        // adapter.
        adapter.updateListView(filterDataList);
        //改变联系人数量显示
        if(TextUtils.isEmpty(filterStr)){
            // With no filter the count is the full list's size; otherwise it is the number of
            // matches.
            userListNumTxt.setText("全部：\t" + sortModelList.size() + "个联系人");
        }else{
            int listSize = filterDataList.size();
            if(listSize == 0){
                listSize = 0;
            }
            userListNumTxt.setText("全部：\t" + listSize + "个联系人");
        }
    }

    // 用新的联系人列表刷新显示
    public void changeDatas(List<SortModel> list, String tag) {

        // Needs the first reply to have arrived, since adapter is used directly. The caller's list
        // is sorted in place, and tag prefixes the count label.
        userListNumTxt.setText(tag + "：\t" + list.size() + "个联系人");
        Collections.sort(list, comparator);
        adapter.updateListView(list);
    }

}
