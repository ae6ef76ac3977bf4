/*
 * Ties the floating ball to the activity lifecycle: onStart, onRestart, onResume and onPause ask
 * LZApiFactory to start it, and onStop and onDestroy ask it to stop. Because of the shared
 * floatingIsShow flag, repeated start calls take effect only after a stop.
 */
package com.example.paysdk.open;

import android.support.v4.app.FragmentActivity;

public class LZBaseActivity extends FragmentActivity{
	private static final String TAG="LZBaseActivity";
	@Override
	protected void onStart() {
		LZApiFactory.getMCApi().startFloating(this);
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		LZApiFactory.getMCApi().startFloating(this);
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		LZApiFactory.getMCApi().startFloating(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		LZApiFactory.getMCApi().startFloating(this);
		super.onPause();
	}
	@Override
	protected void onStop() {
		LZApiFactory.getMCApi().stopFloating(this);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		LZApiFactory.getMCApi().stopFloating(this);
		super.onDestroy();
	}

}
