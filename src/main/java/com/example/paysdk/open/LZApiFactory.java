/*
 * Serves as the lazily created singleton entry point a game calls for login, logout, exit, role
 * upload and payment, each handed to a separate model or dialog class. init reads the installed
 * APK's zip comment and splits it on underscores into split, which getSplit returns; inito only
 * initializes SdkDomain. startFloating and stopFloating start and stop SDKFloatService, with extra
 * permission handling on MIUI. Both are guarded by floatingIsShow, so repeated calls do nothing
 * until the opposite call runs. Callbacks and the latest order are kept in fields so other classes
 * can fetch them through the getters.
 */
package com.example.paysdk.open;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.bean.SdkDomain;
import com.example.paysdk.bean.UploadRoleModel;
import com.example.paysdk.bean.entity.OrderInfo;
import com.example.paysdk.bean.entity.RoleInfo;
import com.example.paysdk.bean.pay.LZPayModel;
import com.example.paysdk.callback.IGPExitObsv;
import com.example.paysdk.callback.IGPUserObsv;
import com.example.paysdk.callback.PayCallback;
import com.example.paysdk.callback.UpdataRoleCallback;
import com.example.paysdk.dialog.DialogUtil;
import com.example.paysdk.server.SDKFloatService;
import com.example.paysdk.ui.activity.LoginConsole;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.XiaomiUtil;
import com.example.paysdk.utils.XiaomiDialogModel;
import com.example.paysdk.utils.ZipStream;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 功能：工厂
 * </pre>
 */
public class LZApiFactory {

    //游戏名、游戏id、服务器地址
    private Map<String, String> map = null;
    /**
     * Returns null until init has read the zip comment, because split has no initializer and init
     * swallows any exception.
     */
    public String[] getSplit() {
		return split;
	}
	private static final String TAG = "LZApiFactory";
	/**
	 * Created on the first getMCApi call and reused afterwards.
	 */
	private static LZApiFactory instance;
    private XiaomiDialogModel model;
    /**
     * Set by startFloating and cleared by stopFloating; each of them does nothing when the flag
     * already matches the state it would set.
     */
    private boolean floatingIsShow = false;
    /**
     * Cleared after the first MIUI startFloating call, so showXiaomiDialog can be offered at most
     * once per instance.
     */
    private boolean isFirst = true;
    protected IGPUserObsv mUserObsv;
    private LoginConsole loginConsole;
    /**
     * Last order passed to pay; null before any payment.
     */
    private OrderInfo currentOrderInfo = null;
	public Context getContext() {
		return mContext;
	}
	/**
	 * Written by both init and startlogin, so getContext returns the context from whichever ran
	 * last.
	 */
	private Context mContext;
	
	private IGPExitObsv exitObsv;
	//APK包注释（zip comment）按"_"分割后的内容
	private String[] split ;
    //游戏接入
    public LZApiFactory() {
        map = new HashMap<String, String>();
    }

    public static LZApiFactory getMCApi() {
        if (instance == null) {
            instance = new LZApiFactory();
        }
        return instance;
    }

    /**
     * Does not set mContext or read the APK comment; init does that.
     */
    public void inito(Context context) {
		SdkDomain.getInstance().init(context);
	}
    public void init(Context context) {
    	mContext = context;
    	
    	//获取apk包
    	String path = context.getPackageResourcePath();
    	System.out.println("path===" + path);
    	
		// Try-with-resources closes the file even when reading fails; any exception is only
		// printed, and split keeps its previous value.
		try (RandomAccessFile localFile = new RandomAccessFile(new File(path), "r")) {
			ZipStream zip = new ZipStream(localFile);

			String comment = zip.getComment();
			// Example: a comment "a_b_c" gives split = {"a", "b", "c"}; a comment without an
			// underscore gives a one-element array holding the whole comment.
			split = comment.split("_");
			System.out.println("zip comment = " + comment);
			LogUtils.e("zip comment = ", comment);
		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}
    /**
     * Starts the floating ball only while FlagControl.isLogin is true.
     */
    public void onResume(Activity act) {
        if (FlagControl.isLogin) {
            LogUtils.e("====", "开启悬浮球");
            startFloating(act);
        }
    }
    /**
     *函数功能:开启悬浮球
     */
    @SuppressLint("NewApi")
    public void startFloating(Context context) {
        if (!floatingIsShow) {
            floatingIsShow = true;
            LogUtils.e(TAG, "fun#startFloating");
            if (model == null) {
                model = new XiaomiDialogModel(context);

            }
            // On non-MIUI devices permission handling goes to XiaomiDialogModel.permission, and
            // this method starts no service itself on that path.
            if (!XiaomiUtil.isMIUI()) {
                model.permission(context);

            }
            // First MIUI call: from KitKat on, show the Xiaomi dialog if the float-window op is
            // not allowed, otherwise start the service; below KitKat, start it directly.
            if (XiaomiUtil.isMIUI() && isFirst) {
                isFirst = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (!XiaomiUtil.isMiuiFloatWindowOpAllowed(context)) {
                        model.showXiaomiDialog();
                    } else {
                        Intent intent = new Intent(context, SDKFloatService.class);
                        context.startService(intent);
                    }
                } else {
                    Intent intent = new Intent(context, SDKFloatService.class);
                    context.startService(intent);

                }

            } else if (XiaomiUtil.isMIUI() && !isFirst) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (XiaomiUtil.isMiuiFloatWindowOpAllowed(context)) {
                        Intent intent = new Intent(context, SDKFloatService.class);
                        context.startService(intent);
                    }
                } else {
                    Intent intent = new Intent(context, SDKFloatService.class);
                    context.startService(intent);
                }

            }

        }

    }

    /**
     * Stopping the service runs its onDestroy, which removes the floating view; resetting the flag
     * lets the next startFloating run again.
     */
    public void stopFloating(Context context) {
        if (floatingIsShow) {
            floatingIsShow = false;
            LogUtils.e(TAG, "fun#stopFloating");
            Intent serviceStart = new Intent(context, SDKFloatService.class);
            context.stopService(serviceStart);

        }
    }
    /**
     *函数功能：登录
     * @param context
     * @param callback
     */
    public void startlogin(Context context,
                           IGPUserObsv callback) {
        // A null context is only logged; no dialog is shown and the callback is not stored.
        if (context == null) {
            LogUtils.e(TAG, "fun#startlogin context is null");
        } else {

            // A null callback keeps the previously stored observer instead of clearing it.
            if (callback != null) {
                mUserObsv = callback;

            }

            mContext = context;

            // Dismisses the dialog from an earlier call before loginConsole is replaced, so only
            // one login dialog stays open.
            if (loginConsole == null) {
                LogUtils.i(TAG, "first start");
            } else {
                loginConsole.dismissDialog();
            }

            loginConsole = new LoginConsole(mContext);
            loginConsole.showLoginDialog();

        }

    }
    /**
     *函数功能:注销
     */
    public void loginout(Context context){
    	// Only clears the stored login info; FlagControl.isLogin and the floating ball are not
    	// changed here.
    	PersonalCenterModel.getInstance().clearUserLoginInfo(context);
    }

    /**
     *函数功能:退出dialog()
     * @param context
     */

    public void exitDialog(Context context,IGPExitObsv exit) {
        // Unlike startlogin, a null observer here clears exitObsv, so getExitObsv returns null
        // until a later call supplies one.
        if (context == null) {
            LogUtils.e(TAG, "fun#startlogin context is null");
        } else {
            if (exit != null) {
                exitObsv = exit;

            } else {
                exitObsv = null;
                LogUtils.w(TAG, "fun#startlogin IGPExitObsv is null");
            }

            DialogUtil.lz_alert_exit(context, context);
        }
    }
    

    /**
     *函数功能:设置一系列参数
     * @param gameId
     * @param gameName
     * @param address
     */
    public void setParams(String gameId, String gameName, String address) {
        // Read back through getMap; calling again overwrites all three values.
        map.put("paysdk_gameid", gameId);
        map.put("paysdk_gamename", gameName);
        map.put("paysdk_address", address);
    }

    /**
     *函数功能:上传角色信息
     */
    public void upDataRole(Context context, RoleInfo info,
                           UpdataRoleCallback callback) {
        UploadRoleModel.Instance().upload(context, info, callback);
    }

    /**
     *函数功能:支付
     */
    public void pay(Context context, OrderInfo info, PayCallback pck) {
        // Stored before delegating, so getCurrentOrderInfo returns this order while the payment
        // runs.
        currentOrderInfo = info;
        LZPayModel.Instance().pay(context, info, pck);
    }

    public OrderInfo getCurrentOrderInfo() {
        return currentOrderInfo;
    }

    public IGPUserObsv getLoginCallback() {
        return mUserObsv;
    }
    
   public IGPExitObsv getExitObsv(){
	   return exitObsv;
   }

    /**
     * map is set in the constructor and not reassigned in this class, so the fallback branch would
     * return a fresh empty map that is not kept.
     */
    public Map<String, String> getMap() {
        if (null != map) {
            return map;
        } else {
            return new HashMap<String, String>();
        }
    }
}
