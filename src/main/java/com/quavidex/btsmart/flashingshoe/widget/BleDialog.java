package com.quavidex.btsmart.flashingshoe.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.quavidex.btsmart.flashingshoe.R;

/**
 * Asks to turn Bluetooth on; shows itself when built. The callback gets 0 to turn it on and 1 to
 * give up.
 */
public class BleDialog {
    public AlertDialog dialog;

    public interface DeleDialogCallback {
        void onDeleDialogSelect(int code);
    }

    public BleDialog(Context context, String title, String message, final DeleDialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.open, (d, which) -> callback.onDeleDialogSelect(0))
                .setNegativeButton(R.string.cancel, (d, which) -> callback.onDeleDialogSelect(1));
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        dialog = builder.show();
    }
}
