/*
 * Shows a dialog-styled update prompt whose subtitle names the version passed in the
 * Constants.VERSIONNAME extra. The user's choice goes back to the caller as the activity result.
 * Cancel finishes without setting a result, so the caller gets the default cancelled result, and
 * download echoes the request code taken from the UPDATE_INTENT extra.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.utils.Constants;
import com.quavidex.btsmart.flashingshoe.utils.LocalManageUtil;

public class UpdateDialogAboutActivity extends Activity implements View.OnClickListener {

    private TextView mSubtitle;
    private Button btnCancel;
    private Button btnDownload;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the dialog does not close it, so the user must choose one of the two
        // buttons.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_about_update_dialog);

        mSubtitle = (TextView) findViewById(R.id.subtitle);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnDownload = (Button) findViewById(R.id.btn_download);
        btnCancel.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        intent = getIntent();
        mSubtitle.setText(getString(R.string.update_dialog_subtitle, intent.getStringExtra(Constants.VERSIONNAME)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_download:
                // When the extra is missing, the code defaults to UPDATE_RESULT_CODE_ONE, so a
                // bare intent still returns ONE on download.
                int resultCode = intent.getIntExtra(Constants.UPDATE_INTENT, Constants.UPDATE_RESULT_CODE_ONE);
                // Only ONE and TWO are echoed; any other value finishes with the result left at
                // the default cancelled code.
                switch (resultCode) {
                    case Constants.UPDATE_RESULT_CODE_ONE:
                        setResult(Constants.UPDATE_RESULT_CODE_ONE);
                        break;
                    case Constants.UPDATE_RESULT_CODE_TWO:
                        setResult(Constants.UPDATE_RESULT_CODE_TWO);
                        break;
                }
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the one LocalManageUtil.setLocal returns before
        // attaching, so strings such as the subtitle resolve through that context.
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
    }

}
