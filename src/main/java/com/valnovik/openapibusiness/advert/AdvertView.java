/*
 * Builds an ad view that inflates one of three layouts from the ad's type and display mode, binds
 * the skip, share and image views, loads pictures with Glide and starts a countdown that ends the
 * ad. One constructor takes a single image address and the other takes a list for the banner. Both
 * run initView at once, which also marks a show-once ad as used. Skips, link clicks and shares go
 * to IAdvertViewListener, and the owner must call onDestory to cancel the pending countdown.
 */
package com.valnovik.openapibusiness.advert;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnovik.openapibusiness.R;
import com.valnovik.openapibusiness.bean.AdvertBean;
import com.valnovik.openapibusiness.listener.IAdvertViewListener;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdvertView extends RelativeLayout implements View.OnClickListener {

    private Activity activity;
    private IAdvertViewListener iAdvertViewListener;    //  抽象监听

    private View contentView;
    private AdvertBean advertBean;      //  广告信息
    private List<String> urlList;       //  多图 URL
    private String url;                 //  单图URL

    private LayoutInflater layoutInflater;
    /**
     * Seconds left, parsed from advertBean.countdown and lowered once per timer tick.
     */
    private int countDown;

  /*
   *
      带有广告     倒计时效果       广告显示一次
      分  单图两种方式   和双图广告
      广告生效   重启       和        立即

      跳过    分享
   */

    private MyHandler myHandler;

    /**
     * Single-image form: urlList stays null, so it suits only beans whose type is single.
     */
    public AdvertView(Activity activity, String url, AdvertBean advertBean, IAdvertViewListener iAdvertViewListener) {
        super(activity);
        this.activity = activity;
        this.url = url;
        this.advertBean = advertBean;
        this.iAdvertViewListener = iAdvertViewListener;
        initView();
    }

    /**
     * Multi-image form: url stays null, so it suits beans whose type is double, since the single
     * layouts load url.
     */
    public AdvertView(Activity activity, List<String> urlList, AdvertBean advertBean, IAdvertViewListener iAdvertViewListener) {
        super(activity);
        this.activity = activity;
        this.advertBean = advertBean;
        this.urlList = urlList;
        this.iAdvertViewListener = iAdvertViewListener;
        initView();
    }

    /**
     * 根据布局类型进行填充
     */
    private void initView() {
        // Marking the flag at display time is what makes AdvertManager skip a show-once ad on its
        // next fetch.
        if (AdvertStateManager.getAdvertShowMode(activity).equals(AdvertType.AD_TYPE_SHOWMODE_ONE)) {
            AdvertStateManager.setAdvertShowModeOnce(activity, true);
        }

        //    布局展示类型
        layoutInflater = LayoutInflater.from(activity);    //        获取填充器
        // Single type picks the full-screen or compose layout by displayMode; double type always
        // uses the banner layout.
        if (advertBean.type.equals(AdvertType.AD_TYPE_SINGLE)) {//  advertBean.type:单图or多图
            //单图：  --》  布局显式类型  ：全屏  组合
            if (advertBean.displayMode.equals(AdvertType.AD_TYPE_DISPLAYMODE_FULL_SCREEN)) {   //  全屏
                contentView = layoutInflater.inflate(R.layout.advert_full_screen_layout, null);
                singleFullScreenAdvert();
            } else if (advertBean.displayMode.equals(AdvertType.AD_TYPE_DISPLAYMODE_COMPOSE)) {    //    组合
                contentView = layoutInflater.inflate(R.layout.advert_compose_layout, null);
                singleComposeAdvert();
            }
        } else if (advertBean.type.equals(AdvertType.AD_TYPE_DOUBLE)) {      //  多图
            contentView = layoutInflater.inflate(R.layout.advert_double_layout, null);
            doubleAdvert();
        }
        // Added before the countdown starts, and the countdown runs even when doubleAdvert skipped
        // an empty list.
        addView(contentView);
        //  开始倒计时
        startCountDown();
    }


    /**
     * Looks up the banner and its skip text in the inflated double layout.
     */
    private static class AdvertDoubleHolder {
        private WeakReference<Activity> weakReference;

        Banner advertBanner;
        TextView tvBannerSkip;

        public AdvertDoubleHolder(Activity activity, View contentView) {
            this.weakReference = new WeakReference<>(activity);
            advertBanner = (Banner) contentView.findViewById(R.id.advert_banner);
            tvBannerSkip = (TextView) contentView.findViewById(R.id.tv_banner_skip);
        }
    }

    /**
     * 多图广告
     */
    private void doubleAdvert() {
        // An empty list reports a skip right away and leaves the banner unset.
        if (urlList.size() > 0) {
        } else {
            iAdvertViewListener.onSkipped();
            return;
        }

        AdvertDoubleHolder advertDoubleHolder = new AdvertDoubleHolder(activity, contentView);

        // Routed to onClick, which treats tv_banner_skip like tv_skip.
        advertDoubleHolder.tvBannerSkip.setOnClickListener(this);//    点击

        advertDoubleHolder.advertBanner.setImages(urlList)
                .setViewPagerIsScroll(true)//滑动
                .setIndicatorGravity(1)//  Indicator位置
                .isAutoPlay(false)//       不自动轮播
                .setImageLoader(new ImageLoader() {   //  图片加载
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        loadPicture(path.toString(), imageView);    //  ：--对ImageView的点击事件
                        // Every banner image opens linkUrl when it is non-empty; without a link a
                        // tap does nothing.
                        imageView.setOnClickListener(new OnClickListener() {//    点击事件
                            @Override
                            public void onClick(View v) {
                                if (advertBean.linkUrl != null && !TextUtils.isEmpty(advertBean.linkUrl)) {
                                    iAdvertViewListener.goLink(advertBean.linkUrl);
                                }
                            }
                        });
                    }
                }).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {      //  选择
                        // The skip text appears only on the last page: with three images it is
                        // visible at position 2 and hidden at 0 and 1.
                        advertDoubleHolder.tvBannerSkip.setVisibility(position == (urlList.size() - 1) ? VISIBLE : GONE);//最后一页显示  跳过文本
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
        advertDoubleHolder.advertBanner.start();
    }

    /*
     *      使用静态内部类，避免持有外部类引用造成内存泄漏
     */
    private static class AdvertSingleFullScreenHolder {
        //弱引用
        private WeakReference<Activity> weakReference;

        ImageView advertImage;              //  广告  封面
        TextView tvSkip, tvShare;           //  跳过  分享


        public AdvertSingleFullScreenHolder(Activity activity, View contentView) {
            this.weakReference = new WeakReference<>(activity);

            advertImage = (ImageView) contentView.findViewById(R.id.advert_image);

            tvSkip = (TextView) contentView.findViewById(R.id.tv_skip);
            tvShare = (TextView) contentView.findViewById(R.id.tv_share);
        }
    }

    /**
     * 单图广告 全屏   点击跳转
     */
    private void singleFullScreenAdvert() {

        // Skip and share show only when isSkipped and isShare equal "1"; each click here goes
        // through onClick, which tells the views apart by id.
        AdvertSingleFullScreenHolder holder = new AdvertSingleFullScreenHolder(activity, contentView);
        //  是否跳过
        holder.tvSkip.setVisibility(advertBean.isSkipped.equals(AdvertType.AD_TYPE_SKIPED) ? VISIBLE : GONE);
        //  是否分享
        holder.tvShare.setVisibility(advertBean.isShare.equals(AdvertType.AD_TYPE_SHARE) ? VISIBLE : GONE);

        //    点击事件               跳过
        holder.tvSkip.setOnClickListener(this);
        holder.tvShare.setOnClickListener(this);
        holder.advertImage.setOnClickListener(this);

        loadPicture(url, holder.advertImage);    //    广告图片
    }

    private static class AdvertSingleComposeHolder {

        //弱引用
        private WeakReference<Activity> weakReference;

        ImageView advertImage;              //  广告  封面
        //    组合
        ImageView iconImage;
        TextView tvMessage;
        TextView tvSkip, tvShare;           //  跳过  分享


        public AdvertSingleComposeHolder(Activity activity, View contentView) {
            this.weakReference = new WeakReference<>(activity);

            advertImage = (ImageView) contentView.findViewById(R.id.advert_image);

            iconImage = (ImageView) contentView.findViewById(R.id.advert_bot_image_icon);
            tvMessage = (TextView) contentView.findViewById(R.id.advert_bot_tv_message);

            tvSkip = (TextView) contentView.findViewById(R.id.tv_skip);
            tvShare = (TextView) contentView.findViewById(R.id.tv_share);

        }

    }

    /**
     * 组合图
     */
    private void singleComposeAdvert() {

        // Same skip, share and click binding as the full-screen form, on the compose layout's
        // views.
        AdvertSingleComposeHolder holder = new AdvertSingleComposeHolder(activity, contentView);

        //   是否跳过
        holder.tvSkip.setVisibility(advertBean.isSkipped.equals(AdvertType.AD_TYPE_SKIPED) ? VISIBLE : GONE);

        //  是否分享
        holder.tvShare.setVisibility(advertBean.isShare.equals(AdvertType.AD_TYPE_SHARE) ? VISIBLE : GONE);

//    点击事件               跳过
        holder.tvSkip.setOnClickListener(this);
        holder.tvShare.setOnClickListener(this);
        holder.advertImage.setOnClickListener(this);

        loadPicture(url, holder.advertImage);    //    广告图片

    }

    /**
     * DiskCacheStrategy.DATA keeps the downloaded source on disk, and thumbnail(0.1f) first shows
     * a copy at a tenth of the target size while the full image loads.
     */
    private void loadPicture(String url, ImageView view) {
        Glide.with(activity)    //    配置图片加载
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .thumbnail(0.1f)                           //  设置缩略图 缩放比例
                .into(view);     //    广告图片
    }


    /**
     * Used only to post delayed runnables; the no-argument Handler constructor binds it to the
     * Looper of the thread that creates the view.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference;

        public MyHandler(Activity activity) {
            this.weakReference = new WeakReference<>(activity);
        }
    }

    /**
     * 广告：      倒计时
     */
    private void startCountDown() {
        // Without a countdown no timer runs, and nothing here ends the ad automatically.
        if (advertBean.countdown == null) {
            return;
        }

        myHandler = new MyHandler(activity);

        // Integer.parseInt throws NumberFormatException for a non-numeric value such as "5s",
        // which would surface from the constructor.
        countDown = Integer.parseInt(advertBean.countdown);

        Runnable mRun = new Runnable() {
            @Override
            public void run() {
                // Decrements once per second and skips when it reaches 0 or below. For "5", ticks
                // at 1–5 s give 4, 3, 2, 1, 0, so the skip fires at 5 s. "1" or "0" skips after 1 s.
                countDown--;
                if (countDown <= 0) {
                    onSkip();
                } else {
                    // Re-posts itself each second while time remains; the first tick is posted
                    // below, one second after initView.
                    myHandler.postDelayed(this, 1000L);
                }
            }
        };
        myHandler.postDelayed(mRun, 1000L);
    }

    /**
     * 跳过
     */
    private void onSkip() {
        // The timer and both skip texts all land here, and this check keeps onSkipped from firing
        // once the activity is finishing. The timer keeps ticking after a skip click until
        // onDestory removes it.
        if (!activity.isFinishing()) {    //    未关闭
            iAdvertViewListener.onSkipped();
        }
    }

    /**
     * onclick事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id: both skip texts skip, the cover image opens linkUrl when it is
        // set, and the share text asks the listener to share.
        int id = v.getId();
        if (id == R.id.tv_skip) {
            onSkip();
        } else if (id == R.id.advert_image) { //    封面图广告跳转地址
            if (advertBean.linkUrl != null && !TextUtils.isEmpty(advertBean.linkUrl)) {
                iAdvertViewListener.goLink(advertBean.linkUrl);
            }
        } else if (id == R.id.tv_share) {
            iAdvertViewListener.onShare();
        } else if (id == R.id.tv_banner_skip) {
            onSkip();
        }
    }

    public void onDestory() {
        if(myHandler!=null){
            // A null token removes every pending callback and message, which stops the countdown
            // before it can call onSkipped.
            myHandler.removeCallbacksAndMessages(null);
        }
    }
}
