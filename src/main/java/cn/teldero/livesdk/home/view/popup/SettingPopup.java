/*
 * Settings popup that shows the user's nickname, a switch for autoplay over cellular data, the
 * cache size with a clear button, and a back button. init looks up the views, fills in the cache
 * size, starts an asynchronous user-info request and reads the switch's starting state from the
 * Config Settings entry. onClick then routes each tap by comparing the clicked view to the stored
 * fields. The switch writes to both the in-memory Settings and CommonPrefsHelper. The fetched
 * profile is saved back into Config under the user-profile key, which the rename dialog later
 * reads.
 */
package cn.teldero.livesdk.home.view.popup;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teldero.android.framework.JsonUtils;
import cn.teldero.android.framework.json.TypeReference;
import cn.teldero.livesdk.common.model.BaseResp;
import cn.teldero.livesdk.common.persistence.pref.CommonPrefsHelper;
import cn.teldero.livesdk.common.util.DataClearManager;
import cn.teldero.livesdk.common.util.HttpHelper;
import cn.teldero.livesdk.common.util.Logger;
import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.TaskScheduler;
import cn.teldero.livesdk.common.util.ToastUtil;
import cn.teldero.livesdk.common.util.ViewEffector;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.common.util.http.YZLiveHttpParser;
import cn.teldero.livesdk.common.view.widget.YZLiveLoadingProgress;
import cn.teldero.livesdk.config.Config;
import cn.teldero.livesdk.generic.model.Settings;
import cn.teldero.livesdk.generic.model.UserInfo;
import cn.teldero.livesdk.home.ILiveHomeRepo;
import cn.teldero.livesdk.home.LiveHomeManagerImpl;
import cn.teldero.livesdk.home.model.User;

public class SettingPopup extends BasePopup implements View.OnClickListener {

	private ImageButton mAutoPlaySwitch;
	private ImageButton mChangeName;
	private ImageButton mClearCacheBtn;
	private TextView mCacheSizeTx;
	private TextView mAutoPlayTitle;
	private TextView mNickName;
	private ImageView mBackBtn;

	private UserInfo userInfo;

	private ILiveHomeRepo homeRepo;

	public SettingPopup(Handler handler) {
		super(handler);
	}

	@Override
	public int provideContentLayout(Context context) {
		return ResUtil.getLayoutId(mActivity, "wml_home_dialog_setting");
	}

	@Override
	public Point provideContentSize() {
		return new Point(256, 217);
	}

	@Override
	public void release() {

	}

	@Override
	public void init(Context context) {
		homeRepo = LiveHomeManagerImpl.instance().homeRepo();
		mAutoPlayTitle = mContentView.findViewById(getViewId("wml_tx_autoPlay"));
		mAutoPlayTitle.setText("3G/4G自动播放");
		mNickName = mContentView.findViewById(getViewId("wml_tx_name1"));
		mChangeName = mContentView.findViewById(getViewId("wml_btn_name_change"));
		mAutoPlaySwitch = mContentView.findViewById(getViewId("wml_btn_autoplay"));
		mClearCacheBtn = mContentView.findViewById(getViewId("wml_btn_clear_cache"));
		mBackBtn = mContentView.findViewById(getViewId("wml_btn_back"));
		mCacheSizeTx = mContentView.findViewById(getViewId("wml_tx_cachesize"));
		updateCacheSize();

		mChangeName.setOnClickListener(this);
		mAutoPlaySwitch.setOnClickListener(this);
		mClearCacheBtn.setOnClickListener(this);
		ViewEffector.attach(mBackBtn, this);

		// 获取用户信息
		fetchUserInfo();

		// 获取默认设置里面'允许非WLAN自动播放'设定
		final Settings setting = (Settings) Config.get().configuration("cn.teldero.sdk.live.CONF_SETTING");
		// A missing Settings entry counts as autoplay off, so the switch starts unselected.
		final boolean autoPlay = setting == null ? false : setting.isAutoPlayNoWlan();
		mAutoPlaySwitch.setSelected(autoPlay);
	}

	private void fetchUserInfo() {
		// The response body is parsed as BaseResp<User> by the anonymous parser below; onSucceed
		// acts only when both the User and its UserInfo are non-null.
		homeRepo.userInfo(new HttpHelper.HttpCallbackAdapter<User>() {
			@Override
			protected YZLiveHttpParser<User> provideContentParser() {
				return new YZLiveHttpParser<User>() {
					@Override
					public BaseResp<User> parse(String content) {
						return JsonUtils.parseObject(content, new TypeReference<BaseResp<User>>() {
						}.getType());
					}
				};
			}

			@Override
			public void onSucceed(User data) {
				if (data != null && null != data.getUserInfo()) {
					SettingPopup.this.userInfo = data.getUserInfo();
					// The app and user IDs are copied from the previously stored profile onto the
					// fetched object before it is saved back, so Config keeps the same identity
					// with refreshed profile fields.
					UserInfo storedProfile = (UserInfo) Config.get().configuration("cn.teldero.sdk.live.CONF_USER_PROFILE");
					SettingPopup.this.userInfo.setAppId(storedProfile.getAppId());
					SettingPopup.this.userInfo.setUserId(storedProfile.getUserId());
					Config.get().configuration("cn.teldero.sdk.live.CONF_USER_PROFILE", SettingPopup.this.userInfo);
					mNickName.setText(data.getUserInfo().getNickname());
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view == mBackBtn) {
			close();
			return;
		}
		if (view == mClearCacheBtn) {
			// 执行清理
			YZLiveLoadingProgress.show(mContentView);
			TaskScheduler.instance().execute(new Runnable() {
				@Override
				public void run() {
					DataClearManager.cleanAppCacheData(mActivity);
					YZLiveLoadingProgress.dismiss();
					ToastUtil.show(mActivity, "清理成功");
					ViewUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mCacheSizeTx.setText(DataClearManager.getCacheDirSizeStr(mActivity));
						}
					});
				}
			}, "cn.teldero.sdk.live.TASK_SCHEDULER_IO");
			return;
		}

		if (view == mAutoPlaySwitch) {
			// The new value is the inverse of the current selection: a selected switch (true)
			// gives autoPlay false, and an unselected one gives true.
			final boolean selected = mAutoPlaySwitch.isSelected();
			boolean autoPlay = false;
			if (!selected) {
				autoPlay = true;
			}
			final Settings setting = (Settings) Config.get().configuration("cn.teldero.sdk.live.CONF_SETTING");
			if (setting != null) {
				setting.enableAutoplayNoWlan(autoPlay);
			}
			mAutoPlaySwitch.setSelected(autoPlay);
			// Persisting through CommonPrefsHelper keeps the choice beyond the in-memory Settings,
			// which is updated only when it exists.
			CommonPrefsHelper.instance().enablePlayWithoutWlan(view.getContext(), autoPlay);
		}

		if (view == mChangeName) {

			// The stored profile's modify-name time is passed to the rename dialog. On a rename,
			// only the nickname label is updated here, not the stored profile.
			new ChangeNamePopup(homeHandler).show(mActivity,
					((UserInfo) Config.get().configuration("cn.teldero.sdk.live.CONF_USER_PROFILE")).getModifyNameTime(),
					new ChangeNamePopup.ChangeNameListener() {
						@Override
						public void onChanged(String username) {
							mNickName.setText(username);
						}
					});
			return;
		}
	}

	/**
	 * Any exception while measuring the cache is logged and shown as "0MB" instead of escaping
	 * from init.
	 */
	private void updateCacheSize() {
		try {
			mCacheSizeTx.setText(DataClearManager.getCacheDirSizeStr(mContentView.getContext()));
		} catch (Exception e) {
			Logger.e(e);
			mCacheSizeTx.setText("0MB");
		}
	}

}
