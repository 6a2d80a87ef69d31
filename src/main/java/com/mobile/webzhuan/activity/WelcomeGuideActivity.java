/*
 * Shows a full-screen, four-page intro pager whose page images come from a '|'-separated list,
 * with a row of dots that follows the current page and can select it. The screen's buttons start
 * sign-in in three ways: a phone number from PhoneUtil is passed to UserManager.signOrLogin,
 * WXUtil.loginWX is started, or the skip link calls signOrLogin with an empty string. The activity
 * is on the EventBus from onCreate to onDestroy, so a WXLoginEvent triggers signOrLogin, and a
 * UserEvent whose type is not 2 runs enterMainActivity. currentIndex is shared by initDots,
 * setCurDot and the page listener to keep exactly one dot enabled.
 */
package com.mobile.webzhuan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mobile.webzhuan.R;
import com.mobile.webzhuan.event.UserEvent;
import com.mobile.webzhuan.event.WXLoginEvent;
import com.mobile.webzhuan.manager.ParamSettingsManager;
import com.mobile.webzhuan.manager.SharedPreferencesManager;
import com.mobile.webzhuan.manager.UserManager;
import com.mobile.webzhuan.util.PhoneUtil;
import com.mobile.webzhuan.util.UIUtils;
import com.mobile.webzhuan.util.UriUtil;
import com.mobile.webzhuan.util.WXUtil;
import com.mobile.webzhuan.view.GuideViewPagerAdapter;
import com.mobile.webzhuan.view.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomeGuideActivity extends Activity implements View.OnClickListener {

    /**
     * Page layouts in display order; index i also selects welStr[i] and dot i, so the image list
     * and the dot container must each supply at least this many entries.
     */
    private static final int[] fragments = new int[]{R.layout.guide_fragment1,R.layout.guide_fragment3, R.layout.guide_fragment2,R.layout.guide_fragment4};

    private GuideViewPagerAdapter adapter;
    private ViewPager viewPager;
    // 底部圆点数组
    private ImageView[] dots;
    private List<View> pages;
    /**
     * Index of the one enabled dot; initDots sets it to 0 and only setCurDot changes it
     * afterwards.
     */
    private int currentIndex;
    // 跳转
    private TextView nextBtn, jumpTextview,loginTips;
    // 立刻开启
    private TextView startBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        // Registration lasts until onDestroy, so both @Subscribe handlers below receive events
        // while this screen exists.
        EventBus.getDefault().register(this);
        pages = new ArrayList<>();
        jumpTextview=(TextView)findViewById(R.id.guide_jump);
        loginTips=(TextView) findViewById(R.id.activity_login_protocol_tv);
        loginTips.setText(Html.fromHtml("登录即代表阅读并同意<<b>用户协议</b>"));
        loginTips.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens the user agreement through UriUtil's custom-scheme route, with the page
                // address and title passed as query parameters.
                UriUtil.gotoUri(WelcomeGuideActivity.this,"WebZhuan://WebActivity?url=http://app.example/localget/500.html&title=手赚之家用户协议",0);
            }
        });
        jumpTextview.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Skip path: signs in with an empty string in place of a phone number.
                UserManager.getInstance().signOrLogin("");
            }
        });
        startBtn= findViewById(R.id.guide_enter);
        startBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                sendCode(WelcomeGuideActivity.this);
            }
        });
        nextBtn=(TextView) findViewById(R.id.guide_next);
        nextBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                WXUtil.loginWX(WelcomeGuideActivity.this);
            }
        });
        // The backslashes escape '|', a regex metacharacter in split; for example,
        // "a.png|b.png|c.png|d.png" gives four URLs. The loop below reads welStr[i] for every
        // page, so at least four entries are needed.
        String[] welStr=ParamSettingsManager.getInstance().getWelImg().split("\\|");
        // 初始化引导页视图列表
        for (int i = 0; i < fragments.length; i++) {
            // Inflated with a null parent, so the view is not attached here; the finished pages
            // list is handed to GuideViewPagerAdapter.
            View view = LayoutInflater.from(this).inflate(fragments[i], null);
            ImageView guideImg= (ImageView)view.findViewById(R.id.guide_img);
            // Glide delivers the drawable later through this target, which sets it as the
            // ImageView's background rather than its image content; guideImg is effectively final,
            // so the anonymous class can capture it.
            SimpleTarget target = new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    guideImg.setBackgroundDrawable(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                }
            };
            // Glide.with(this) ties the request to this activity's lifecycle.
            Glide.with(this).load(welStr[i]).into(target);
            pages.add(view);
        }

        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        // 初始化adapter
        adapter = new GuideViewPagerAdapter(pages);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // Runs after the adapter is set, so dot 0 is enabled to match the first page shown.
        initDots();
        UIUtils.showYingDialog(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void enterMainActivity() {
        // Two preference flags are written around the start of MainActivity, one set to true and
        // one to false; finish then removes this screen from the back stack.
        SharedPreferencesManager.getInstance().putBoolean("9492296c0776e64b", true);
        Intent intent = new Intent(WelcomeGuideActivity.this, MainActivity.class);
        startActivity(intent);
        SharedPreferencesManager.getInstance().putBoolean("c0daa58b09a81efb", false);
        finish();
    }
    /**
     * Uses the first fragments.length children of the R.id.ll layout as dots, disables them all,
     * and tags each with its index so onClick can read the index back. Only dot 0 is left enabled.
     */
    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        dots = new ImageView[fragments.length];
        for (int i = 0; i < fragments.length; i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(false);
            dots[i].setOnClickListener(this);
            dots[i].setTag(i);
        }
        currentIndex = 0;
        dots[currentIndex].setEnabled(true);
    }
    /**
     * Out-of-range positions are ignored; a valid position moves the pager, which also reports the
     * change to PageChangeListener.
     */
    private void setCurView(int position) {
        if (position < 0 || position >= fragments.length) {
            return;
        }
        viewPager.setCurrentItem(position);
    }
    /**
     * Moves the enabled state from the old dot to the new one. For example, with four pages,
     * reaching index 3 shows the underlined skip link, and any other index hides it. A call for
     * the index already current returns at once, so onClick and onPageSelected can both call this
     * without undoing each other.
     */
    private void setCurDot(int positon) {
        if (positon < 0 || positon > fragments.length || currentIndex == positon) {
            return;
        }
        dots[positon].setEnabled(true);
        dots[currentIndex].setEnabled(false);
        currentIndex = positon;
        if(currentIndex==fragments.length-1){
            jumpTextview.setVisibility(View.VISIBLE);
            jumpTextview.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }else{
            jumpTextview.setVisibility(View.GONE);
        }

    }
    @Override
    public void onClick(View v) {
        // The tag is the Integer set in initDots, so only the dots registered there can reach this
        // handler.
        int position = (Integer) v.getTag();
        setCurView(position);
        setCurDot(position);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the dots in step when the user swipes instead of tapping a dot.
            setCurDot(position);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // A type of 2 is ignored; a null event or any other type, such as 1, opens the main
        // screen.
        if(event!=null && event.getType()==2){

        }else{
            enterMainActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLoginEvent(WXLoginEvent event) {
        if (event != null) {
            // Handled in the same way as the skip link: signOrLogin with an empty string.
            UserManager.getInstance().signOrLogin("");
        }
    }

    /**
     * 获取手机号并登录
     */
    public void sendCode(Context context) {
        // signOrLogin runs only when PhoneUtil invokes onPhone with a number.
        PhoneUtil.getPhone(context, new PhoneUtil.OnPhoneOKListener() {
            @Override
            public void onPhone(String phone) {
                UserManager.getInstance().signOrLogin(phone);
            }
        });
    }
}
