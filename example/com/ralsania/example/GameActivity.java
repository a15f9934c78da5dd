/*
 * Launches the SDK the way the game does: in onCreate it initialises the ad side and the pay side
 * with this activity and names their handlers, AdHandler and PayHandler, each after its init.
 */
package com.ralsania.example;

import android.app.Activity;
import android.os.Bundle;

import com.ralsania.UnityCallAbsentOnline;

import selredex.payabsent.PayCallAbsentOnline;

/**
 * Stands for the Unity game's activity: it starts the SDK as the game does.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityCallAbsentOnline.init(this);
        UnityCallAbsentOnline.setHandleName(this, "AdHandler");
        PayCallAbsentOnline.onCreate(this);
        PayCallAbsentOnline.setHandleName("PayHandler");
    }
}
