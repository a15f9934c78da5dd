/*
 * Sends nothing anywhere; tests read the Flurry log, where arguments follow the name with single
 * spaces, as in "doCharge 1 4.99 5".
 */
package com.absent.absentflurry;

import android.util.Log;

/**
 * Stand-in for the Flurry analytics service: each call logs one line with its name and
 * arguments under the tag "Flurry".
 */
public class FlurryApiAbsent {

    private static void event(String name, Object... args) {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        Log.i("Flurry", line.toString());
    }

    public static void reflowUser() {
        event("reflowUser");
    }

    public static void doCharge(int chargePoint, String price, String position) {
        event("doCharge", chargePoint, price, position);
    }

    public static void chargeSuccess(int chargePoint, String price, String position) {
        event("chargeSuccess", chargePoint, price, position);
    }

    public static void chargeRep(String productId, int position, int level) {
        event("chargeRep", productId, position, level);
    }

    public static void chargeSuc(String productId, int position, int level) {
        event("chargeSuc", productId, position, level);
    }

    public static void gotoGameLevels(String car, int point, int n2o, int level) {
        event("gotoGameLevels", car, point, n2o, level);
    }

    public static void getGoods(String name, int amount, int position, int level) {
        event("getGoods", name, amount, position, level);
    }

    public static void consumeGoods(String name, int amount, int position, int level) {
        event("consumeGoods", name, amount, position, level);
    }

    public static void buttonClick(String name, int position) {
        event("buttonClick", name, position);
    }

    public static void userCar(String car, int userLevel) {
        event("userCar", car, userLevel);
    }

    public static void userControl(int level, String gravityPercent, String gesturePercent) {
        event("userControl", level, gravityPercent, gesturePercent);
    }
}
