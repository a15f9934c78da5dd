/*
 * Parses the pay config text from PayHelper into a channel name, a key and a product list, once
 * per process through a lazily created singleton. Only the first context passed to getInstance is
 * used; later calls get the same parsed values. If the text is null or malformed, the fields keep
 * their initial values, and the list stays empty or partly filled.
 */
package selredex.payment.sdk.config;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import selredex.config.PayHelper;

/**
 * The pay config (asset 230_01_pay_config), read once per process.
 */
public class ConfigReader {

    /**
     * One product entry. Each field holds its optString value, so a missing key never leaves it
     * null.
     */
    public static class ProductInfo {
        public String productId;
        public String point;
        public String price;
    }

    private static ConfigReader instance = null;

    private String channel = "";
    private String gpKey = "";
    private final ArrayList<ProductInfo> productList = new ArrayList<>();

    private ConfigReader(Context context) {
        String payConfig = PayHelper.getInstance().readPayConfig(context);
        if (payConfig == null) {
            return;
        }
        try {
            JSONObject config = new JSONObject(payConfig);
            channel = config.optString("Channel");
            gpKey = config.optString("gpKey");
            JSONArray products = config.optJSONArray("products");
            // The null check in the loop condition lets a config without products produce an empty
            // list.
            for (int i = 0; products != null && i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                ProductInfo info = new ProductInfo();
                info.productId = product.optString("productId");
                info.point = product.optString("point");
                info.price = product.optString("price");
                productList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized ConfigReader getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigReader(context);
        }
        return instance;
    }

    public String getChannel() {
        return channel;
    }

    public String getGpKey() {
        return gpKey;
    }

    /**
     * The live list is returned, so a caller's changes are seen by every later caller.
     */
    public ArrayList<ProductInfo> getProductList() {
        return productList;
    }
}
