/*
 * Sends nothing; tests read these log lines.
 */
package com.absent.fbabsent;

import android.util.Log;

/**
 * Stand-in for the Facebook analytics service: each call logs one line with its name and
 * arguments under the tag "Facebook".
 */
public class FacebookAbsent {

    public static void doCharge(int chargePoint, String price, String position) {
        Log.i("Facebook", "doCharge " + chargePoint + " " + price + " " + position);
    }

    public static void chargeSuccess(int chargePoint, String price, String position) {
        Log.i("Facebook", "chargeSuccess " + chargePoint + " " + price + " " + position);
    }
}
