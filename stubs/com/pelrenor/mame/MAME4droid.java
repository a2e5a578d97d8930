/*
 * Stand-in for the emulator activity (an engine, not rebuilt here): it only shows which game it was
 * started for, from the extras gname and guid.
 */
package com.pelrenor.mame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MAME4droid extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("gname") + " (" + getIntent().getStringExtra("guid") + ")");
        setContentView(text);
    }
}
