/*
 * Shows the platform account login as a frameless DialogFragment set up through its Builder, which
 * copies account, password and listeners into fields before show. onCreateView builds the view
 * from resources found by name, prefills the fields and wires the buttons to those listeners;
 * onStart then sizes the window from the screen's shorter side. Third-party button visibility is
 * kept in thirdShow so it can be set before or after the view exists, and back is taken over by a
 * key listener because the dialog itself is not cancelable.
 */
package com.example.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.paysdk.callback.PlatformLoginCallback;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.SDKInflaterUtils;

/**
 * 平台帐号登录
 */
@SuppressLint("ValidFragment")
public class PlatformLoginDialog extends DialogFragment {
    private final static String TAG = "PlatformLoginDialog";

    EditText edtAccount;//帐号edittext
    EditText edtPassword;//密码edittext
    LinearLayout llWb, llQq, llWx, llLine;

    private String mAccount, mPassword;
    private PlatformLoginCallback mLoginCallback;//登录回调
    private View.OnClickListener mForgetPwdClick;//忘记密码
    private View.OnClickListener mRegisterClick;//注册
    private View.OnClickListener mThirdLoginClick;//第三方登录
    /**
     * Called after the back key has already dismissed the dialog.
     */
    private DialogInterface.OnKeyListener mDialogKeyListener;
    /** Which third-party buttons get_login turned on: wb, qq, wx. */
    private boolean[] thirdShow = new boolean[3];

    /**
     * Every resource lookup goes through this context; it comes from the Builder's constructor
     * path or, after recreation, from the activity in onCreate, and must be set before
     * onCreateView.
     */
    private Context mContext;

    public PlatformLoginDialog() {
    }

    @SuppressLint("ValidFragment")
    public PlatformLoginDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Every view lookup below uses this name-based id, so the names must match the layout
     * dialog_lz_platform_login.
     */
    private int id(String name) {
        return SDKInflaterUtils.getIdByName(mContext, "id", name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = inflater.inflate(SDKInflaterUtils.getIdByName(mContext,
                "layout", "dialog_lz_platform_login"), container, false);

        edtAccount = containerView.findViewById(id("edt_lz_platform_login_account"));
        edtPassword = containerView.findViewById(id("edt_lz_platform_login_password"));
        // Prefills from the Builder values; a null account or password leaves the field empty.
        edtAccount.setText(mAccount);
        edtPassword.setText(mPassword);

        //登录
        Button btnLogin = containerView.findViewById(id("btn_lz_platform_login"));
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginCallback != null) {
                    // Both inputs are trimmed, so "  user " arrives as "user"; the callback gets
                    // every tap, with no emptiness check here.
                    mLoginCallback.platformLogin(edtAccount.getText().toString().trim(),
                            edtPassword.getText().toString().trim(), true);
                }
            }
        });

        TextView btnRegister = containerView.findViewById(id("btn_lz_platform_register"));
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes itself before handing the tap on, as the register dialog does.
                dismissAllowingStateLoss();
                if (mRegisterClick != null) {
                    mRegisterClick.onClick(v);
                }
            }
        });
        TextView btnForget = containerView.findViewById(id("btn_lz_platform_forgment_pwd"));
        // Unlike register, the forgot-password tap goes straight to the listener and leaves this
        // dialog open; a null listener makes the text do nothing on tap.
        btnForget.setOnClickListener(mForgetPwdClick);

        //第三方登录，按钮的tag是LoginConsole认的登录方式
        llLine = containerView.findViewById(id("ll_lz_login_line"));
        llWb = containerView.findViewById(id("ll_lz_wblogin"));
        llQq = containerView.findViewById(id("ll_lz_qqlogin"));
        llWx = containerView.findViewById(id("ll_lz_wxlogin"));
        // One listener serves all three buttons, so it tells them apart by these tags: "wb", "qq"
        // or "wx".
        llWb.setTag("wb");
        llQq.setTag("qq");
        llWx.setTag("wx");
        llWb.setOnClickListener(mThirdLoginClick);
        llQq.setOnClickListener(mThirdLoginClick);
        llWx.setOnClickListener(mThirdLoginClick);
        // Applies whatever setThirdLoginButtonShow stored before the view existed; with no call
        // the array is all false and the whole row is hidden.
        showThirdLogin();

        // Not cancelable, so back does nothing by itself; the key listener below dismisses
        // explicitly, then forwards the key to mDialogKeyListener and returns true so the event is
        // consumed.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissAllowingStateLoss();
                    if (mDialogKeyListener != null) {
                        mDialogKeyListener.onKey(dialog, keyCode, event);
                    }
                    return true;
                }
                return false;
            }
        });
        return containerView;
    }

    /**
     * Shows the third-party login buttons the server turned on, and their row only if any is.
     */
    public void setThirdLoginButtonShow(boolean wb, boolean qq, boolean wx) {
        // A new array replaces the old one, so the flags are kept until onCreateView reads them.
        thirdShow = new boolean[]{wb, qq, wx};
        showThirdLogin();
    }

    private void showThirdLogin() {
        // Before onCreateView the views are null; the flags are only stored here, and onCreateView
        // applies them.
        if (llWb == null) {
            return;
        }
        // Example: wb=false, qq=true, wx=false shows only the QQ button and its row; all false
        // hides the row too.
        llWb.setVisibility(thirdShow[0] ? View.VISIBLE : View.GONE);
        llQq.setVisibility(thirdShow[1] ? View.VISIBLE : View.GONE);
        llWx.setVisibility(thirdShow[2] ? View.VISIBLE : View.GONE);
        boolean any = thirdShow[0] || thirdShow[1] || thirdShow[2];
        llLine.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) { // recreated by the system through the no-argument constructor
            mContext = getActivity();
        }
        // The theme id is looked up by name in mContext, which is why mContext is filled first.
        setStyle(DialogFragment.STYLE_NO_FRAME, SDKInflaterUtils.getIdByName(mContext,
                "style", "MCCustomDialog"));
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point windowSize = new Point();
        // Uses the full default display size, not the window's.
        wm.getDefaultDisplay().getSize(windowSize);
        // Sized from the shorter side, as the register dialog is.
        if (windowSize.x >= windowSize.y) {//横屏
            // Landscape 1920x1080: width (int)(1080*0.8*1.1)=950, height 864, both from the
            // shorter side y.
            window.getAttributes().width = (int) (windowSize.y * 0.8f * 1.1);
            window.getAttributes().height = (int) (windowSize.y * 0.8f);
        } else {//竖屏
            // Portrait 1080x1920: width 972, height (int)(1080*0.855)=923, from the shorter side
            // x.
            window.getAttributes().width = (int) (windowSize.x * 0.9f);
            window.getAttributes().height = (int) (windowSize.x * 0.855f);
        }
        window.setGravity(Gravity.CENTER);
        // The attributes are edited in place before super.onStart shows the dialog.
        super.onStart();
    }

    @SuppressLint("ValidFragment")
    public static class Builder {
        private String mmAccount, mmPassword;
        private PlatformLoginCallback mmLoginCallback;
        private View.OnClickListener mmForgetPwdClick, mmRegisterClick, mmThirdLoginClick;
        private DialogInterface.OnKeyListener mmDialogKeyListener;

        public Builder setAccount(String account) {
            this.mmAccount = account;
            return this;
        }

        public Builder setPassword(String password) {
            this.mmPassword = password;
            return this;
        }

        public Builder setLoginCallback(PlatformLoginCallback loginCallback) {
            this.mmLoginCallback = loginCallback;
            return this;
        }

        public Builder setForgetPwdClick(View.OnClickListener forgetPwdClick) {
            this.mmForgetPwdClick = forgetPwdClick;
            return this;
        }

        public Builder setRegisterClick(View.OnClickListener registerClick) {
            this.mmRegisterClick = registerClick;
            return this;
        }

        public Builder setThirdLoginClick(View.OnClickListener thirdLoginClick) {
            this.mmThirdLoginClick = thirdLoginClick;
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener dialogKeyListener) {
            this.mmDialogKeyListener = dialogKeyListener;
            return this;
        }

        private PlatformLoginDialog create(Context context) {
            PlatformLoginDialog fragment = new PlatformLoginDialog(context);
            // The arguments Bundle is empty and the Builder values live only in fields, so an
            // instance the system recreates through the no-argument constructor has null account,
            // password and listeners.
            fragment.setArguments(new Bundle());
            fragment.mAccount = mmAccount;
            fragment.mPassword = mmPassword;
            fragment.mLoginCallback = mmLoginCallback;
            fragment.mForgetPwdClick = mmForgetPwdClick;
            fragment.mRegisterClick = mmRegisterClick;
            fragment.mThirdLoginClick = mmThirdLoginClick;
            fragment.mDialogKeyListener = mmDialogKeyListener;
            return fragment;
        }

        /**
         * Returns null and shows nothing when fragmentManager is null, so callers must check the
         * result before calling setThirdLoginButtonShow on it.
         */
        public PlatformLoginDialog show(Context context, FragmentManager fragmentManager) {
            PlatformLoginDialog fragment = null;
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                fragment = create(context);
                // Every dialog uses the same tag, TAG.
                fragment.show(fragmentManager, TAG);
            }
            return fragment;
        }
    }
}
