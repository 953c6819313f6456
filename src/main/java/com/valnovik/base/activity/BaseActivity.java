/*
 * Base activity that records itself as its context, logs configuration changes, adds or replaces
 * fragments, and can send the user to NoNetActivity when there is no network. When the network
 * check fails, it puts its own class in a ClassBean under the "class" extra, starts NoNetActivity
 * and finishes, so the retry screen can reopen it. Every touch-down is checked first against the
 * focused view. If an EditText has focus and the touch lands outside it, the soft keyboard is
 * hidden before the event is dispatched.
 */
package com.valnovik.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.valnovik.base.bean.ClassBean;
import com.valnovik.common.util.NetUtil;
import com.valnovik.component.log.LogUtil;
import com.valnovik.statusbar.StatusBarUtils;

public abstract class BaseActivity extends BaseBaseActivity {

    protected String TAG = this.getClass().getSimpleName();

    protected Activity context;
    public Activity getContext(){ return context;}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, so getContext returns null if it is called before onCreate.
        this.context = this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.log("BaseActivity.onConfigurationChanged" + newConfig.toString());
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(int res) {
        StatusBarUtils.init(this, res);
    }


    /**
     * 判断有网无网
     * @param netCheck
     */
    protected void setNetCheck(boolean netCheck) {
        setNetCheck(netCheck, null);
    }

    public void replaceFragment(int fId, Fragment fragment) {
        // commitAllowingStateLoss does not throw after state is saved, but the change can be lost
        // if the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(fId, fragment).commitAllowingStateLoss();
    }

    public void addFragment(int fId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(fId, fragment).commitAllowingStateLoss();
    }

    protected void setNetCheck(boolean netCheck, final Bundle bundle) {
        if (netCheck) {
            if (!NetUtil.IsNetEnable(context)) {
                Class name = context.getClass();
                Intent intent = new Intent(BaseActivity.this, NoNetActivity.class);
                ClassBean classBean = new ClassBean(name);
                String nameString = String.valueOf(name);
                LogUtil.log(BaseActivity.class, "类名： " + nameString);
                // Without a bundle, the bean goes straight into the intent. Otherwise it is
                // written into the caller's bundle, which is then copied in as extras, so
                // NoNetActivity gets both.
                if (bundle == null) {
                    intent.putExtra("class", classBean);
                } else {
                    bundle.putSerializable("class", classBean);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                // Finishing takes this screen off the back stack; NoNetActivity restarts it by
                // class on refresh.
                finish();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 第一次触碰视图不是edittext的时候隐藏键盘
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Bounds are exclusive, so a touch on the edge counts as outside. For example, with
            // left 10 and width 100, right is 110: x=50 returns false and keeps the keyboard,
            // while x=120 returns true.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    // 隐藏键盘
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            // 获取输入法服务
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏键盘
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
