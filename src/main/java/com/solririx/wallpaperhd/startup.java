package com.solririx.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The screen opened after a wallpaper is set or saved: it shows the text that vitro left in the
 * "worcester" preference.
 */
public class startup extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getSharedPreferences("pensacola", Context.MODE_PRIVATE).getString("worcester", ""));
        setContentView(text);
    }
}
