/*
 * Collects a new nickname in a dialog and sends it through the lobby repo's changeUserInfo, with
 * empty strings and -1 for the other fields. show(activity, time, listener) stores the listener
 * first. It then calls BasePopup.show, which inflates the layout and calls init to wire the
 * confirm and close buttons. A successful answer is parsed as BaseResp<User>. The listener then
 * gets the trimmed name the user typed, not the server's data, and the dialog closes. A failure
 * shows the error and leaves the dialog open for another try.
 */
package cn.teldero.livesdk.home.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import cn.teldero.android.framework.JsonUtils;
import cn.teldero.android.framework.json.TypeReference;
import cn.teldero.livesdk.common.model.BaseResp;
import cn.teldero.livesdk.common.util.HttpHelper;
import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.ToastUtil;
import cn.teldero.livesdk.common.util.ViewEffector;
import cn.teldero.livesdk.common.util.http.YZLiveHttpParser;
import cn.teldero.livesdk.home.LiveHomeManagerImpl;
import cn.teldero.livesdk.home.model.User;

/**
 * The rename dialog: the new nickname goes to the server (user/info), and on success to the
 * listener. An empty name is not sent.
 */
public class ChangeNamePopup extends BasePopup implements View.OnClickListener {

    public interface ChangeNameListener {
        void onChanged(String username);
    }

    private EditText mInputName;
    private View mConfirmBtn;
    private View mCloseBtn;
    private ChangeNameListener changeNameListener;

    public ChangeNamePopup(Handler handler) {
        super(handler);
    }

    /**
     * @param modifyNameTime when the name was last changed (seconds); the server decides whether
     *                       it may change again
     */
    public void show(Activity activity, long modifyNameTime, ChangeNameListener listener) {
        // Set before show(activity), since the listener must be in place before the user can press
        // confirm.
        changeNameListener = listener;
        show(activity);
    }

    @Override
    public int provideContentLayout(Context context) {
        return ResUtil.getLayoutId(context, "wml_home_dialog_changename");
    }

    @Override
    public Point provideContentSize() {
        // 256 by 150 in dp; BasePopup turns each into pixels, e.g. 256 at density 2 gives 512.
        return new Point(256, 150);
    }

    @Override
    public void release() {
    }

    @Override
    public void init(Context context) {
        mInputName = mContentView.findViewById(getViewId("wml_input_name"));
        mConfirmBtn = mContentView.findViewById(getViewId("wml_btn_confirm"));
        mCloseBtn = mContentView.findViewById(getViewId("wml_iv_close"));
        ViewEffector.attach(mConfirmBtn, this);
        ViewEffector.attach(mCloseBtn, this);
    }

    @Override
    public void onClick(View view) {
        // Any click that is not the close button is treated as confirm.
        if (view == mCloseBtn) {
            close();
            return;
        }
        // A name of only spaces trims to "" and gets the hint toast instead of a request.
        final String name = mInputName.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtil.show(mActivity, mActivity.getString(ResUtil.getStringId(mActivity, "wml_home_hint_changename")));
            return;
        }
        LiveHomeManagerImpl.instance().homeRepo().changeUserInfo("", name, -1, "", new HttpHelper.HttpCallbackAdapter<User>() {
            @Override
            protected YZLiveHttpParser<User> provideContentParser() {
                return new YZLiveHttpParser<User>() {
                    @Override
                    public BaseResp<User> parse(String content) {
                        // The anonymous TypeReference subclass keeps BaseResp<User> as a full
                        // generic type, so the JSON is parsed into User.
                        return JsonUtils.parseObject(content, new TypeReference<BaseResp<User>>() {
                        }.getType());
                    }
                };
            }

            @Override
            public void onSucceed(User data) {
                // Null when the popup was opened through plain show(activity), which skips the
                // listener.
                if (changeNameListener != null) {
                    changeNameListener.onChanged(name);
                }
                close();
            }

            @Override
            public void onFailure(String errorMessage, Exception error) {
                ToastUtil.show(mActivity, errorMessage);
            }
        });
    }
}
