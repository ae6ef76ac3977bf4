/*
 * Shows a phone-number registration dialog and keeps its get-code button in step with a shared
 * countdown. Callers set listeners on Builder, whose show() builds the fragment through create(),
 * shows it and adds it as a watcher of the timer from TimeFactory.creator(1). Each tick arrives in
 * updateSeconds, goes through secondsHandler and becomes the button text, until a "0" tick
 * re-enables the button. The back area (when a back listener is set), the back key and onDestroy
 * remove the watcher, and the register and get-code buttons pass the field contents to
 * PlatformRegisterCallback.
 */
package com.example.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.paysdk.bean.VerifyCode;
import com.example.paysdk.callback.PlatformRegisterCallback;
import com.example.paysdk.callback.RefreshVerifyCode;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.SDKInflaterUtils;
import com.example.paysdk.utils.time.SecondsWatcher;
import com.example.paysdk.utils.time.TimeFactory;

/**
 * 平台帐号注册
 */
@SuppressLint("ValidFragment")
public class PlatformRegisterDialog extends DialogFragment implements View.OnClickListener,SecondsWatcher{
    /**
     * Used both as the fragment tag in Builder.show and as the log tag.
     */
    private final static String TAG = "PlatformRegisterDialog";


    boolean isRead;//是否点击阅读

    EditText edtAccount;//帐号edittext
    EditText edtPassword;//密码edittext
    EditText edtMessage;//验证码edittext
    /**
     * Switched between an enabled state and a disabled countdown state by the get-code click,
     * secondsHandler and reSendValidateCode.
     */
    Button btnGetPhoneValidateMessage;

    public void setmQuickRegisterClick(View.OnClickListener mQuickRegisterClick) {
        this.mQuickRegisterClick = mQuickRegisterClick;
    }

    private View.OnClickListener mQuickRegisterClick;//快速注册
    private View.OnFocusChangeListener mFocusChangeListener;//光标移动事件
    private DialogInterface.OnKeyListener mDialogKeyListener;//dialog
    /**
     * Receives both the register request and the get-code request; while it is null, neither
     * button reaches any handler.
     */
    private PlatformRegisterCallback mRegisterCallback;//注册回调
    private View.OnClickListener mBackClick;//返回按钮

    RefreshVerifyCode refreshCode= new RefreshVerifyCode() {
        @Override
        public void showVerifyCode(VerifyCode verifyCode) {

        }
    };

    /**
     * Used for every resource lookup by name; the Context constructor sets it, or onCreate from
     * the activity when the system recreates the dialog.
     */
    private Context mContext;
    public PlatformRegisterDialog() {
    }
    @SuppressLint("ValidFragment")
    public PlatformRegisterDialog(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view and resource here is found by name through mContext, so mContext must already
        // be set, which onCreate ensures before this runs.
        View containerView = inflater.inflate(SDKInflaterUtils.getIdByName(mContext,
                "layout", "dialog_lz_platform_register"), container, false);

        //帐号
        edtAccount = containerView
                .findViewById(SDKInflaterUtils.getIdByName(mContext, "id", "edt_lz_platform_register_account"));
        edtPassword = containerView
                .findViewById(SDKInflaterUtils.getIdByName(mContext, "id", "edt_lz_platform_register_pwd"));
        edtMessage = containerView
                .findViewById(SDKInflaterUtils.getIdByName(mContext, "id", "edt_lz_platform_register_code"));


        //返回
        RelativeLayout btnBackRegister = containerView.findViewById(
                SDKInflaterUtils.getIdByName(mContext, "id", "al_lz_platform_register_back"));
        // The tap does nothing unless a back listener was set, so without one the dialog stays
        // open and the watcher stays registered.
        btnBackRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackClick != null) {
                    //移除计时监听
                    TimeFactory.creator(1).getTimeChange().removeWatcher(PlatformRegisterDialog.this);
                    // The watcher is removed before dismissing so later ticks no longer reach this
                    // fragment; dismissAllowingStateLoss lets the dismissal go through even after
                    // the activity has saved its state.
                    dismissAllowingStateLoss();
                    mBackClick.onClick(v);
                }
            }
        });

        //注册
        Button btnRegister = containerView
                .findViewById(SDKInflaterUtils.getIdByName(mContext, "id", "btn_lz_platform_register"));
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRegisterCallback != null) {
                    // Arguments go in the order account, password, empty string, code, empty
                    // string; the account is sent untrimmed here, while the get-code click trims
                    // it.
                    mRegisterCallback.platformRegister(edtAccount.getText().toString(),
                            edtPassword.getText().toString(),"",
                            edtMessage.getText().toString(),"");
                }
            }
        });


        //获取验证码
        btnGetPhoneValidateMessage = containerView.findViewById(SDKInflaterUtils.getIdByName(mContext,
                "id", "msg_mm"));
        btnGetPhoneValidateMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the request so repeated taps cannot send several
                // requests; it stays disabled until a "0" tick or reSendValidateCode, even when no
                // callback is set.
                btnGetPhoneValidateMessage.setEnabled(false);
                btnGetPhoneValidateMessage.setBackgroundResource(SDKInflaterUtils.getIdByName(mContext,
                        "drawable", "lz_login_reg_phone_num_disable"));
                if (mRegisterCallback != null) {
                    mRegisterCallback.getPhoneValidateMessage(v,edtAccount.getText().toString().trim(), refreshCode);
                }
            }
        });



        // With cancelling turned off the back key does not close the dialog by itself, so the key
        // listener below does the closing and cleanup.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key is consumed; returning false for every other key lets the
                // dialog handle it normally.
                boolean isPressBack = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    isPressBack = true;
                    //移除计时监听
                    TimeFactory.creator(1).getTimeChange().removeWatcher(PlatformRegisterDialog.this);
                    dismissAllowingStateLoss();
                    // The outside listener is told about the back key only after the dialog has
                    // been dismissed and the watcher removed.
                    if (mDialogKeyListener != null) {
                        mDialogKeyListener.onKey(dialog, keyCode, event);
                    }
                }
                return isPressBack;
            }
        });

        return containerView;
    }

    public void setmDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
        this.mDialogKeyListener = mDialogKeyListener;
    }

    public void setmRegisterCallback(PlatformRegisterCallback mRegisterCallback) {
        this.mRegisterCallback = mRegisterCallback;
    }

    public void setmBackClick(View.OnClickListener mBackClick) {
        this.mBackClick = mBackClick;
    }

    public void setmOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        this.mFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 恢复获取验证码按钮
     */
    public void reSendValidateCode() {
        // The null check covers calls made before onCreateView has created the button; the text
        // and drawable match the "0" branch of secondsHandler.
        if (btnGetPhoneValidateMessage != null) {
            btnGetPhoneValidateMessage.setEnabled(true);
            btnGetPhoneValidateMessage.setText("获取验证码");
            btnGetPhoneValidateMessage.setBackgroundResource(SDKInflaterUtils.getIdByName(mContext,
                    "drawable", "lz_login_reg_phone_num"));
        }
    }

    /**
     * 接收计时
     */
    @Override
    public void updateSeconds(String timeStamp) {
        // Ticks can come from the timer's own thread, so the string is posted to secondsHandler,
        // which runs on the Looper of the thread that constructed this dialog.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = timeStamp;
        secondsHandler.sendMessage(msg);
    }

    /**
     * 通过handle来处理页面数字的改变
     */
    Handler secondsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (btnGetPhoneValidateMessage != null) {

                // Only the exact string "0" ends the countdown; any other value, such as "42",
                // becomes the button text and keeps the button disabled.
                String time = (String) msg.obj;
                if ("0".equals(time)) {
                    btnGetPhoneValidateMessage.setEnabled(true);
                    btnGetPhoneValidateMessage.setText("获取验证码");
                    btnGetPhoneValidateMessage.setBackgroundResource(SDKInflaterUtils.getIdByName(mContext,
                            "drawable", "lz_login_reg_phone_num"));
                } else {
                    btnGetPhoneValidateMessage.setEnabled(false);
                    btnGetPhoneValidateMessage.setText((String) msg.obj);
                    btnGetPhoneValidateMessage.setBackgroundResource(SDKInflaterUtils.getIdByName(mContext,
                            "drawable", "lz_login_reg_phone_num_disable"));
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) { // recreated by the system through the no-argument constructor
            mContext = getActivity();
        }
        // The style is looked up by name, so this must come after mContext is filled in above.
        setStyle(DialogFragment.STYLE_NO_FRAME, SDKInflaterUtils.getIdByName(mContext,
                "style", "MCCustomDialog"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //移除计时监听
        TimeFactory.creator(1).getTimeChange().removeWatcher(this);
    }

    @Override
    public void onStart() {
        // The dialog is sized from the display: in landscape from the height, in portrait from the
        // width. For 1920x1080 landscape, height is (int)(1080*0.8)=864 and width is
        // (int)(1080*0.8*1.1)=950; for 1080x1920 portrait, width is (int)(1080*0.9)=972 and height
        // is (int)(1080*0.855)=923.
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point windowSize = new Point();
        wm.getDefaultDisplay().getSize(windowSize);
        int width = windowSize.x;
        int height = windowSize.y;
        if (width >= height) {//横屏
            float size_y2 = 0.8f;//根据高度进行适配的比例
            window.getAttributes().width = (int) (windowSize.y * size_y2 * 1.1);
            window.getAttributes().height = (int) (windowSize.y * size_y2);
        } else {//竖屏
            float size_x = 0.9f;
            float size_y = 0.855f;
            window.getAttributes().width = (int) (windowSize.x * size_x);
            window.getAttributes().height = (int) (windowSize.x * size_y);
        }
        window.setGravity(Gravity.CENTER);
        // The attributes are changed before super.onStart(), which is where DialogFragment shows
        // the dialog.
        super.onStart();
    }
    /**
     * Collects listeners before the fragment exists and hands them over in create().
     */
    @SuppressLint("ValidFragment")
    public static class Builder {
        /**
         * Nothing is put into it; it is passed on as the fragment's arguments.
         */
        private Bundle mmBundle;

        private PlatformRegisterCallback mmRegisterCallback;
        private View.OnClickListener mmBackClick;
        private DialogInterface.OnKeyListener mmDialogKeyListener;
        private View.OnClickListener mmQuickRegisterClick;//快速注册
        private View.OnFocusChangeListener mmFocusChangeListener;//光标移动事件
        private View.OnClickListener mmPhoneCheckNumber;//获取验证码

        public Builder() {
            mmBundle = new Bundle();
        }

        public Builder setQuickRegisterClick(View.OnClickListener mQuickRegisterClick) {
            this.mmQuickRegisterClick = mQuickRegisterClick;
            return this;
        }
        public Builder setDialogKeyListener(DialogInterface
                                                    .OnKeyListener mDialogKeyListener) {
            this.mmDialogKeyListener = mDialogKeyListener;
            return this;
        }

        public Builder setRegisterCallback(PlatformRegisterCallback mRegisterCallback) {
            this.mmRegisterCallback = mRegisterCallback;
            return this;
        }

        public Builder setBackClick(View.OnClickListener backClick) {
            this.mmBackClick = backClick;
            return this;
        }
        public Builder setOnFocusChangeListener(android.view.View
                                                        .OnFocusChangeListener onFocusChangeListener) {
            this.mmFocusChangeListener = onFocusChangeListener;
            return this;
        }

        public void setPhoneCheckNumber(View.OnClickListener mPhoneCheckNumber) {
            this.mmPhoneCheckNumber = mPhoneCheckNumber;
        }

        /**
         * Copies each collected listener into the new fragment through its setters.
         */
        private PlatformRegisterDialog create(Context context) {
            PlatformRegisterDialog fragment = new PlatformRegisterDialog(context);
            fragment.setArguments(mmBundle);
            fragment.setmDialogKeyListener(mmDialogKeyListener);
            fragment.setmRegisterCallback(mmRegisterCallback);
            fragment.setmBackClick(mmBackClick);
            fragment.setmQuickRegisterClick(mmQuickRegisterClick);
            fragment.setmOnFocusChangeListener(mmFocusChangeListener);
            return fragment;
        }

        /**
         * Returns null and only logs when fragmentManager is null; otherwise it returns the shown
         * fragment, already registered for countdown ticks.
         */
        public PlatformRegisterDialog show(Context context, FragmentManager fragmentManager) {
            PlatformRegisterDialog fragment = null;
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                fragment = create(context);
                LogUtils.d(TAG, "show SelectPTBTypeDialog.");
                // The watcher is added after show(); the back button, the back key and
                // onDestroy remove it.
                fragment.show(fragmentManager, TAG);

                //添加计时监听
                TimeFactory.creator(1).getTimeChange().addWatcher(fragment);
            }
            return fragment;
        }
    }
}
