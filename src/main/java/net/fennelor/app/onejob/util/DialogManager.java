package net.fennelor.app.onejob.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the one loading dialog on screen. cancelDialog may be called from any thread, also when
 * no dialog is showing.
 */
public class DialogManager {

    private static final DialogManager instance = new DialogManager();
    private Dialog dialog;

    public static DialogManager getInstance() {
        return instance;
    }

    public Dialog createLoadingDialog(Context context, String msg) {
        cancelDialog();
        ProgressDialog loading = new ProgressDialog(context);
        loading.setMessage(msg);
        loading.setCancelable(true);
        dialog = loading;
        return loading;
    }

    public void cancelDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cancelDialog();
                }
            });
            return;
        }
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the dialog's window is already gone
            }
            dialog = null;
        }
    }
}
