/*
 * Shows a list of drink categories and returns the tapped one to the calling screen, then closes.
 * Each category view maps to a result code equal to the number in its id, plus an intent extra
 * name holding that category's label from string resources. The back button returns
 * RESULT_CANCELED with an empty name, so the category is identified by the result code and
 * labelled by the extra.
 */
package com.cyrivex.kzj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivex.kzj.R;

public class ChooseWineTypeActivity extends BaseActivity {
    @BindView(R.id.tv_head_title)
    TextView mTvHeadTitle;
    @BindView(R.id.btn_head_save)
    Button mBtnHeadSave;
    @BindView(R.id.btn_head_back)
    LinearLayout mBtnHeadBack;
    @BindView(R.id.tv_choose_winetype_100000)
    TextView mTvChooseWinetype100000;
    @BindView(R.id.tv_choose_winetype_101000)
    TextView mTvChooseWinetype101000;
    @BindView(R.id.tv_choose_winetype_102000)
    TextView mTvChooseWinetype102000;
    @BindView(R.id.tv_choose_winetype_103000)
    TextView mTvChooseWinetype103000;
    @BindView(R.id.tv_choose_winetype_104000)
    TextView mTvChooseWinetype104000;
    @BindView(R.id.tv_choose_winetype_105000)
    TextView mTvChooseWinetype105000;
    @BindView(R.id.tv_choose_winetype_106000)
    TextView mTvChooseWinetype106000;
    @BindView(R.id.tv_choose_winetype_107000)
    TextView mTvChooseWinetype107000;
    @BindView(R.id.tv_choose_winetype_200000)
    TextView mTvChooseWinetype200000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_wine_type);
        // Binding must follow setContentView; it also attaches onClick to every id listed in the
        // annotation below.
        ButterKnife.bind(this);
        mTvHeadTitle.setText("种类选择");
        setStatusBar(getResources().getColor(R.color.topbarwhite));
    }

    /**
     * One handler serves all ten ids; the switch picks by view id which label and result code to
     * send.
     */
    @OnClick({R.id.btn_head_back, R.id.tv_choose_winetype_100000, R.id.tv_choose_winetype_101000, R.id.tv_choose_winetype_102000,
            R.id.tv_choose_winetype_103000, R.id.tv_choose_winetype_104000, R.id.tv_choose_winetype_105000,
            R.id.tv_choose_winetype_106000, R.id.tv_choose_winetype_107000, R.id.tv_choose_winetype_200000})
    public void onClick(View view) {
        // A fresh intent per tap carries the name extra; setResult stores it and finish delivers
        // it to the caller.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_head_back:
                // The back path still sends an intent, with an empty name, so a caller reading the
                // extra gets an empty string.
                intent.putExtra("name", "");
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.tv_choose_winetype_100000:
                // Result code 100000 goes with the alltype label; the cases below follow the same
                // pattern, for example 102000 with the putaojiu label.
                intent.putExtra("name", getString(R.string.alltype));
                setResult(100000, intent);
                finish();
                break;
            case R.id.tv_choose_winetype_101000:
                intent.putExtra("name", getString(R.string.baijiu));
                setResult(101000, intent);
                finish();
                break;
            case R.id.tv_choose_winetype_102000:
                intent.putExtra("name", getString(R.string.putaojiu));
                setResult(102000, intent);
                finish();
                break;
            case R.id.tv_choose_winetype_103000:
                intent.putExtra("name", getString(R.string.pijiu));
                setResult(103000, intent);
                finish();
                break;
            case R.id.tv_choose_winetype_104000:
                intent.putExtra("name", getString(R.string.huangjiu));
                setResult(104000, intent);
                finish();
                break;
            case R.id.tv_choose_winetype_105000:
                intent.putExtra("name", getString(R.string.yangjiu));
                setResult(105000, intent);
                finish();
                break;
            case R.id.tv_choose_winetype_106000:
                intent.putExtra("name", getString(R.string.baojianjiu));
                setResult(106000, intent);
                finish();
                break;
            case R.id.tv_choose_winetype_107000:
                intent.putExtra("name", getString(R.string.yutiaojiu));
                setResult(107000, intent);
                finish();
                break;
            case R.id.tv_choose_winetype_200000:
                intent.putExtra("name", getString(R.string.yinliaolei));
                setResult(200000, intent);
                finish();
                break;
            // Any id not listed above finishes without calling setResult.
            default:
                finish();
                break;
        }
    }


}
