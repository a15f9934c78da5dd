/*
 * Creates one shared manager on first use, picks a payment channel from the config file's Channel
 * value and forwards purchase requests to it. Call init before pay or payWithExtra. Until init has
 * created a channel, which happens only when Channel is "GP", both pay methods send code 2 to the
 * caller's callback. The static callbacks join a result code and string array into one
 * comma-separated message for Unity.
 */
package selredex.payment.core;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import selredex.payment.sdk.base.PayChannel;
import selredex.payment.gp.GpPayChannel;
import selredex.payment.sdk.config.ConfigReader;
import selredex.config.PayHelper;
import selredex.payabsent.PayCallAbsentOnline;

public class PayManager {
	public static String unityObjectName;
	private static PayManager instance=null;
	public static String channelCode = "01";

	/**
	 * Builds "code,a,b" from the result. For example, code 1 with {"5","abc"} gives "1,5,abc".
	 * Since str starts with the code it is never empty, so each element gets a comma before it.
	 * The message goes to both the configured object and JavaInterface, but only when
	 * unityObjectName is non-empty.
	 */
	public static PayCallback unityCallback = new PayCallback() {
		@Override
		public void onPayResult(int resultCode, String[] result) {
			Log.e("PaymentGpPay"," unity payresult");
			String str = "";
			str += resultCode;
			if( result != null && result.length > 0){
				for (int i=0;i<result.length;i++){
					if( str != "")
						str += ",";
					str += result[i];
				}

			}
			Log.i("PaymentGpPay", "result is "+str);

			if (unityObjectName!=null&& !unityObjectName.equals(""))	{
				UnityPlayer.UnitySendMessage(unityObjectName, "handleResult", str);
				//可以使用JavaInterface和Unity进行通信
				UnityPlayer.UnitySendMessage("JavaInterface","handleResult",str);
			}

		}
	};
	/**
	 * Builds and logs the same string as unityCallback but sends nothing to Unity.
	 */
	public static PayCallback silentCallback = new PayCallback() {
		@Override
		public void onPayResult(int resultCode, String[] result) {
			Log.e("PaymentGpPay"," unity payresult");
			String str = "";
			str += resultCode;
			if( result != null && result.length > 0){
				for (int i=0;i<result.length;i++){
					if( str != "")
						str += ",";
					str += result[i];
				}

			}
			Log.i("PaymentGpPay", "result is "+str);

			if (unityObjectName!=null&& !unityObjectName.equals(""))	{
			}

		}
	};

	
	private PayChannel channel=null;
	
	private PayManager(){}
	public static PayManager getInstance(){
		if(instance==null){
			
			instance=new PayManager();
		}
		
		
		return instance;
	}
	
	/** 初始化 **/
	public void init(Activity activity){
		Log.d("PaymentGpPay", "游戏界面初始化计费");

		try {
			String channelID = ConfigReader.getInstance(activity).getChannel();
			// A missing Channel leaves channel null, so later pay calls take the failure path
			// below.
			if(channelID == null || "".equals(channelID)){
				PayHelper.getInstance().showWarning(activity, "请确认配置文件Channel值");
				return;
			}
			//此处需要根据你的服务号来设置计费方式的sdk
			if(channelID.equals("GP")){
				channel = new GpPayChannel();
			}
			if (channel!=null) {
				channel.init(activity);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * When a channel exists, its own callback delivers the result and payCallback is not used.
	 * payCallback hears code 2 only if channel is null or channel.pay throws. For point 5 it gets
	 * {"5", PayStr}.
	 */
	public void pay(Activity activity, PayCallback payCallback, int point, boolean isSubscription) {
		try {
			if (channel!=null) {
				channel.pay(activity,point,PayCallAbsentOnline.PayStr, isSubscription);
				return;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		payCallback.onPayResult(2, new String[] { String.valueOf(point),PayCallAbsentOnline.PayStr });
	}

	/**
	 * @param activity
	 * @param payCallback
	 * @param point
	 * @param extra 扩展参数
	 */
	public void payWithExtra(Activity activity, PayCallback payCallback,int point,boolean isSubscription,String extra){
		try {
			if (channel!=null) {
				// Passes four arguments with extra last. GpPayChannel.pay reads isSubscription
				// second from last and extra as payPosition when channelCode is "03".
				channel.pay(activity,point,PayCallAbsentOnline.PayStr, isSubscription,extra);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		payCallback.onPayResult(2, new String[] { String.valueOf(point),PayCallAbsentOnline.PayStr });
	}
}
