package com.belnono.tunnel.activities;

import app.util.StringDecoder;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import android.app.Activity;

public class ExceptionActivity extends Activity {
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
      params.gravity = 17;
      LinearLayout layout = new LinearLayout(this);
      layout.setOrientation(1);
      layout.setLayoutParams(params);
      this.setContentView(layout);
      ScrollView scrollView = new ScrollView(this);
      TextView textView = new TextView(this);
      scrollView.addView(textView);
      layout.addView(scrollView);
      String message = this.getIntent().getStringExtra(StringDecoder.decode("", ""));
      textView.setText(message);
   }
}
