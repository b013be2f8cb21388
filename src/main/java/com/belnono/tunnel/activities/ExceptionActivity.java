package com.belnono.tunnel.activities;

import app.util.StringDecoder;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import android.app.Activity;

public class ExceptionActivity extends Activity {
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.CENTER;
      LinearLayout layout = new LinearLayout(this);
      layout.setOrientation(LinearLayout.VERTICAL);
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
