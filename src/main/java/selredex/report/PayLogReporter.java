/*
 * Sends one payment log entry for each reportPayment call. A background thread builds a JSON
 * object with the charge details, the channel and game ids from the manifest metadata, the package
 * name and the pay version. It records the object through PayEventRecorder, encodes it with
 * PayPayloadEncoder and POSTs it to the configured log URL. Every failure is printed and dropped,
 * so reporting never changes the outcome of a payment.
 */
package selredex.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.urlabsent.ConfigAbsent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import selredex.config.PayEventRecorder;
import selredex.config.PayPayloadEncoder;
import selredex.payabsent.PayCallAbsentOnline;

public class PayLogReporter {
    public static PayLogReporter instance = null;

    private PayLogReporter(Context context) {
        this.context = context;
    }

    /**
     * The first Context passed is kept for the life of the process, and later calls ignore their
     * argument.
     */
    public static PayLogReporter getInstance(Context context) {
        if (instance == null) {
            instance = new PayLogReporter(context);
        }
        return instance;
    }

    private Context context = null;

    /**
     * The lock covers only starting the thread, so several reports can be in flight at once.
     * Callers pass result 1 after a consumed purchase and 0 after a failed one.
     */
    public synchronized void reportPayment(final int type, final int chargePoint, final String price, final int result) {

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("type", type);
                    jo.put("chargePoint", chargePoint);
                    jo.put("result", result);
                    jo.put("price", price);
                    String cgId = getCgId(context);
                    if (cgId != null && !cgId.equals("")) {
                        // A cgId of "12_34" gives channelId "12" and gameId "34". Without an
                        // underscore, neither field is added.
                        if (cgId.contains("_")) {
                            String channelId = cgId.split("_")[0];
                            String gameId = cgId.split("_")[1];
                            jo.put("gameId", gameId);
                            jo.put("channelId", channelId);
                        }
                    }
                    jo.put("packageName", context.getPackageName());
                    jo.put("payVersion", PayCallAbsentOnline.cur_pay_version);
                    PayEventRecorder.getInstance().record(context, jo);
                    String encode = PayPayloadEncoder.encode(jo.toString());
                    String response = postRequest(ConfigAbsent.getInstance().getURL_PAY_LOG(), encode);
                    Log.i("PaymentGpPay", response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Returns "" when the lookup throws, including when the app has no metadata bundle, and null
     * when the bundle has no cgId. reportPayment treats both as absent.
     */
    public static String getCgId(Context context) {
        String cgId = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            cgId = applicationInfo.metaData.getString("cgId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cgId;
    }

    public static String postRequest(String urlName, String param) {
        StringBuffer sb = new StringBuffer();
        try {
            // Makes sure the URL has a query separator before the fixed adversion parameter is
            // added, so x/log becomes x/log?&adversion=225.
            if (!urlName.contains("?")) {
                urlName = urlName + "?";
            }
            urlName = urlName + "&adversion=225";
            URL url = new URL(urlName);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // Connecting and reading each give up after 20 seconds, and the catch then returns an
            // empty result.
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();
            // The body is written in the platform default charset, and only when it is not empty.
            if (param != null && !"".equals(param)) {
                OutputStream os = conn.getOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(os);
                BufferedWriter bw = new BufferedWriter(osw);
                bw.write(param);
                // 刷新
                bw.flush();
                bw.close();
                osw.close();
                os.close();
            }
            // Only a 200 response is read. Its lines are joined with the platform separator and
            // the whole text is trimmed, so any other status or any exception gives an empty
            // string.
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append(System.getProperty("line.separator"));
                }
                br.close();
                isr.close();
                is.close();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString().trim();
    }
}
