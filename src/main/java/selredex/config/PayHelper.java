/*
 * Provides one shared helper that loads the pay configuration text from the app's assets, checks
 * whether a network connection is up, and shows a modal warning dialog on the UI thread. When the
 * asset cannot be opened or read, readPayConfig shows the warning and returns null.
 */
package selredex.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PayHelper {

    private static PayHelper instance = null;

    private PayHelper() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterward, so the dialog
     * field is shared by every caller.
     */
    public static PayHelper getInstance() {
        if (instance == null) {
            instance = new PayHelper();
        }
        return instance;
    }

    /**
     * Returns the whole asset as one string, or null when opening or reading throws.
     */
    public String readPayConfig(Context context) {
        String payConfig = null;
        try {
            InputStream inputStream = context.getAssets().open("230_01_pay_config");
            payConfig = readStream(inputStream);
        } catch (Exception e) {
            showWarning(context, "请检查230_01_pay_config文件是否存在");
        }
        return payConfig;
    }

    /**
     * Lines are joined without their separators, so an asset holding "a" and "b" on two lines
     * yields "ab".
     */
    private String readStream(InputStream inStream) throws Exception {
        InputStreamReader inputStreamReader = new InputStreamReader(inStream, "UTF-8");
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * 检查网络状态
     */
    public static boolean isNetworkAvailable(Context context) {
        // Any exception, such as a missing service, is swallowed and reported as no network.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private AlertDialog dialog;

    /**
     * The Context must be an Activity, because the dialog is built on its UI thread through
     * runOnUiThread. The OK button dismisses the dialog in the shared field, which is the one
     * created most recently.
     */
    public void showWarning(final Context context, final String message) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("警告");
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PayHelper.this.dialog.dismiss();
                    }
                });
                dialog = builder.create();
                dialog.show();
            }
        });
    }
}
