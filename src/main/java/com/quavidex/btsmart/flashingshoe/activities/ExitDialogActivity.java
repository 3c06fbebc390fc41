/*
 * Confirmation dialog for leaving the app: cancel only closes the dialog, while exit first calls
 * CorApp.finishActivity() on the application object and then closes the dialog itself.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.quavidex.btsmart.flashingshoe.CorApp;
import com.quavidex.btsmart.flashingshoe.R;

public class ExitDialogActivity extends FragmentActivity implements OnClickListener {

	private TextView tvCancel;
	private TextView tvDone;
	private CorApp application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// Touches outside the dialog do not dismiss it, so only the two buttons close it.
		setFinishOnTouchOutside(false); 
		setContentView(R.layout.activity_exit_dialog);
		
		initUI();
	}

	private void initUI() {
		// getApplication() must return a CorApp, or this cast throws ClassCastException.
		application  = (CorApp) getApplication();
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);
		tvDone = (TextView) findViewById(R.id.tv_exit);
		tvDone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;

		case R.id.tv_exit:
			application.finishActivity();
			finish();
			break;
		}
	}
}
