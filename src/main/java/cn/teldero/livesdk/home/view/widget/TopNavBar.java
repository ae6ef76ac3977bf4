/*
 * Top bar for the live home page that inflates its own layout into itself. It reports taps on its
 * close icon to a registered listener as NAVBAR_ITEM_CLOSE and shows a coin count formatted by
 * StringUtils.displayNumber. In debug mode with intermodal running, it also shows a toast when
 * created.
 */
package cn.teldero.livesdk.home.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.StringUtils;
import cn.teldero.livesdk.common.util.ToastUtil;
import cn.teldero.livesdk.common.util.ViewEffector;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.config.Config;
import cn.teldero.livesdk.config.SdkState;

public class TopNavBar extends FrameLayout implements View.OnClickListener {

	public static final int NAVBAR_ITEM_CLOSE = 1;
	public static final int NAVBAR_ITEM_FAVOUR_SEARCH = 2;

	public ImageView mCloseIv;
	private TextView mUmiTv;

	private Context mContext;

	public TopNavBar(@NonNull Context context) {
		super(context);
		setupViews(context);
	}

	public TopNavBar(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setupViews(context);
	}

	public interface OnNavBarClickListener {
		void onNavBarItemClickListener(View v, int itemId);
	}

	private OnNavBarClickListener onNavBarClickListener;

	@Override
	public void onClick(View v) {
		// Taps are dropped when no listener is registered; only the close icon is mapped to an
		// item id.
		if (this.onNavBarClickListener == null) {
			return;
		}
		if (v == mCloseIv) {
			this.onNavBarClickListener.onNavBarItemClickListener(v, NAVBAR_ITEM_CLOSE);
		}
	}

	public void setNavBarListener(OnNavBarClickListener onNavBarClickListener) {
		this.onNavBarClickListener = onNavBarClickListener;
	}

	public void setUmiCoin(int umiCoinVal) {
		// Does nothing until onFinishInflate has found the text view.
		if (mUmiTv != null) {
			mUmiTv.setText(StringUtils.displayNumber(umiCoinVal, true));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Android calls onFinishInflate only when this bar is inflated from XML, so a bar built in
		// code never looks up these views. mContext is already set here by setupViews in the
		// constructor.
		mCloseIv = findViewById(ResUtil.getViewId(mContext, "wml_close"));
		mUmiTv = findViewById(ResUtil.getViewId(mContext, "wml_tx_umi"));
		ViewEffector.attach(mCloseIv, this);
	}

	private void setupViews(Context context) {
		mContext = context;
		// Inflating with attachToRoot true adds the layout's views as children of this
		// FrameLayout.
		LayoutInflater.from(context).inflate(
				ResUtil.getLayoutId(context, "wml_home_homepage_top_navbar"), this, true);
		boolean runIntermodal = SdkState.instance().runIntermodal;
		ImageView titleIv = (ImageView) ViewUtils.findViewById(this, "wml_iv_title");
		if (runIntermodal && Config.get().isInDebugMode()) {
			ToastUtil.show(context, "当前接入联运模式");
		}
	}

}
