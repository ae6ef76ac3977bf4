package com.example.paysdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.example.paysdk.server.SDKFloatService;

/**
 * The floating-window permission for the ball: starts the ball when it is granted, and otherwise
 * sends the user to the setting that grants it.
 */
public class XiaomiDialogModel {
    private final Context mContext;

    public XiaomiDialogModel(Context context) {
        mContext = context;
    }

    /**
     * Starts SDKFloatService if the app may draw over other apps; else opens the system setting.
     */
    public void permission(Context context) {
        if (XiaomiUtil.isMiuiFloatWindowOpAllowed(context)) {
            context.startService(new Intent(context, SDKFloatService.class));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtils.e("XiaomiDialogModel", e.toString());
            }
        }
    }

    /**
     * On MIUI: asks the user to allow the floating window in MIUI's permission editor.
     */
    public void showXiaomiDialog() {
        new AlertDialog.Builder(mContext)
                .setMessage("请在权限管理中开启悬浮窗权限")
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                        intent.putExtra("extra_pkgname", mContext.getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            LogUtils.e("XiaomiDialogModel", e.toString());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
