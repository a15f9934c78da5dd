/*
 * Bridges game calls into an ad SDK and an analytics uploader through static methods and static
 * state. The full init sets the SDK up once, records launch times and a first-run marker, and
 * starts a background fetch of ad data. Banner, full-ad and video requests each pass a 2000 ms
 * debounce flag, then reach showAd(Activity,String). That method applies one more shared debounce
 * and hands AdController the callback built by setHandleName. The callback reports success to the
 * HtmlCallback from initJava if one is set, otherwise to Unity via UnitySendMessage. Icon and
 * dialog helpers run on the UI thread of AdController's activity, and the analytics methods send
 * each event both to FlurryApiAbsent and as JSON to EventUploader.
 */
package com.ralsania;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.absent.absentflurry.FlurryApiAbsent;
import com.ads.sdk.core.AdLog;
import com.ads.manager.AdController;
import com.ads.sdk.core.manager.scheduler.AdScheduler;
import com.ads.sdk.core.manager.callback.AdShowCallback;
import com.ads.sdk.core.manager.platform.AdManager;
import com.ads.sdk.core.manager.control.DailyLimit;
import com.ads.sdk.core.manager.control.GameStateTracker;
import com.ads.sdk.core.manager.control.VideoIconManager;
import com.ads.sdk.core.manager.device.AppTracker;
import com.ads.sdk.core.manager.dialog.LargeIconDialog;
import com.ads.sdk.core.manager.net.AdDataFetcher;
import com.ads.sdk.core.manager.report.EventUploader;
import com.ads.sdk.core.manager.report.StartInfo;
import com.ads.sdk.core.manager.report.StartInfoReporter;
import com.ads.sdk.core.manager.stats.LaunchReporter;
import com.ads.sdk.core.manager.stats.SessionStats;
import com.ads.sdk.core.manager.widget.AdapterDialog;
import com.unity3d.player.UnityPlayer;
import com.urlabsent.ConfigAbsent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityCallAbsentOnline{

    /**
     * Set to true only by setVip; nothing in this class sets it back to false.
     */
    public static boolean isVip=false;
    public static int first_start_time=-1;//首次弹出广告时间
    public static int next_show_time=-1;//每次显示广告时间
    /**
     * Stays 0 unless init finds no stored login marker, which happens only on the first launch
     * after install or data clear; it then holds that launch's epoch millis.
     */
    public static long firstLoginTime = 0;//首次登陆时
    /**
     * init sets this, videoStartTime and rewardAdStartTime to the same launch moment, so any
     * interval measured from them starts at app start rather than at epoch 0.
     */
    public static long adStartTime = 0;//上次显示广告时间
    /**
     * Epoch millis taken once in init; the same value is also formatted as text for the StartInfo
     * launch report.
     */
    public static long game_startTimeStamp = 0;//游戏首次启动时
    public static long videoStartTime = 0;//上次显示视频广告的时间
    public static long video_next_show_time = 0;//视频广告显示间隔时间
    public static long ad_init_amount=2;//广告首次显示数量
    public static long video_init_amount=2;//视频广告首次显示数量
    public static long ad_init_delay = 0;//首次启动广告延时
    public static long video_init_delay = 0;//首次启动视频广告延时
    public static long shareCount=1;//分享次数
    public static long shareDelays=0;//分享延迟
    /**
     * The only test on this value is for 0, in onLimit, together with index 0.
     */
    public static long evaluate_Delays=0;//评价延迟
    public static int check_install=1;
    public static int pop_attention=1;
    public static int show_atticon_type=1;
    public static int open_obb=0;
    public static String userName;
    public static String vipName;
    public static long rewardAdStartTime=0;
    /**
     * Guards init so SDK setup, timestamps and launch reports run once per process; activ is still
     * replaced on every init call.
     */
    private static boolean isInit = false;
    /**
     * Activity from the latest init call; showAd(int) relies on it, so init must have run first.
     */
    public static Activity activ;
    /**
     * Set only by initJava; when non-null it receives successes instead of UnitySendMessage.
     */
    private static HtmlCallback htmlCallback = null;
    /**
     * This flag and the three after it each debounce one entry point: the flag is set on entry and
     * a helper thread clears it 2000 ms later, so repeat calls inside that window are dropped
     * silently.
     */
    private static boolean isShowBanner = false;
    private static boolean isShowAd = false;
    private static boolean isShowVideo = false;
    private static boolean isShowShare = false;
    /**
     * Set once by getNetInfo and never cleared, so ad data is fetched at most once per process.
     */
    private static boolean isGetInfo = false;
    private static boolean isShowAttention = false;
    /**
     * Shared by showAd(Activity,String) and newShowAd. A banner followed by a video within 2000 ms
     * passes each one's own flag but is still dropped here.
     */
    private static boolean isShowAllAd = false;//用于防止重复点击
    /**
     * Written by newShowAd only when its debounce lets the call through; -1 until then.
     */
    public static int gameLevel=-1;

    /**
     * Entry point for a non-Unity host. It registers the success hook, builds the ad callback with
     * an empty Unity object name, then runs init. setHandleName has to come before any show call
     * so that callback is not null when it is handed to AdController.
     */
    public static void initJava(Activity activity, HtmlCallback callback) {
        htmlCallback = callback;
        setHandleName(activity, "");
        init(activity);
    }

    /**
     * Private, so the class is reached only through its static members.
     */
    @SuppressWarnings("All")
    private UnityCallAbsentOnline(){

    }

    /**
     * One-time setup: it starts the ad SDKs, stamps the last-shown times with now, marks the first
     * login, reports the launch and starts the config fetch. If the reporting block throws, the
     * error is logged and isInit stays true, so setup is not retried.
     */
    public static void init(Activity activity) {
        activ = activity;
        if (!isInit) {
            isInit = true;
            AdScheduler.prepare();
            AdScheduler.initAdSdks();
            AdScheduler.prepare();
            AdScheduler.attach(activity);
            adStartTime = System.currentTimeMillis();
            videoStartTime = System.currentTimeMillis();
            rewardAdStartTime = System.currentTimeMillis();
            // getString returns the default when the key is missing, which is true only before the
            // first write. commit writes synchronously, so a second launch finds the key and
            // leaves firstLoginTime at 0.
            SharedPreferences fileSharedPreferences = activity.getSharedPreferences("user_login_file", Context.MODE_PRIVATE);
            String stringShared = fileSharedPreferences.getString("user_login_key", "");
            if("".equals(stringShared)){
                fileSharedPreferences.edit().putString("user_login_key","true").commit();
                firstLoginTime = System.currentTimeMillis();
            }
            try{
                game_startTimeStamp = System.currentTimeMillis();
                // Uses the device's default time zone and locale with a
                // year-month-day-hour:minute:second pattern for the readable launch time.
                String stringTime = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date(game_startTimeStamp));
                StartInfo startInfo = new StartInfo();
                startInfo.setType(1);
                startInfo.setStartTime(stringTime);
                startInfo.setStartTimestamp(game_startTimeStamp);
                // AdLog is initialised before the first AdLog.info call just below.
                AdLog.init(activity);
                AdLog.info("init");
                AdController.init(activity);
                SessionStats.init(activity);
                StartInfoReporter.report(activity,startInfo);
                AppTracker.getInstance().start(activity);
                // Runs after AdController and the stats components are initialised, so the fetched
                // data arrives once they exist.
                getNetInfo();
                LaunchReporter.report();
                FlurryApiAbsent.reflowUser();
            }catch (Exception e){
                AdLog.error(e);
            }
        }
    }

    // 从服务器获取各种值
    public static void getNetInfo() {

        // Does the network fetch on a new background thread so it does not block the caller, which
        // may be the UI thread; failures are only logged.
        if (!isGetInfo) {
            isGetInfo = true;
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        AdLog.debug("获取下发广告数据");
                        AdDataFetcher.fetchAdData();
                    } catch (Exception e) {
                        AdLog.error(e);
                    }
                }
            };
            t.start();
        }
    }

    /**
     * Name of the Unity GameObject that gets handleResult messages; empty when set through
     * initJava.
     */
    public static String handleName = null;
    /**
     * Debounced for 2000 ms. It opens no share screen: on the UI thread it shows a toast only when
     * the daily limit has no uses left and a limit is configured (maxTimes not 0).
     */
    public static void shareFb (final Activity activity){

        if(!isShowShare){
            isShowShare = true;
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        isShowShare = false;
                    } catch (Exception e) {
                        AdLog.error(e);
                    }
                }
            };
            t.start();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!DailyLimit.getInstance().hasRemaining()&&DailyLimit.maxTimes!=0){
                        toast("Completed today’s sharing!");
                    }

                }
            });
        }

    }
    /**
     * Turns the id into text and uses the activity stored by init; showAd later parses it back, so
     * 5 travels as "5" and returns as 5.
     */
    public static void showAd(int adId){
        showAd(activ,""+adId);
    }

    /**
     * showBanner, showFullAd and showVideo follow one pattern: check their own flag, then call
     * showAd on the UI thread, where the shared isShowAllAd debounce applies too. Besides the UI
     * thread the activity is only passed along; the numeric id decides what AdController shows.
     */
    public static void showBanner(final Activity activity, final String adId) {

        if(!isShowBanner){
            isShowBanner = true;
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        isShowBanner = false;
                    } catch (Exception e) {
                        AdLog.error(e);
                    }
                }
            };
            t.start();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAd(activity, adId);
                }

            });
        }

    }

    /**
     * Same debounce-then-showAd path as showBanner, using isShowAd as its flag.
     */
    public static void showFullAd(final Activity activity, final String adId) {

        if (!isShowAd) {
            isShowAd = true;
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        isShowAd = false;
                    } catch (Exception e) {
                        AdLog.error(e);
                    }
                }
            };
            t.start();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAd(activity, adId);
                }
            });
        }

    }

    /**
     * Same debounce-then-showAd path as showBanner, using isShowVideo as its flag.
     */
    public static void showVideo(final Activity activity, final String adId) {

        if(!isShowVideo){
            isShowVideo = true;
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        isShowVideo = false;
                    } catch (Exception e) {
                        AdLog.error(e);
                    }
                }
            };
            t.start();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAd(activity, adId);
                }
            });
        }

    }

    /**
     * Central show path. adId goes through Integer.parseInt, so "3" becomes 3, while a non-numeric
     * id throws after the flag is set; the helper thread still clears the flag 2000 ms later. The
     * activity argument is not used here.
     */
    public static void showAd(final Activity activity, final String adId) {

        if(!isShowAllAd){
            isShowAllAd = true;
            // The flag is cleared by a timer thread, not when the ad closes, so the blocking
            // window is always 2000 ms however long the ad runs.
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        isShowAllAd = false;
                    } catch (Exception e) {
                        AdLog.error(e);
                    }
                }
            };
            t.start();
            AdLog.info("showAd() ---> " + adId);
            AdController.showAd(Integer.parseInt(adId), callback);
        }

    }

    public static int index;
    /**
     * Shared callback created by setHandleName and passed to every AdController.showAd call in
     * this class; null until setHandleName runs.
     */
    public static AdShowCallback callback;
    /**
     * Like showAd, but it takes the id as an int, so there is no parsing. It also stores level in
     * gameLevel before showing, only when the debounce lets the call through.
     */
    public static void newShowAd(final int adId, final int level){

        if(!isShowAllAd){
            isShowAllAd = true;
            gameLevel = level;
            AdLog.debug("Flurrylevel"+gameLevel);
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        isShowAllAd = false;
                    } catch (Exception e) {
                        AdLog.error(e);
                    }
                }
            };
            t.start();
            AdLog.info("showAd() ---> " + adId);
            AdController.showAd(adId, callback);
        }

    }

    // 设置广告回调
    public static void setHandleName(final Activity activity, final String _name) {

        // Each call replaces the shared callback and name; the activity argument is not used.
        handleName = _name;
        callback = new AdShowCallback() {

            @Override
            public void onSuccess(int index) {
                AdLog.info("success ---> " + index);
                // When rewardAlways is true, every success is reported whatever the index.
                // Otherwise only index 1 is reported: with rewardAlways false, index 0 sends
                // nothing and index 1 sends handleResult.
                if(AdManager.getInstance().rewardAlways){
                    if (htmlCallback != null) {
                        htmlCallback.onSuccess();
                    } else {
                        // Unity gets the string "1" on method handleResult of the GameObject named
                        // handleName; with an empty name from initJava this branch is reached only
                        // if htmlCallback is null.
                        UnityPlayer.UnitySendMessage(handleName,
                                "handleResult", 1 + "");
                    }
                }else{
                    if(index==1){
                        if (htmlCallback != null) {
                            htmlCallback.onSuccess();
                        } else {
                            UnityPlayer.UnitySendMessage(handleName,
                                    "handleResult", 1 + "");
                        }
                    }
                }
            }

            @Override
            public void onFail(int index) {
                AdLog.info("fail ---> " + index);
            }

            @Override
            public void onNoData(int index) {
                AdLog.info("nodata ---> " + index);
            }

            @Override
            public void onPlaying(int index) {
                AdLog.info("playing ---> " + index);
            }

            @Override
            public void onLimit(int index) {
                AdLog.info("OnLimit ---> " + index);
                // For index 1 the toast appears only when the daily limit has no uses left; other
                // limit indexes are only logged here.
                if (1 == index) {
                    if(!DailyLimit.getInstance().hasRemaining()) {
                        toast("please try later!");
                    }
                }
                if(evaluate_Delays==0&&index==0){
                    if(!GameStateTracker.getInstance().isEvaluated()){
                    }
                }
            }
        };
    }

    /**
     * Remembered by showExitDialog so closeApp can finish it later; closeApp does nothing until
     * this is set.
     */
    private static Activity unityActivity;
    public static void showExitDialog(final Activity activity, String message) {

        unityActivity = activity;//给关闭程序使用

        // The dialog is built on the caller's thread but shown on the UI thread below, so this
        // method can be called from a non-UI thread.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // Flushes session stats, then waits a random 1000 to 1999 ms
                            // (nextInt(1000) gives 0 to 999) before finish and System.exit(0) end
                            // the process.
                            SessionStats.flush();
                            Thread.sleep( 1000 + new Random().nextInt( 1000 ) );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        activity.finish();
                        System.exit(0);
                    }
                });
        // The empty listener still closes the dialog, because AlertDialog buttons dismiss it by
        // default.
        dialogBuilder.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dialogBuilder.show();
            }
        });
    }

    private static String MoreGame(final Activity activity, String url) {
        return "";
    }

    public static void toast(String message) {
        AdController.showToast(message);
    }

    /**
     * Each extra toast overload ignores its added arguments and shows only the message.
     */
    public static void toast(String message, String url) {
        AdController.showToast(message);
    }

    public static void toast(String message, String url, int i) {
        AdController.showToast(message);
    }

    public static void toast(String message, String url, String i) {
        AdController.showToast(message);
    }

    /**
     * Holds the current large-icon dialog, so a new showLargeIcon can dismiss the old one and
     * hiddenLargeIcon can reach it.
     */
    public static LargeIconDialog dialog = null;

    /**
     * Shows the message as the only item of an AdapterDialog, and tapping that item dismisses it.
     * It uses AdController's activity, not one passed in.
     */
    public static void showAlertDialog(final String message) {


        Activity activity = AdController.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> list = new ArrayList<>();
                list.add(message);
                final AdapterDialog adapterDialog = new AdapterDialog();
                adapterDialog.show(AdController.getActivity(), list);
                adapterDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        adapterDialog.dismiss();
                    }
                });
            }
        });



    }

    public static void setVip() {
        isVip = true;
    }

    public static void linkTo(final Activity activity, final String gameName) {
        MoreGame(activity, gameName);
    }

    /**
     * Posts to the main looper so finish runs on the UI thread; if showExitDialog never ran,
     * unityActivity is null and nothing happens.
     */
    public static void closeApp(){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unityActivity != null) {
                    unityActivity.finish();
                    System.exit(0);
                }
            }
        });


    }

    public static boolean isSuperVip = false;//是否为超级用户
    public static void showIcon(final Context context, int iconType, int normalSize, int clickSize, int locationX, boolean isLeft) {

    }

    public static void hiddenIcon() {

    }

    public static void startGameLevels(int level, int beginGold) {

    }

    public static void endGameLevels(int level, int killElection) {

    }

    public static void quitGameLevels(int level, int killElection) {
    }

    public static void consumeGoods(String name, int amount, String userId) {
    }

    public static void buyGoods(String name, int amount, String userId) {
    }

    public static void homePage() {
    }

    public static int vipLevel = 0;

    public static void playLevelTime(int level, int levelType, int levelTime) {
    }


    public static void gameRelive() {
    }

    public static void roleChange() {
    }

    public static void startGameLevels(int level, int beginGold, String userId) {
    }

    /**
     * 显示大ICON
     */
    public static void showLargeIcon(String title, String url, int x, int y, int w, int h) {
        // Like the other icon methods, this does nothing when AdController has no activity.
        AdLog.debug("showVideoIcon");
        if (AdController.getActivity() != null) {
            AdController.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Looks the style up by name at run time; if no such style exists,
                    // getIdentifier gives 0 and the dialog gets style 0.
                    int style = getResourceIdByName(AdController.getActivity(), "edit_AlertDialog_style", "style");
                    // Dismissing the previous dialog before replacing the field keeps only one
                    // large icon on screen through this path.
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                    dialog =new LargeIconDialog(AdController.getActivity(), title, url, x, y, w, h, style);
                    dialog.show();
                }
            });
        }
    }

    /**
     * 隐藏大ICON
     */
    public static void hiddenLargeIcon() {
        // Only dismisses; the field keeps its reference until the next showLargeIcon replaces it.
        if (AdController.getActivity() != null) {
            AdController.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 显示视频广告ICON
     */
    public static void showVideoIcon(String title, String url, int x, int y, int w, int h, boolean showATTCIcon) {
        AdLog.debug("showVideoIcon");
        if (AdController.getActivity() != null) {
            AdController.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Draws the icon on the UI thread; the check methods below ask
                    // VideoIconManager for the same activity about hits.
                    VideoIconManager.getInstance(AdController.getActivity()).showIcon(title, url, x, y, w, h, showATTCIcon);
                }
            });
        }
    }

    /**
     * 显示视频广告ICON
     */
    public static void showVideoIcon2(String title, String url, int x, int y, int w, int h, boolean showATTCIcon) {
        AdLog.debug("showVideoIcon2");
        if (AdController.getActivity() != null) {
            AdController.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same as showVideoIcon, except it calls the manager's showIcon2 variant.
                    VideoIconManager.getInstance(AdController.getActivity()).showIcon2(title, url, x, y, w, h, showATTCIcon);
                }
            });
        }
    }

    /**
     * 检测点击区域是否在视频广告上
     */
    public static boolean checkVideoIconClick(float x, float y) {
        // Unlike show and hide, the hit test runs on the caller's thread and returns at once;
        // false when there is no activity.
        AdLog.debug("点击区域:[" + x + "," + y + "]");
        if (AdController.getActivity() != null) {
            return VideoIconManager.getInstance(AdController.getActivity()).isIconClicked(x, y);
        }
        return false;
    }

    /**
     * 检测点击区域是否在视频广告关注按钮上
     */
    public static boolean checkVideoIconClickAttention(float x, float y, String userName) {
        AdLog.debug("点击区域:[" + x + "," + y + "]");
        if (AdController.getActivity() != null) {
            // userName is passed on to the manager together with the tap point; false when there
            // is no activity.
            return VideoIconManager.getInstance(AdController.getActivity()).isAttentionClicked(x, y, userName);
        }
        return false;
    }

    /**
     * 检测点击区域是否在视频广告第二个广告图上
     */
    public static boolean checkVideoIconClickDouble(float x, float y) {
        AdLog.debug("点击区域:[" + x + "," + y + "]");
        if (AdController.getActivity() != null) {
            // Hit test for the second ad image, with the same no-activity result of false.
            return VideoIconManager.getInstance(AdController.getActivity()).isSecondIconClicked(x, y);
        }
        return false;
    }

    /**
     * 隐藏视频广告iCON
     */
    public static void hiddenVideoIcon() {
        AdLog.debug("hiddenVideoIcon");
        if (AdController.getActivity() != null) {
            AdController.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread like showVideoIcon, so hiding happens after any show
                    // already queued there.
                    VideoIconManager.getInstance(AdController.getActivity()).hideIcon();
                }
            });
        }
    }

    public static boolean checkVideoIsReadyToPlay() {
        // Direct pass-through to AdManager's video readiness check.
        return AdManager.getInstance().isVideoReady();
    }

    /**
     * Each analytics method below sends one event twice: to FlurryApiAbsent, and as a JSON object
     * with one key holding the fields to the game-message URL. For example,
     * gotoGameLevels("red",10,2,3) sends level_log with car "red", point 10, n2o 2 and level 3.
     */
    public static void gotoGameLevels(String car, int point, int n2o, int level) {
        AdLog.debug("关卡日志");
        FlurryApiAbsent.gotoGameLevels(car, point, n2o, level);
        JSONObject levelLog = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            levelLog.put("car", car);
            levelLog.put("point", point);
            levelLog.put("n2o", n2o);
            levelLog.put("level", level);
            message.put("level_log", levelLog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, sending whatever fields were added before the failure.
        EventUploader.getInstance(AdController.getActivity()).send(ConfigAbsent.getInstance().getURL_SEND_GAME_MESSAGE(), message);
    }

    /**
     * Same two-way upload; fields go under get_goods_log.
     */
    public static void getGoods(String name, int amount, int position, int level) {
        AdLog.debug("获取物品");
        FlurryApiAbsent.getGoods(name, amount, position, level);
        JSONObject goodsLog = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            goodsLog.put("name", name);
            goodsLog.put("amount", amount);
            goodsLog.put("position", position);
            goodsLog.put("level", level);
            message.put("get_goods_log", goodsLog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventUploader.getInstance(AdController.getActivity()).send(ConfigAbsent.getInstance().getURL_SEND_GAME_MESSAGE(), message);
    }

    /**
     * Same two-way upload; fields go under consume_goods_log.
     */
    public static void consumeGoods(String name, int amount, int position, int level) {
        AdLog.debug("物品消耗");
        FlurryApiAbsent.consumeGoods(name, amount, position, level);
        JSONObject goodsLog = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            goodsLog.put("name", name);
            goodsLog.put("amount", amount);
            goodsLog.put("position", position);
            goodsLog.put("level", level);
            message.put("consume_goods_log", goodsLog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventUploader.getInstance(AdController.getActivity()).send(ConfigAbsent.getInstance().getURL_SEND_GAME_MESSAGE(), message);
    }

    /**
     * Same two-way upload with name and position under button_log.
     */
    public static void buttonClick(String name, int position) {
        AdLog.debug("按钮点击");
        FlurryApiAbsent.buttonClick(name, position);
        JSONObject buttonLog = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            buttonLog.put("name", name);
            buttonLog.put("position", position);
            message.put("button_log", buttonLog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventUploader.getInstance(AdController.getActivity()).send(ConfigAbsent.getInstance().getURL_SEND_GAME_MESSAGE(), message);
    }

    /**
     * Same two-way upload; the level is stored as user_level under user_log.
     */
    public static void userCar(String car, int userLevel) {
        AdLog.debug("玩家日志");
        FlurryApiAbsent.userCar(car, userLevel);
        JSONObject userLog = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            userLog.put("car", car);
            userLog.put("user_level", userLevel);
            message.put("user_log", userLog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventUploader.getInstance(AdController.getActivity()).send(ConfigAbsent.getInstance().getURL_SEND_GAME_MESSAGE(), message);
    }

    /**
     * The percentages arrive as strings and are stored as strings under the keys gravite_percent
     * and gesture_percent inside control_log.
     */
    public static void userControl(int level, String gravityPercent, String gesturePercent) {
        AdLog.debug("控制日志");
        FlurryApiAbsent.userControl(level, gravityPercent, gesturePercent);
        JSONObject controlLog = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            controlLog.put("level", level);
            controlLog.put("gravite_percent", gravityPercent);
            controlLog.put("gesture_percent", gesturePercent);
            message.put("control_log", controlLog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventUploader.getInstance(AdController.getActivity()).send(ConfigAbsent.getInstance().getURL_SEND_GAME_MESSAGE(), message);
    }


    /**
     * All four closeBannerAd overloads ignore their arguments and close the banner the same way.
     */
    public static void closeBannerAd(Activity mainActivity) {
        AdLog.info("closeBannerAd");
        AdController.closeBanner();
    }

    public static void closeBannerAd(Activity mainActivity, String adId) {
        AdLog.info("closeBannerAd");
        AdController.closeBanner();
    }

    public static void closeBannerAd(Activity mainActivity, String adId, String orientation) {
        AdLog.info("closeBannerAd");
        AdController.closeBanner();
    }

    public static void closeBannerAd(Activity mainActivity, String adId, String orientation, String localIcon) {
        AdLog.info("closeBannerAd");
        AdController.closeBanner();
    }

    /**
     * Lighter init for older entry points. It sets up only logging, AdController and session
     * stats, and skips the isInit guard, SDK scheduling, timestamps and the config fetch;
     * orientation and later arguments are ignored.
     */
    public static void init(Activity mainActivity, String orientation) {
        try {
            AdLog.init(mainActivity);
            AdLog.info("init");
            AdController.init(mainActivity);
            SessionStats.init(mainActivity);
        } catch (Exception e) {
            AdLog.error(e);
        }
    }

    public static void init(Activity mainActivity, String orientation, String localIcon) {
        try {
            AdLog.init(mainActivity);
            AdLog.info("init");
            AdController.init(mainActivity);
            SessionStats.init(mainActivity);
        } catch (Exception e) {
            AdLog.error(e);
        }
    }

    public static void init(Activity mainActivity, String orientation, String localIcon, String is_show_moregame) {
        try {
            AdLog.init(mainActivity);
            AdLog.info("init");
            AdController.init(mainActivity);
            SessionStats.init(mainActivity);
        } catch (Exception e) {
            AdLog.error(e);
        }
    }

    /**
     * These showAd overloads skip the debounce flags and call AdController directly. Their extra
     * arguments are ignored, and adId must still be numeric.
     */
    public static void showAd(Activity mainActivity, String adId, String localIcon) {
        AdLog.info("showAd() ---> " + adId);
        AdController.showAd(Integer.parseInt(adId), callback);
    }

    public static void showAd(Activity mainActivity, String adId, String localIcon, String is_show_moregame) {
        AdLog.info("showAd() ---> " + adId);
        AdController.showAd(Integer.parseInt(adId), callback);
    }

    public static void showAd(Activity mainActivity, String adId, int rand_line_index) {
        AdLog.info("showAd() ---> " + adId);
        AdController.showAd(Integer.parseInt(adId), callback);
    }

    public static void setHandleName(Activity activity, String _name, String localIcon) {

    }

    public static void setHandleName(Activity activity, String _name, String localIcon, int rand_line_index) {

    }


    /**
     * 根据资源名，获取在R文件中生成的id
     */
    private static int getResourceIdByName(Context context,String resourceName,String resourceType){
        // Returns 0 when the name is not found, as getIdentifier does, or when the lookup throws.
        int resourceId = 0;
        try {
            resourceId = context.getApplicationContext().getResources().getIdentifier(resourceName,
                    resourceType, context.getPackageName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceId;
    }

}
