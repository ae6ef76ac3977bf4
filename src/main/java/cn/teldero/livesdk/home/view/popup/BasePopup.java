package cn.teldero.livesdk.home.view.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import cn.teldero.livesdk.common.util.ResUtil;

/**
 * A lobby popup: a dialog (style Yzl_Dialog_Home) over the activity holding the subclass's
 * layout. Sizes are in dp; MATCH_PARENT and WRAP_CONTENT pass through.
 */
public abstract class BasePopup {

    protected Handler homeHandler;
    protected Activity mActivity;
    protected View mContentView;
    private Dialog mDialog;
    private Point mContentViewSize;

    public BasePopup(Handler handler) {
        homeHandler = handler;
    }

    public abstract int provideContentLayout(Context context);

    public abstract Point provideContentSize();

    /**
     * Called once the popup is dismissed.
     */
    public abstract void release();

    /**
     * Called with mActivity and mContentView set, before the popup shows.
     */
    public abstract void init(Context context);

    public void show(Activity activity) {
        mActivity = activity;
        mContentView = LayoutInflater.from(activity).inflate(provideContentLayout(activity), null);
        init(activity);
        mDialog = new Dialog(activity, ResUtil.getStyleId(activity, "Yzl_Dialog_Home"));
        mDialog.setContentView(mContentView);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                release();
            }
        });
        applySize();
        mDialog.show();
    }

    public void close() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Sets the popup's size, before or while it shows; it replaces provideContentSize.
     */
    public void setContentViewSize(int width, int height) {
        mContentViewSize = new Point(width, height);
        applySize();
    }

    public int getViewId(String name) {
        return ResUtil.getViewId(mActivity, name);
    }

    private void applySize() {
        if (mDialog == null || mDialog.getWindow() == null) {
            return;
        }
        Point size = mContentViewSize != null ? mContentViewSize : provideContentSize();
        mDialog.getWindow().setLayout(toPx(size.x), toPx(size.y));
    }

    private int toPx(int dp) {
        return dp > 0 ? (int) (dp * mActivity.getResources().getDisplayMetrics().density + 0.5f) : dp;
    }
}
