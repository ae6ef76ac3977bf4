/*
 * Starts a WeChat payment: handleWxParamsEntity checks that WeChat is available and that params is
 * present, then asks ControlInstallUtils for approval before toPay runs. toPay copies the payment
 * fields into a Bundle and sends it as an intent with the action app.webchat.pay.control. Every
 * failure ends in a toast or a log entry, and no callback is made.
 */
package com.example.paysdk.bean.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.example.paysdk.bean.entity.WXParamsEntity;
import com.example.paysdk.utils.ControlInstallUtils;
import com.example.paysdk.utils.DeviceInfo;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.ToastUtil;

public class WxPay {
	private final static String TAG = "WxPay";

	
	/**
	 * 微信支付
	 * @param params
	 */
	public void handleWxParamsEntity(Object params,Activity context, String TAGTemp) {
        if (!DeviceInfo.isWeixinAvailable(context)) {
            ToastUtil.show(context,"没有安装微信");
        } else {
            // The cast throws ClassCastException if params is another type. A null params passes
            // the cast and is caught by the check below.
            WXParamsEntity wxParamsEntity = (WXParamsEntity) params;
            if(wxParamsEntity == null) {
                ToastUtil.show(context,"微信支付参数异常");
                LogUtils.e(TAG, "微信支付无参数");
            } else {
            	// When this check returns false, the method ends without a toast or log entry.
            	if(ControlInstallUtils.checkLZControlIsCurrent(context)) {
            		toPay(context, wxParamsEntity);
            	}
            }
        }
	}
	
	/**
	 * 检查并调起微信支付
	 * 
	 * @param wxParamsEntity
	 */
	private void toPay(Context context, WXParamsEntity wxParamsEntity) {
		try{
			LogUtils.w(TAG,"wxappid:"+ wxParamsEntity.getData().getAppid());
			if (TextUtils.isEmpty(wxParamsEntity.getData().getAppid())) {
				LogUtils.e(TAG, "wxappid is null");
			} else {
				Intent intent = new Intent();
				intent.setAction("app.webchat.pay.control");
				Bundle bundle = new Bundle();
            	// wxpaytype is always sent as an empty string.
            	bundle.putString("wxpaytype","");
				bundle.putString("wxappid", wxParamsEntity.getData().getAppid());
				Log.w(TAG, context.getPackageName());
				bundle.putString("gamepack", context.getPackageName());

				// The intent is sent only when partnerid, appid, noncestr and sign are non-empty.
				// The timestamp is turned into text before both the check and the bundle. prepayid
				// and wxpackage are copied as they are.
				if (!TextUtils.isEmpty(wxParamsEntity.getData().getPartnerid())&&!TextUtils.isEmpty(wxParamsEntity.getData().getAppid())
	                        &&!TextUtils.isEmpty(wxParamsEntity.getData().getTimestamp()+"")&&!TextUtils.isEmpty(wxParamsEntity.getData().getNoncestr())
	                        &&!TextUtils.isEmpty(wxParamsEntity.getData().getSign())){
					bundle.putString("partnerid", wxParamsEntity.getData().getPartnerid());
					bundle.putString("prepayid", wxParamsEntity.getData().getPrepayid());
					bundle.putString("timestamp", wxParamsEntity.getData().getTimestamp()+"");
					bundle.putString("noncestr", wxParamsEntity.getData().getNoncestr());
					bundle.putString("sign", wxParamsEntity.getData().getSign());
                	bundle.putString("wxpackage",wxParamsEntity.getData().getPackageX());
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					LogUtils.w(TAG, "wx 参数为空");
				}
			}
		}catch (SecurityException e) {
            ToastUtil.show(context, "支付失败:支付权限没有对改应用开放");
            LogUtils.w(TAG,"wxpay SecurityException:"+e.toString());
        }catch (Exception e){
            LogUtils.w(TAG,"wxpay Exception:"+e.toString());
        }
	}

}
