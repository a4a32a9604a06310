/*
 * Shows a splash layout for two seconds, then opens ToonCamActivity and finishes itself, with
 * transition animations turned off on both sides. A delayed message with what 0 triggers the
 * switch, and finish removes it.
 */
package com.melnozo.tooncam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
public class IntroActivity extends Activity {
	
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			/*run toon cam activity*/
			Intent mIntent = new Intent(IntroActivity.this, ToonCamActivity.class);
			startActivity(mIntent);
			finish();
			overridePendingTransition(0, 0);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(0, 0);
		setContentView(R.layout.intro_activity);
		// 2000 ms delay; the message code 0 is the one finish later removes.
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}
	
	@Override
	public void finish() {
		super.finish();
		// A splash left early does not open the camera screen afterwards.
		mHandler.removeMessages(0);
	}
}
