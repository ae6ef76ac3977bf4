/*
 * Shows a two-button exit dialog whose style, layout and button ids are looked up by name in
 * resContext, while context only hosts the window. Either button dismisses the dialog first and
 * then reports a result code to whatever exit observer ApiCallback holds at that moment.
 */
package com.example.paysdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.example.paysdk.callback.ApiCallback;
import com.example.paysdk.callback.GPExitResult;
import com.example.paysdk.callback.IGPExitObsv;
import com.example.paysdk.utils.SDKInflaterUtils;

public class DialogUtil {

    /**
     * The exit dialog: "ok" exits the game, "cancel" closes the dialog; each tells the game's
     * IGPExitObsv its GPExitResult code.
     *
     * @param context the activity the dialog shows over
     * @param resContext where the dialog's resources are looked up
     */
    public static void lz_alert_exit(Context context, Context resContext) {
        final Dialog dialog = new Dialog(context, SDKInflaterUtils.getIdByName(resContext, "style", "MCCustomDialog"));
        dialog.setContentView(SDKInflaterUtils.getLayout(resContext, "dialog_lz_alert_exit_main_light"));
        // Not cancelable, so back or an outside tap leaves it open; only the two buttons close it
        // and report a result.
        dialog.setCancelable(false);
        Button ok = dialog.findViewById(SDKInflaterUtils.getControl(resContext, "ok"));
        Button cancel = dialog.findViewById(SDKInflaterUtils.getControl(resContext, "cancel"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                exitResult(GPExitResult.GPSDKExitResultCodeExitGame);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                exitResult(GPExitResult.GPSDKExitResultCodeCloseWindow);
            }
        });
        dialog.show();
    }

    /**
     * The observer is read at click time, not when the dialog opens; with none registered the
     * result is dropped and only the dismissal happens.
     */
    private static void exitResult(int code) {
        IGPExitObsv obsv = ApiCallback.getExitObsv();
        if (obsv != null) {
            GPExitResult result = new GPExitResult();
            result.mResultCode = code;
            obsv.onExitFinish(result);
        }
    }
}
