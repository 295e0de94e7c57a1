/*
 * Base class for fragments that shows new fragments inside a shared container by adding them on
 * top and pushing each onto the back stack, and that pops them again by stack name. Every
 * startFragment overload fills in defaults and funnels into the seven-argument version. When a
 * fragment's view is destroyed, its target fragment gets onFragmentResult with the request code.
 * The class also keeps one Serializable parameter across state saving, sizes a status bar
 * placeholder, and offers JSON readers that return 0, false or "" instead of throwing.
 */
package com.cyrivex.kzj.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyrivex.kzj.R;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONObject;

public class BaseFragment extends Fragment {
    /**
     * Key under which every started fragment's arguments bundle gets its back stack name.
     */
    public static final String FRAGMENT_STACKNAME = "fragment.stackName";
    private int mLoadingPageParentId = -1;
    /**
     * Holds the back stack name of the most recent startFragment call, as returned by
     * getLastStackName.
     */
    private String mLastStackName;
    private boolean isLoadingPageShown;

    /**
     * A single parameter carried with the fragment. onSaveInstanceState and onCreate must use the
     * same "SerializableParams" key for it to survive recreation.
     */
    private Serializable mParams;

    public Serializable getParams() {
        return mParams;
    }

    public void setParam(Serializable param) {
        this.mParams = param;
    }

    @Override
    public void onSaveInstanceState( Bundle outState) {
        // A null parameter is simply not saved, so after restore mParams stays null.
        if (mParams != null)
            outState.putSerializable("SerializableParams", mParams);
        super.onSaveInstanceState(outState);
    }

    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mParams = savedInstanceState.getSerializable("SerializableParams");
        }
    }

    public void onKeyDown(int keyCode,  KeyEvent event) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Signals the target fragment when this view goes away, passing only the request code and no
     * data. Fragments without a BaseFragment target are skipped.
     */
    public void onDestroyView() {
        super.onDestroyView();
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && targetFragment instanceof BaseFragment) {
            ((BaseFragment) targetFragment).onFragmentResult(getTargetRequestCode());
        }
    }

    protected void onFragmentResult(int requestCode) {
    }
    /**
     * The overloads below fill in the gaps. A null name later becomes the fragment's class name.
     * Where not given, the container is R.id.fragment_container and animate is true.
     */
    public void startFragment(Fragment fragment) {
        startFragment(fragment, null, null, null);
    }
    public void startFragment( Fragment fragment,  String name) {
        startFragment(fragment, null, name, null);
    }

    public void startFragment(final Fragment fragment, String name, boolean animate) {
        startFragment(fragment, null, name, null,animate);
    }
    public void startFragment( Fragment fragment,  Bundle args) {
        startFragment(fragment, args, null, null);
    }


    public void startFragment( final Fragment fragment,  Bundle args, String tag) {
        startFragment(fragment, args, null, tag);
    }
    public void startFragment( Fragment fragment, String name, boolean animate, boolean add) {
        startFragment(fragment, R.id.fragment_container, null, name, null, animate, add);
    }

    public void startFragment( Fragment fragment,  Bundle args, boolean add) {
        startFragment(fragment, R.id.fragment_container, args, null, null, true, add);
    }

    public void startFragment( Fragment fragment, Bundle args, String name, String tag) {
        startFragment(fragment, R.id.fragment_container, args, name, tag,true, true);
    }

    public void startFragment( Fragment fragment,  Bundle args,  String name, String tag, boolean animate) {
        startFragment(fragment, R.id.fragment_container, args, name, tag, animate, true);
    }

    /**
     * 切换Fragment
     *
     * @param fragment     当前要显示的Fragment对象
     * @param containerId  要显示到每个Fragment所在的id
     * @param args         每个Fragment对象传递的参数
     * @param stackName    缓存到Back栈中的key名称，POP出这个Fragment到回退栈的顶部
     * @param tag          Fragment的tag
     * @param animate      当前显示是否加效果
     * @param addToBackStack 未使用，总是加入回退栈
     */
    public void startFragment( Fragment fragment, int containerId,  Bundle args, String stackName, String tag, boolean animate, boolean addToBackStack) {

        // 清除保持状态的缓存
        if (!TextUtils.isEmpty(mLastStackName)){
            mLastStackName=null;
        }
        Bundle bundle = args;
        // A missing args bundle is replaced with an empty one so the stack name can always be
        // stored in it.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // 默认以Fragment类名作为回退栈名称
        if (stackName == null) {
            // The default name is the fully qualified class name. Passing that same string to
            // finishFragment(String) pops back through this fragment.
            stackName = fragment.getClass().getName();
        }
        bundle.putString(FRAGMENT_STACKNAME, stackName);

        mLastStackName = stackName;
        // Only while attached to an activity: the arguments are set and the fragment is added over
        // whatever is in the container. Earlier fragments stay beneath it. The transaction is
        // always pushed under stackName, committed even after state was saved, and executed at
        // once so the fragment is in place on return. When detached, nothing is shown and no
        // arguments are set, but mLastStackName is still updated.
        if (getActivity() != null) {
            // 获取FragmentManger
            FragmentManager fm = getFragmentManager();
            // 开始一个事务
            FragmentTransaction ft = fm.beginTransaction();
            // 设置当前显示Fragment的参数
            fragment.setArguments(bundle);
            // 加入动画效果
            if (animate) {
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
            // 添加新的Fragment
            ft.add(containerId, fragment, tag);
            // 加入到回退按钮的栈中
            ft.addToBackStack(stackName);
            // 提交事务
            ft.commitAllowingStateLoss();
            // 执行等待事务
            fm.executePendingTransactions();
        }
    }

    /**
     * 回退按钮效果
     */
    public void finishFragment() {
        Activity activity = getActivity();
        if (activity != null) {
            // Synchronously pops only the top back stack entry. If the stack is empty, nothing is
            // popped.
            getFragmentManager().popBackStackImmediate();
        }

    }

    /**
     * 回退按钮效果
     *
     * @param stackName 想要回到的某个Fragment
     */
    public void finishFragment(String stackName) {
        Activity activity = getActivity();
        if (activity != null) {
            // Pops the named entry and every entry above it, because of POP_BACK_STACK_INCLUSIVE.
            // If no entry has that name, nothing is popped.
            getFragmentManager().popBackStackImmediate(stackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public String getLastStackName() {
        return mLastStackName;
    }

    protected void onReload(Context context) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

        /**
         * With resId -1 the fragment's root view is the container and subView is appended at its
         * end (index -1). Otherwise resId is looked up, and a LinearLayout gets subView at index 0
         * while other containers get it appended. Returns true only when a container was found,
         * which needs both the root view and subView to be non-null.
         */
        private boolean displayView(View subView, int resId) {
        boolean result = false;
        ViewGroup container = null;
        View ctView = getView();
        if (ctView != null && subView != null) {
            int position = -1;
            if (resId != -1) {
                container = ctView.findViewById(resId);
                if (container instanceof LinearLayout) {
                    position = 0;
                }

            } else {
                container = (ViewGroup) ctView;
            }

            if (container != null) {
                container.addView(subView, position, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        if (container != null) {
            result = true;
        }
        return result;
    }
    /**
     * From API 19 on, resizes the view with id state_bar_layout to full width and status bar
     * height. Below API 19, or when the layout has no such view, nothing changes.
     */
    public void initStateBar(View view) {

        LinearLayout state_bar_layout = view.findViewById(R.id.state_bar_layout);
        // 如果版本号 >= 4.4
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 得到 状态栏高度
            int height = getStatusBarHeight(view.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            if (state_bar_layout != null) {
                state_bar_layout.setLayoutParams(layoutParams);
            }
        }
    }


    //状态栏
    public static int getStatusBarHeight(Context context) {
        // Reads the status_bar_height resource id from the internal dimen class through
        // reflection. Any failure prints the trace and returns 0, which makes initStateBar
        // collapse the bar to height 0.
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();

            // 得到 r类中的 status_bar_height  字段
            Field field = c.getField("status_bar_height");
            // int 要转成 String
            String str = field.get(o).toString();
            // id
            int id = Integer.parseInt(str);
            // 再通过 context 等 方法的
            result = context.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A missing key, a JSON null or a non-numeric value makes getDouble throw, and the catch turns
     * that into 0. A numeric string is accepted, so {"p":"2.5"} gives 2.5.
     */
    public double getDouble(JSONObject jsonObject, String key) {
        try {
            double result = 0;
            if (("" + jsonObject.getDouble(key)).equals("null"))
                result = 0;
            else
                result = jsonObject.getDouble(key);
            return result;
        } catch (Exception e) {
            return 0;
        }
    }
    /**
     * isNull is also true for a missing key, so both cases give false. Values that getBoolean
     * rejects are caught and also give false.
     */
    public boolean getBooleanValue(JSONObject jsonObject, String key) {
        try {
            boolean result = false;
            if (jsonObject.isNull(key))
                result = false;
            else
                result = jsonObject.getBoolean(key);
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A missing key, a JSON null or a non-numeric value ends in the catch, so the result is 0.
     */
    public int getInt(JSONObject jsonObject, String key) {
        try {
            int result = 0;
            if (("" + jsonObject.getInt(key)).equals("null"))
                result = 0;
            else
                result = jsonObject.getInt(key);
            return result;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A missing key or a JSON null gives "". Other values are turned into text by getString, so a
     * number 5 comes back as "5".
     */
    public String getString(JSONObject jsonObject, String key) {
        try {
            String result = "";
            if (jsonObject.isNull(key)) {
                result = "";
            } else {
                result = jsonObject.getString(key);
            }
            return result;
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Static, unlike the other readers, and it returns a boxed Long. Every path returns a value
     * and never null, with 0 for a missing key, a JSON null or a failed parse.
     */
    public static Long getLong(JSONObject jsonObject, String key) {
        try {
            Long result = Long.valueOf(0);
            if (jsonObject.isNull(key))
                result = Long.valueOf(0);
            else
                result = Long.valueOf(jsonObject.getLong(key) );
            return result;
        } catch (Exception e) {
            return Long.valueOf(0);
        }
    }
    //取double 数据保留两位小数
    public double doubleTwo(double aDouble) {
        // Keeps at most two decimals with DecimalFormat's default half-even rounding. For example,
        // 3.14159 gives "3.14", which becomes 3.14, and 1.2 stays 1.2.
        // Formatted with "." whatever the device locale, so Double.valueOf can read it back.
        DecimalFormat df=new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(df.format(aDouble));
    }
}
