/*
 * Sells Google Play products through IabHelper, using the product list and public key from the
 * config. init sets up the helper asynchronously on the UI thread; on success it registers a
 * PURCHASES_UPDATED receiver and queries inventory. pay maps a point to a product, remembers the
 * caller's payStr under the product id and opens GpPayAbsentOnline. Every inventory query, whether
 * from setup, the broadcast or the 20-second poll that pay starts, consumes all owned purchases.
 * Each consumption looks the SKU back up in the product list and reports code 1 or 2 to
 * PayCallAbsentOnline's callback.
 */
package selredex.payment.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.absent.absentflurry.FlurryApiAbsent;
import com.absent.fbabsent.FacebookAbsent;

import java.util.ArrayList;
import java.util.List;

import selredex.payment.sdk.base.PayChannel;
import selredex.payment.sdk.config.ConfigReader;
import selredex.payment.sdk.config.ConfigReader.ProductInfo;
import selredex.payment.core.PayManager;
import selredex.report.PayLogReporter;
import selredex.config.PayHelper;
import selredex.payabsent.GpPayAbsentOnline;
import selredex.payabsent.PayCallAbsentOnline;
import selredex.payabsent.util.IabBroadcastReceiver;
import selredex.payabsent.util.IabHelper;
import selredex.payabsent.util.IabResult;
import selredex.payabsent.util.Inventory;
import selredex.payabsent.util.Purchase;

public class GpPayChannel extends PayChannel implements IabBroadcastReceiver.IabBroadcastListener {

	private String publicKey;
	private IabHelper helper;
	private Activity activity = null;
	private int setupState = 0;// 0未完成，1初始化失败，2初始化成功
	/**
	 * Null until init runs; the consume listener and pay both index it.
	 */
	private ArrayList<ProductInfo> productList = null;

	// 初始化完毕之后默认消耗所有未消耗商品
	IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			if (helper == null) return;

			if (result.isFailure()) {
				Log.i("PaymentGpPay", "Failed to query inventory: " + result);
				return;
			}
			Log.i("PaymentGpPay", "Query inventory was successful.");

			// Consumption runs once for each purchase returned, so anything bought but not yet
			// consumed is settled on the next query.
			final List<Purchase> purchases = inv.getAllPurchases();
			Log.d("PaymentGpPay", "mpurchases: " + purchases.toString());
			// 消耗所有商品
			if (purchases != null && !purchases.isEmpty()) {
				// The thread only queues consumeAsync calls onto the UI thread through
				// consumePurchase. An exception stops the remaining purchases in this batch.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							for (Purchase pu : purchases) {
								consumePurchase(pu);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).start();
			}
		}
	};

	/** item消耗完成后回调 **/
	IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.i("PaymentGpPay", "Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (helper == null)
				return;
			try {

				String skuText = purchase.getSku();
				// Reads the payStr that pay stored under this product id. It is "" if none was
				// stored.
				String payStr = activity.getSharedPreferences("pay_file",
						Context.MODE_PRIVATE).getString(skuText, "");
				// If the SKU is not in the product list, the point stays 0 and the price stays "".
				// For example, a SKU whose entry has point "3" reports 3.
				int point = 0;
				String price = "";
				for (int i = 0; i < productList.size(); i++) {
					if (skuText.equals(productList.get(i).productId)) {
						point = Integer.parseInt(productList.get(i).point);
						price = productList.get(i).price;
						break;
					}
				}

				// The reporting calls sit in their own try block so that a reporting failure does
				// not stop the code 1 callback.
				if (result.isSuccess()) {
					// 消费成功
					try {

						PayLogReporter.getInstance(activity).reportPayment(2,
								point, price, 1);
						FacebookAbsent.chargeSuccess(point, price, "0");
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (PayCallAbsentOnline.getPaymentCb() != null) {
						if (!"".equals(payStr)) {
							PayCallAbsentOnline.getPaymentCb().onPayResult(1, new String[] { String.valueOf(point), payStr });
						} else {
							PayCallAbsentOnline.getPaymentCb().onPayResult(1, new String[] { String.valueOf(point), "" });
						}
					}

					return;
				}

				// Reports a failed consumption as code 2, with the same point and payStr lookup.
				if (PayCallAbsentOnline.getPaymentCb() != null) {
					if (!"".equals(payStr)) {
						PayCallAbsentOnline.getPaymentCb().onPayResult(2, new String[] { String.valueOf(point), payStr });
					} else {
						PayCallAbsentOnline.getPaymentCb().onPayResult(2, new String[] { String.valueOf(point), "" });
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Set by pay and cleared by a thread 2 seconds later. A second pay within that window gets
	 * code 2 at once.
	 */
	private boolean payInProgress = false;

	@Override
	public boolean init(final Activity context) {
		Log.i("PaymentGpPay", "initPay");

		activity = context;
		publicKey = ConfigReader.getInstance(context).getGpKey();
		productList = ConfigReader.getInstance(context).getProductList();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no key, helper stays null and setupState stays 0, so every pay fails.
				if (publicKey == null || "".equals(publicKey)) {
					PayHelper.getInstance().showWarning(context,
							"请检查配置文件的gpKey值");
					return;
				}
				helper = new IabHelper(activity, publicKey);
				helper.enableDebugLogging(true, "PaymentGpPay");
				helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						if (!result.isSuccess()) {
							Log.i("PaymentGpPay", "initPay failed");
							setupState = 1;
							return;
						}

						if (helper != null) {
							Log.i("PaymentGpPay", "initPay success");

							setupState = 2;

							// The receiver calls receivedBroadcast, which re-queries inventory.
							IabBroadcastReceiver broadcastReceiver = new IabBroadcastReceiver(GpPayChannel.this);
							IntentFilter broadcastFilter = new IntentFilter(
									"com.android.vending.billing.PURCHASES_UPDATED");
							activity.registerReceiver(broadcastReceiver,
									broadcastFilter);
							try {
								// The first query consumes purchases left from earlier sessions.
								helper.queryInventoryAsync(inventoryListener);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

			}
		});
		return true;
	}

	private void consumePurchase(final Purchase pu) {
		// Posts consumeAsync to the UI thread, since the caller may be a background thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					helper.consumeAsync(pu, consumeListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	};

	@Override
	public void pay(Activity context, Object... pay) {
		String productId = "";
		String payStr = "";
		String price = "";
		if (pay != null) {

			// This parse sits before the try, so a non-numeric pay[0] throws out of pay;
			// PayManager catches it and reports code 2.
			int point = Integer.parseInt(String.valueOf(pay[0]));
			try {
				// Matches by point. If no product matches, productId and price stay "".
				for(int i = 0; i < productList.size(); i++){
					if(point == Integer.parseInt(productList.get(i).point)){
						productId = productList.get(i).productId;
						price = productList.get(i).price;
						break;
					}
				}
				payStr = String.valueOf(pay[1]);
				boolean isSubscription;
				String payPosition="";
				// Channel "03" expects (point, payStr, isSubscription, payPosition); other
				// channels expect isSubscription last. A non-Boolean in that slot throws and goes
				// to the catch, which reports code 2.
				if("03".equals(PayManager.channelCode)){
					isSubscription= (boolean) pay[pay.length-2];
					payPosition=String.valueOf(pay[pay.length-1]);
				}else {
					isSubscription= (boolean) pay[pay.length-1];
				}

				if (payInProgress) {
					if (PayCallAbsentOnline.getPaymentCb() != null) {
						PayCallAbsentOnline.getPaymentCb().onPayResult(2,
								new String[] { String.valueOf(point), payStr });
					}

					return;
				} else {
					payInProgress = true;
					new Thread() {
						public void run() {
							try {
								Thread.sleep(2000);
								payInProgress = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}

				// The request is reported and logged to analytics before the helper's state is
				// checked, so this also happens for requests that then fail.
				PayLogReporter.getInstance(context).reportPayment(1, point,
						price, 0);
				//Flurry
				if(PayCallAbsentOnline.payLevel == -1){
					FlurryApiAbsent.doCharge(point,price,PayCallAbsentOnline.payPosition);
				}else{
					Log.i("PaymentGpPay","Flurry支付请求");
					FlurryApiAbsent.chargeRep(PayCallAbsentOnline.payProductId, PayCallAbsentOnline.Payposition, PayCallAbsentOnline.payLevel);
				}
				FacebookAbsent.doCharge(point, price, "0");


				Log.d("PaymentGpPay", "初始化" + productId + " " + payStr + " "
						+ isSubscription);

				SharedPreferences preferences = context
						.getSharedPreferences("pay_file", Context.MODE_PRIVATE);
				// Stores a non-empty payStr under the product id when it is new or changed. For
				// example, a later "order42" for product "gem_10" replaces an older value, and the
				// consume listener reads it back by SKU.
				String payInfo = preferences.getString(productId, "");
				if (("".equals(payInfo) || !payStr.equals(payInfo))
						&& !"".equals(payStr)) {

					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(productId, payStr);
					editor.commit();
				}

				// The purchase screen opens only after setup has succeeded, when setupState is 2.
				if (helper != null && setupState == 2) {

					// The helper and callback go to GpPayAbsentOnline before its activity starts,
					// and polling begins so that the purchase is consumed.
					GpPayAbsentOnline.setHelpers(helper, PayCallAbsentOnline.getPaymentCb());
					startPolling();
					
					Intent intent = new Intent(context,
							GpPayAbsentOnline.class);
					// The ItemType extra is "subs" for a subscription and "inapp" otherwise.
					if (isSubscription) {
						intent.putExtra("ItemType", "subs");
					} else {
						intent.putExtra("ItemType", "inapp");
					}
					intent.putExtra("point", point);
					intent.putExtra("productId", productId);
					intent.putExtra("payStr", payStr);
					intent.putExtra("price", price);
					intent.putExtra("payPosition", payPosition);
					context.startActivity(intent);
					return;
				} else {
					if (PayCallAbsentOnline.getPaymentCb() != null) {
						PayCallAbsentOnline.getPaymentCb().onPayResult(2,
								new String[] { String.valueOf(point), payStr });
					}
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception after the parse reports code 2 with the point and whatever payStr
				// had been read.
				PayCallAbsentOnline.getPaymentCb().onPayResult(2,
						new String[] { String.valueOf(point), payStr });
			}
		}
	}
	
	/**
	 * The flag is static, so once set, later calls on any instance skip starting another thread.
	 */
	public static boolean isPollingStarted = false;
	// 每20秒查询一次库存，消耗未消耗的商品
	private synchronized void startPolling(){
		if(!isPollingStarted){
			isPollingStarted = true;
			// The loop never ends; it sends message 1 every 20,000 ms.
			new Thread(){
				public void run(){
					while (true) {
						try {
							Thread.sleep(20000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}
	
	/**
	 * A Handler built with no arguments runs on the looper of the thread that created this object,
	 * so inventory queries start there rather than on the polling thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1:
				try {
					if (helper != null) {
						helper.queryInventoryAsync(inventoryListener);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void receivedBroadcast() {
		// If a query is already running, the exception is only printed; the next poll repeats the
		// query.
		try {
			if (helper != null)
				helper.queryInventoryAsync(inventoryListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}
	}

}
