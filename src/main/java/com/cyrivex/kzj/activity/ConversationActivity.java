/*
 * Sets up the chat screen's window and header. onCreate makes the status bar translucent and
 * tinted, and takes the target id and title from a launching Uri's query or else from extras. It
 * also wires the back buttons and an options button that opens ConversationWindow with the target
 * id. findUserById is a separate static lookup that fetches a user's display name and portrait
 * from the server. It returns defaults built from the id when the request or parsing fails.
 */
package com.cyrivex.kzj.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyrivex.kzj.R;
import com.cyrivex.kzj.util.TokenManger;
import com.cyrivex.kzj.view.SystemBarTintManager;
import com.cyrivex.kzj.window.ConversationWindow;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Chat screen. When started from a Uri, target id and title come from its query; otherwise they
 * come from the "userId" and "title" extras.
 */
public class ConversationActivity extends FragmentActivity {

    private String mTargetId;
    private String mTargetIds;

    //返回上个页面
    private Button btnGoBack;
    private ImageButton btnBackImage;
    //最下方跳转到窗口的按钮
    private TextView txt_coversation_opt, txt_coversation_title;

/**
 * 会话类型
 */
    private Conversation.ConversationType mConversationType;

    private String targetId;
    private String title;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        // Both translucent flags are added on every version. On KITKAT and later,
        // setTranslucentStatus sets the status flag again and a tint manager colours the bar area
        // with barcolor.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.barcolor);//通知栏所需颜色
        }

        Intent intent = this.getIntent();
        // A Uri takes precedence over the extras. Even when its query lacks targetId or title, the
        // extras are ignored and those values stay null.
        if(intent.getData() != null){
            Uri uri = intent.getData();

            targetId = uri.getQueryParameter("targetId");
            title = uri.getQueryParameter("title");
        }else{
            targetId = intent.getStringExtra("userId");
            title = intent.getStringExtra("title");
        }
        //标题栏功能
        //返回上个页面
        btnGoBack = findViewById(R.id.btnGoback_conversation);
        btnBackImage = findViewById(R.id.btnBackImage_conversation);
        //最下方跳转到窗口的按钮
        txt_coversation_opt = findViewById(R.id.txt_coversation_opt);
        //聊天页面标题显示
        txt_coversation_title = findViewById(R.id.txt_coversation_title);
        // A title that is the literal text "null" is treated as missing, so the layout's own title
        // stays.
        if(title != null && !title.equals("null")){
            txt_coversation_title.setText(title);
        }

        /*
        * targetId 缺失、为 "null" 或在 2~50 之间时，隐藏标题旁边的按钮；非数字的 id 不在 2~50 之间
        * */
           if (targetId == null || TextUtils.equals("null", targetId)) {
               txt_coversation_opt.setVisibility(View.INVISIBLE);
           } else {
               try {
                   // Examples: "7" and "50" hide the button, while "1", "0", "51" and negatives
                   // keep it. A number too big for int throws NumberFormatException and also keeps
                   // it.
                   if (Integer.parseInt(targetId) > 1 && Integer.parseInt(targetId) <= 50) {
                       txt_coversation_opt.setVisibility(View.INVISIBLE);
                   }
               } catch (NumberFormatException e) {
                   // 非数字的 id（如群组或文字 id）：按钮保持显示
               }
           }

        btnGoBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        btnBackImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        txt_coversation_opt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ConversationActivity.this, ConversationWindow.class);
                // Taps reach the button only while it is visible. That means a non-null targetId
                // outside 2..50, and that value is what ConversationWindow receives.
                intent.putExtra("targetId", targetId);
                startActivity(intent);
            }
        });
    }

    /**
     * Sets or clears only the translucent-status bit and reapplies the attributes. With on false,
     * flags & ~bits keeps every other flag unchanged.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    /**
     * 根据每个人的id可以获得每个人的昵称和头像，注意：是静态方法
     */
    public static UserInfo findUserById(String userId, Context context){
        // Starts from defaults that use the id as the name together with a fixed portrait. This
        // way the caller gets a non-null UserInfo even if the request or parsing fails.
        UserInfo userInfo = new UserInfo(userId,userId, Uri.parse("https://app.service.example/mobile/img/ico/ico_offer_headpic.png"));
        String json = "";
        HttpURLConnection urlConnection = null;
        BufferedReader buffer = null;
        try {
            //构造请求路径
            URL url = new URL("https://app.service.example/mobile/interface/getUserBaseInfo?userid=" + userId + "&x-auth-token=" + new TokenManger(context).getToken());
            System.out.println("请求连接：userid=" + userId);
            //得到网络连接的对象
            urlConnection = (HttpURLConnection) url.openConnection();
            //设置允许输出
            urlConnection.setDoOutput(true);
            //设置允许输入
            urlConnection.setDoInput(true);
            InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
            buffer = new BufferedReader(in);
            String inputLine = null;
            while ((inputLine = buffer.readLine()) != null) {
                // Lines are rejoined with "\n", which does not affect JSON parsing.
                json += inputLine + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader and the connection are released on success and on a failed read alike.
            try {
                if (buffer != null) {
                    buffer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            System.out.println("获取用户昵称和头像信息:" + json);
            try {
                // Parsing sits in finally, so it runs whether or not the read failed. The reply
                // must be an object with a "result" object holding name and image_url. Both are
                // read before either is set, so a reply missing image_url also keeps the default
                // name.
                JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
                JSONObject result = jsonObject.getJSONObject("result");
                String name = result.getString("name");
                Uri uri = Uri.parse(result.getString("image_url"));
                System.out.println("name:" + name + " image_url:" + uri);
                userInfo.setName(name);
                userInfo.setPortraitUri(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }
}
