/*
 * Shows a confirmation dialog with no title bar and two buttons. Cancel only closes the dialog.
 * Exit first calls the application's finishActivity and then closes the dialog.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavidex.btsmart.ledshoes.CorApp;
import com.quavidex.btsmart.ledshoes.R;

public class ExitDialogActivity extends FragmentActivity implements View.OnClickListener {
    private TextView tvCancel;
    private TextView tvDone;
    private CorApp application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog are ignored, so it can only close through one of its two
        // buttons.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_exit_dialog);

        initUI();
    }

    private void initUI(){
        application = (CorApp) getApplication();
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
                // Uses the CorApp instance fetched in initUI, so initUI must have run first. The
                // dialog then finishes itself as well.
                application.finishActivity();
                finish();
                break;
            default:
                break;
        }
    }

}
