/*
 * A notice strip that shows the strings of an array one at a time in a TextSwitcher, changing
 * every 3000 ms. start creates a Handler whose message sets the next text and reposts itself, so
 * it must run after initView has set tsNotice. initView makes each switched-in TextView red and
 * clickable, reporting the index last shown. Detaching removes a pending message and sets a flag,
 * and reattaching sends the message again to resume.
 */
package com.valnovik.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valnovik.common.view.base.BaseView;

/**
 * 首页公告
 */
public class NoticeView extends BaseView {
    private TextSwitcher tsNotice;
    private AnimationDrawable animationDrawable;

    /**
     * Grows by one per tick and is never reset; taking it modulo the array length picks the next
     * index.
     */
    private int mSwitcherCount = 0;
    private String[] mAdvertisements = {"海外助理服务，抢先体验", "日本个签1799元三年多次", "日本个签1999元五年多次"};

    private OnNoticeClickListener onNoticeClickListener;
    /**
     * Index of the text most recently set, read by the click listener.
     */
    private  int position;

    public NoticeView(Context context) {
        super(context);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdvertisements(String[] ads){
        // The counter keeps running, so the next text is count modulo the new length, e.g. count 5
        // with two ads shows index 1; a null or empty array ends the cycle at the next tick.
        this.mAdvertisements=ads;
    }


    @Override
    protected int getViewId() {
        return R.layout.view_notice;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initView() {
        tsNotice = (TextSwitcher) findViewById(R.id.ts_notice);
        tsNotice.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setTextColor(Color.parseColor("#ff0000"));
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onNoticeClickListener!=null){
                            // Reports the index shown last, which the handler updates on every
                            // tick.
                            onNoticeClickListener.onClick(v,position);
                        }
                    }
                });
                return textView;
            }
        });
        tsNotice.setInAnimation(getContext(), R.anim.enter_bottom);
        tsNotice.setOutAnimation(getContext(), R.anim.leave_top);
    }

    private Handler mHandler;
    /**
     * The one message code used to drive the rotation.
     */
    private final int HOME_AD_RESULT = 1;
    /**
     * Set only when detaching removed a pending tick, so reattaching resumes only a cycle that was
     * running.
     */
    private boolean mPausedByDetach = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sending without delay shows the next text at once on reattach.
        if (mPausedByDetach && mHandler != null) {
            mPausedByDetach = false;
            mHandler.sendEmptyMessage(HOME_AD_RESULT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With no pending message, for example after the cycle stopped on an empty array, the flag
        // stays false and nothing restarts on reattach.
        if (mHandler != null && mHandler.hasMessages(HOME_AD_RESULT)) {
            mHandler.removeMessages(HOME_AD_RESULT);
            mPausedByDetach = true;
        }
    }

    public void start() {
        // 公告信息
        mPausedByDetach = false;
        // Handler() binds to the calling thread's Looper, so start needs a thread that has one,
        // such as the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == HOME_AD_RESULT) {
                    // Returning without reposting ends the rotation until start is called again.
                    if (mAdvertisements == null || mAdvertisements.length == 0) {
                        return;
                    }
                    // With count 4 and three ads, position is 4 % 3 = 1.
                    position= mSwitcherCount % (mAdvertisements.length);
                    tsNotice.setText(mAdvertisements[position]);
                    mSwitcherCount++;
                    // Reposts itself every 3000 ms; onDetachedFromWindow removes the pending message.
                    mHandler.sendEmptyMessageDelayed(HOME_AD_RESULT, 3000);
                }
            }
        };
        // The first text is set right away instead of after a delay.
        mHandler.sendEmptyMessage(HOME_AD_RESULT);
    }

    public interface OnNoticeClickListener{
        void onClick(View v,int position);
    }

    public void setOnNoticeClickListener(OnNoticeClickListener onNoticeClickListener){
        this.onNoticeClickListener=onNoticeClickListener;
    }
}
