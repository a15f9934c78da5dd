/*
 * Keeps, for each ad kind, a queue of ad networks built from the ad config and starts them one at
 * a time from the front. prepare fills the queues, attach hands over the activity and calls
 * startAd, and startAd either starts the first fullscreen network or queues video and banner on
 * the UI thread. showAd removes the head network of a kind and starts it. A network that
 * refreshFirstNames marks as the first one to delay waits until its configured delay, counted from
 * UnityCallAbsentOnline.adStartTime, has passed. All state is static and shared by these calls.
 */
package com.ads.sdk.core.manager.scheduler;

import android.app.Activity;
import android.os.Handler;

import com.ads.sdk.core.AdLog;
import com.ads.manager.AdController;
import com.ads.sdk.core.manager.config.AdCategory;
import com.ads.sdk.core.manager.config.AdCategory.AdKind;
import com.ads.sdk.core.manager.config.AdItem;
import com.ads.sdk.core.manager.platform.AdInitializer;
import com.ads.sdk.core.manager.platform.AdManager;
import com.ads.sdk.core.manager.scheduler.settings.AdSettings;
import com.ralsania.UnityCallAbsentOnline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告调度器
 */
public class AdScheduler {
    /**
     * 根据类型统计广告平台
     */
    public static HashMap<AdKind, List<AdChannel>> platformsByKind = new HashMap<>();
    /**
     * 需要延时初始化的全屏平台名称
     */
    private static String firstAdName ="";
    /**
     * 需要延时初始化的视频平台名称
     */
    private static String firstVideoName="";
    /**
     * 注册banner和视频
     */
    public static boolean bannerQueued=false;
    /**
     * 广告初始化
     */
    private static boolean registered=false;
    /**
     * 是否可以开启全屏
     */
    private static boolean adEnabled=true;

    /**
     * 根据类型将广告平台添加到调度器
     *
     * @param kind 广告类型
     * @param platform 广告平台
     */
    public static void addPlatform(AdKind kind, AdChannel platform) {
        // Channels whose name maps to AdChannel.Null are dropped. Each kind's list keeps the order
        // in which channels were first added and holds no duplicates, so its head is the next
        // network that showAd will start.
        if(platform != AdChannel.Null)
        {
            if(platformsByKind.containsKey(kind) == false)
            {
                platformsByKind.put(kind, new ArrayList<AdChannel>());
            }
            if(platformsByKind.get(kind).contains(platform) == false)
            {
                platformsByKind.get(kind).add(platform);
            }
        }
    }

    /**
     * Adds the network of every item of every ad category, in ad_config's order, loading the
     * config first, since init may run off the UI thread before initAdSdks has loaded it.
     */
    public static void prepare() {
        AdManager.getInstance().init(AdController.getActivity());
        // Items are added in each category's list order, so that order becomes the order in which
        // networks are tried.
        for (Map.Entry<AdKind, AdCategory> entry : AdManager.getInstance().getCategories().entrySet()) {
            for (AdItem item : entry.getValue().getItems()) {
                addPlatform(entry.getKey(), AdChannel.byName(item.getConfig().GetName()));
            }
        }
    }

    /**
     * Hands the activity to AdController and starts the ads.
     */
    public static void attach(Activity activity) {
        // AdController must hold the activity before startAd runs, because queueVideoAndBanner and
        // initAdSdks reach it through AdController.getActivity().
        AdController.init(activity);
        startAd();
    }

    /**
     * 根据类型从调度器中移除广告平台
     *
     * @param kind 广告类型
     * @param platform 广告平台
     */
    private static void removePlatform(AdKind kind, AdChannel platform) {
        // Callers reach this only after firstPlatform returned a non-Null channel for this kind,
        // so the list exists. Removing the head makes the next showAd move on to the following
        // network.
        platformsByKind.get(kind).remove(platform);
    }

    /**
     * 根据类型从调度器中寻找第一个广告平台
     *
     * @param kind 广告类型
     */
    private static AdChannel firstPlatform(AdKind kind) {
        // Peeks at the head without removing it. A kind that was never added, or whose list has
        // been used up, yields Null.
        if(platformsByKind.containsKey(kind) == false)
        {
            return AdChannel.Null;
        }
        if(platformsByKind.get(kind).size() == 0)
        {
            return AdChannel.Null;
        }
        return platformsByKind.get(kind).get(0);
    }

    /**
     *
     * 刷新全屏和视频广告u首发名称  提前刷新。
     */
    private static void refreshFirstNames() {
        try {
            AdCategory adCategory = AdManager.getInstance().getCategories().get(AdKind.AD);
            AdCategory videoCategory = AdManager.getInstance().getCategories().get(AdKind.Video);

            ArrayList<AdItem> ads = adCategory == null ? null : adCategory.getItems();
            ArrayList<AdItem> videos = videoCategory == null ? null : videoCategory.getItems();

            // Picks the fullscreen network at position ad_init_amount, or one further on when a
            // facebook item sits in the first ad_init_amount entries and facebook is disabled in
            // AdSettings. Example: ad_init_amount 2 and items [facebook, a, b, c]: with facebook
            // enabled the name is b (index 2); with it disabled and size 4 > 3, the name is c
            // (index 3).
            if(ads!=null&& UnityCallAbsentOnline.ad_init_amount <ads.size()){


                boolean facebookFound=false;
                //获取当前第一个广告
                try{
                    for(int i = 0; i< UnityCallAbsentOnline.ad_init_amount; i++){
                        if(ads.get(i).getConfig().GetName().equals("facebook")){
                            if(AdSettings.getInstance().facebookEnabled) {
                                firstAdName=ads.get((int)UnityCallAbsentOnline.ad_init_amount).getConfig().GetName();
                                AdLog.log("\u5ef6\u65f6\u7684\u5168\u5c4f\u540d\u79f0"+ firstAdName);
                            }else {
                                // Moves one index further only when that index exists; otherwise
                                // the name is cleared.
                                if(ads.size()>UnityCallAbsentOnline.ad_init_amount+1L){
                                    firstAdName=ads.get((int)UnityCallAbsentOnline.ad_init_amount+1).getConfig().GetName();
                                    AdLog.log("\u5ef6\u65f6\u7684\u5168\u5c4f\u540d\u79f0"+firstAdName);
                                }else {
                                    firstAdName="";
                                }
                            }
                            facebookFound=true;
                        }
                    }
                    // With no facebook in the first ad_init_amount items, the item at index
                    // ad_init_amount is used. The size check above guarantees that the index
                    // exists.
                    if(!facebookFound){
                        //没有facebook时取初始化数量对应下标的平台
                        firstAdName=ads.get((int) UnityCallAbsentOnline.ad_init_amount).getConfig().GetName();
                    }
                }catch (Exception e){
                    // Any lookup failure clears only the fullscreen name; the video name is still
                    // worked out below.
                    AdLog.error(e);
                    firstAdName="";
                }
            }else {
                firstAdName="";
            }


            // Applies the same selection rule to video items, using video_init_amount in place of
            // ad_init_amount.
            if(videos!=null&& UnityCallAbsentOnline.video_init_amount <videos.size()){
                boolean facebookFound=false;
                //获取延时后的第一个视频平台
                try{
                    for(int i = 0; i< UnityCallAbsentOnline.video_init_amount; i++){
                        if(videos.get(i).getConfig().GetName().equals("facebook")){
                            if(AdSettings.getInstance().facebookEnabled) {
                                firstVideoName=videos.get((int)UnityCallAbsentOnline.video_init_amount).getConfig().GetName();
                                AdLog.log("\u5ef6\u65f6\u7684\u89c6\u9891\u540d\u79f0"+ firstVideoName);
                            }else {
                                if(videos.size()>UnityCallAbsentOnline.video_init_amount +1L){
                                    firstVideoName=videos.get((int)UnityCallAbsentOnline.video_init_amount +1).getConfig().GetName();
                                    AdLog.log("\u5ef6\u65f6\u7684\u89c6\u9891\u540d\u79f0"+firstVideoName);
                                }else {
                                    firstVideoName="";
                                }
                            }
                            facebookFound=true;
                        }
                    }
                    if(!facebookFound){
                        firstVideoName=videos.get((int) UnityCallAbsentOnline.video_init_amount).getConfig().GetName();
                    }
                }catch (Exception e){
                    AdLog.error(e);
                    firstVideoName="";
                }
            }else {
                firstVideoName="";
            }
        } catch (Exception e) {
            // A failure outside the inner blocks, such as while reading the categories, clears
            // both names.
            AdLog.error(e);
            firstVideoName="";
            firstAdName="";
        }
    }

    /**
     * 启动广告
     * 这里进行了全屏广告初始化
     */
    public static void startAd() {
        try {
            // Runs first so that showAd compares channels against names taken from the current
            // config.
            refreshFirstNames();
            AdCategory adCategory = AdManager.getInstance().getCategories().get(AdKind.AD);
            if(adCategory != null)
            {
                // When fullscreen items exist, only the fullscreen ad is started here; video and
                // banner are not queued on this path.
                if(adCategory.getItems() != null && adCategory.getItems().size() > 0)
                {
                    AdScheduler.showAd(AdKind.AD);//这里启动全屏
                }
                else {
                    AdScheduler.queueVideoAndBanner();//没有全屏 直接调其他画面
                }
            }
            else {
                AdScheduler.queueVideoAndBanner();
            }
        } catch (Exception e) {
            AdLog.error(e);
        }
    }

    /**
     * 在UI线程启动视频和横幅广告
     */
    public static void queueVideoAndBanner() {
        // Makes the call one-shot. The flag is public, so other code can read or reset it.
        if(bannerQueued == false)
        {
            bannerQueued = true;
            //在UI线程中等待执行
            AdController.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Video starts before banner. An empty video queue makes showAd register the
                    // SDKs instead.
                    AdScheduler.showAd(AdKind.Video);//这里启动视频广告
                    AdScheduler.showAd(AdKind.Banner);//这里启动横幅广告
                }
            });
        }
    }

    /**
     * 注册广告
     */
    public static void initAdSdks() {
        // Makes registration run at most once, even though showAd may request it again whenever
        // the video queue is empty.
        if(registered == false)
        {
            registered = true;
            AdController.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The AdManager config loads before AdInitializer runs, and both run on the UI
                    // thread.
                    AdManager.getInstance().init(AdController.getActivity());
                    AdInitializer.getInstance().init(AdController.getActivity());
                }
            });
        }
    }

    /**
     * 根据类型显示广告
     *
     * @param kind 广告类型
     */
    public static void showAd(final AdKind kind) {
        // Takes the head channel of the kind. A Null head means the queue is empty: nothing is
        // shown, and only Video falls back to registering the SDKs.
        final AdChannel channel = AdScheduler.firstPlatform(kind);//获取到第一个渠道平台

        if(channel == AdChannel.Null)
        {
            if(kind == AdKind.Video)
            {
                AdScheduler.initAdSdks();//这里进行初始化
            }
            return;
        }

        AdLog.debug("Begin : "+channel);//进入具体广告 打印日志

        // While adEnabled is false, a fullscreen channel stays at the head and the AD case below
        // does nothing, so the call neither starts nor uses up that network.
        if(kind == AdKind.AD){//如果是全屏广告
            if(adEnabled){
                AdScheduler.removePlatform(kind, channel);
            }
        }else{
            AdScheduler.removePlatform(kind, channel);
        }


        switch (kind) {
            case AD: {
              if(adEnabled){

                  if(AdScheduler.managerOf(channel).getConfig().GetName().equals(firstAdName)){//判断当前获取到的是不是首发广告
                      // Remaining wait in milliseconds. Example: ad_init_delay 5 and adStartTime
                      // 2000 ms ago gives 5000 − 2000 = 3000 ms.
                      long delay = UnityCallAbsentOnline.ad_init_delay*1000L -(System.currentTimeMillis() - UnityCallAbsentOnline.adStartTime);

                      // Only a positive remaining wait blocks further fullscreen calls; a wait
                      // that has already passed leaves adEnabled true.
                      if(delay>0){
                          //不允许进入
                          adEnabled=false;
                      }

                      AdLog.log("\u5168\u5c4f\u5ef6\u65f6\u65f6\u95f4"+delay);
                      // The Handler uses the calling thread's Looper. A zero or negative delay
                      // runs the runnable as soon as that Looper gets to it. The runnable sets
                      // adEnabled back to true before starting the interstitial.
                      new Handler().postDelayed(new Runnable() {
                          @Override
                          public void run() {
                              //使其可以进入
                              adEnabled=true;
                              AdLog.log("\u5168\u5c4f\u5ef6\u65f6\u521d\u59cb\u5316");
                              AdScheduler.managerOf(channel).startInterstitial();
                          }
                      }, delay);

                  }else {
                      // Any channel other than the delayed first one starts its interstitial at
                      // once.
                      AdScheduler.managerOf(channel).startInterstitial();
                  }
              }
            }
            break;
            case Video: {

                if(AdScheduler.managerOf(channel).getConfig().GetName().equals(firstVideoName)){//判断当前获取到的是不是首发广告
                    // Uses the same remaining-wait formula with video_init_delay, but video has no
                    // adEnabled gate, because the channel was already removed above.
                    long delay = UnityCallAbsentOnline.video_init_delay*1000L -(System.currentTimeMillis() - UnityCallAbsentOnline.adStartTime);
                    AdLog.log("\u89c6\u9891\u5ef6\u65f6\u65f6\u95f4"+delay);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdLog.log("\u89c6\u9891\u5ef6\u65f6\u521d\u59cb\u5316");
                            AdScheduler.managerOf(channel).startVideo();
                        }
                    }, delay);

                }else {
                    AdScheduler.managerOf(channel).startVideo();
                }


            }
            break;
            case Banner: {
                // Banners always start at once, with no delay or first-name check.
                AdScheduler.managerOf(channel).startBanner();//调用横幅启动
            }
            break;
        }
    }

    /**
     * 根据平台获取到实例
     *
     * @param platform 广告平台
     *
     * @return AdBannerHolder
     */
    public static AdBannerHolder managerOf(AdChannel platform) {
        // Returns the holder from the channel's Manager(); showAd uses it to read the config name
        // and to start the interstitial, video or banner.
        return platform.Manager();
    }
}
