/*
 * Shows a list of strings in an AlertDialog and lets the caller react to taps or close it. show
 * must come first, because setOnItemClickListener and dismiss use the list and dialog it creates;
 * each show replaces both fields.
 */
package com.ads.sdk.core.manager.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A dialog listing strings.
 */
public class AdapterDialog {

    private AlertDialog dialog;
    private ListView listView;

    public void show(Activity activity, List<String> items) {
        listView = new ListView(activity);
        // Each string becomes one row of the platform's single-line text layout.
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        dialog = new AlertDialog.Builder(activity).setView(listView).create();
        dialog.show();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
