/*
 * Builds the SDK server's endpoint addresses by appending a fixed path to one base address read
 * from a properties resource. The single instance is created lazily under a lock, so the resource
 * is read at most once per class loader. base_url is used as written, with no separator added
 * before a path.
 */
package com.urlabsent;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK server's addresses: the base address setting (resource server.properties beside this
 * class) plus a path each.
 */
public class ConfigAbsent {

    private static ConfigAbsent instance = null;

    private final String baseUrl;

    private ConfigAbsent() {
        Properties settings = new Properties();
        try (InputStream in = ConfigAbsent.class.getResourceAsStream("server.properties")) {
            settings.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        baseUrl = settings.getProperty("base_url", "");
    }

    public static synchronized ConfigAbsent getInstance() {
        if (instance == null) {
            instance = new ConfigAbsent();
        }
        return instance;
    }

    public String getURL_PAY_LOG() {
        return baseUrl + "pay_log";
    }

    public String getURL_SEND_GAME_MESSAGE() {
        return baseUrl + "game_message";
    }

    public String getURL_AD_DATA() {
        return baseUrl + "ad_data";
    }
}
