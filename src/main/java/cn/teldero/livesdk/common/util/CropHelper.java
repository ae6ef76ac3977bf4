/*
 * Runs a pick-then-crop flow for a square image. requestPickImage stores a CropState under a
 * request id and starts the camera or a document picker; the hosting activity forwards activity
 * results to checkCropRequest and permission results to checkCropPermission; a picked image then
 * goes to the system crop action, whose output file is reported through onCropFinish. Status
 * changes go both to the callback stored in the CropState and to the static sCropCallback set by
 * pickImage, and temporary files live in the ".capture" folder of the external cache dir.
 */
package cn.teldero.livesdk.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.teldero.livesdk.common.PicturePickerActivity;

import java.io.File;
import java.io.IOException;

/**
 * 图片选择及裁剪通用类
 */
public class CropHelper {

	/**
	 * Request codes for the camera, gallery, crop and permission steps; checkCropRequest tells the
	 * steps apart only by these values.
	 */
	private static final int PICK_FROM_CAMERA = 0xf3;
	private static final int PICK_FROM_GALLERY = 0x2e4;
	private static final int REQ_CROP_CONTENT = 0x3be;
	private static final int REQ_PERMISSION_AS_TAKE_PHOTO = 0x1b1;

	private static final String IMAGE_MIME_TYPE = "image/*";

	/* 装载剪辑图片的目录 */
	private static final String DIR_PATH_CAPTURE = ".capture";

	/** 响应失败 */
	public static final int STATUS_FAILURE = -1;
	/** 取消请求 */
	public static final int STATUS_CANCELED = 0;
	/** 选择图片 */
	public static final int STATUS_PICKED = 1;
	/** 裁剪图片 */
	public static final int STATUS_CROPPED = 2;

	/**
	 * The callback from the last pickImage call. It hears every status as well as the per-request
	 * callback, and it is cleared after a failure or a cancel.
	 */
	private static CropCallback sCropCallback;

	/**
	 * Pending requests keyed by the id from cacheCropRequest. An entry is removed when a status
	 * with remove=true reaches a non-null callback.
	 */
	private SparseArray<CropState> callbacks = new SparseArray<>();

	private CropHelper() {
	}

	private static final class SingletonHolder {
		private static final CropHelper INSTANCE = new CropHelper();
	}

	public static CropHelper instance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 托管选择图片方法本身被外面调用(AM的getTopActivity()方法随机性)
	 *
	 * @param context {@link Context}实例
	 * @param from    从哪里获取图片, 可传入值: 1(拍照), 2(打开图库)
	 * @param cb      {@link CropCallback}响应类
	 */
	public static void pickImage(Context context, int from, CropCallback cb) {
		if (context != null) {
			context.startActivity(new Intent(context, PicturePickerActivity.class)
					.putExtra("_pick_from", from)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

			sCropCallback = cb;
		}
	}

	/**
	 * 处理裁剪结果请求(强烈不建议直接使用该方法[有时JAVA层AM的getTopActivity()方法会出问题])
	 *
	 * @param context     {@link Context}实例
	 * @param requestCode 请求吗
	 * @param resultCode  返回码
	 * @param reqId       裁剪实例ID
	 * @param data        返回数据
	 * @return 是否需要canvas - {@code true} 表示正常返回并且需要裁剪, {@code false}
	 * 表示取消请求或不需要裁剪
	 */
	public static boolean checkCropRequest(Activity context, int requestCode, int resultCode, int reqId, Intent data) {
		if (context == null) {
			return false;
		}

		// Only the camera, gallery and crop codes count. Any other code falls to the else branch
		// and returns false without a callback.
		boolean isActionCrop = requestCode == PICK_FROM_CAMERA ||
				requestCode == PICK_FROM_GALLERY || requestCode == REQ_CROP_CONTENT;
		boolean isActionSuccess = resultCode == Activity.RESULT_OK;

		if (isActionCrop && isActionSuccess) {
			Logger.d("result data :: " + data);

			// A camera result can carry no data because the photo goes to EXTRA_OUTPUT, so a null
			// uri is an error only for the gallery.
			Uri resultData = data != null ? data.getData() : null;

			Logger.d("result url" + resultData);

			boolean isFromGallery = requestCode == PICK_FROM_GALLERY;

			switch (requestCode) {
				case PICK_FROM_CAMERA:
				case PICK_FROM_GALLERY:
					if (isFromGallery && resultData == null) {
						// null返回并未通知状态以前提醒有set标志位的必要性
						instance().callback(reqId, STATUS_FAILURE, true);
						return false;
					}
					// STATUS_PICKED keeps the entry (remove=false) because the crop step still
					// needs its captureUri and cropUri.
					instance().callback(reqId, STATUS_PICKED, false);
					// 裁剪数据源
					if (!instance().cropImageWithCamera(context, reqId, resultData, requestCode == PICK_FROM_CAMERA)) {
						instance().callback(reqId, STATUS_FAILURE, true);
					}
					break;
				case REQ_CROP_CONTENT:
				    // 裁剪完成
                    CropState state = instance().callback(reqId, STATUS_CROPPED, true);
                    if (state != null) {
                        CropCallback callback = state.callback;
                        if (callback != null) {
                            callback.onCropFinish(state.cropUri);
                        }

                        if (sCropCallback != null && sCropCallback != callback) {
							sCropCallback.onCropFinish(state.cropUri);
						}
                    }
					break;
			}
		} else {
			// 表示点击了取消按钮, 用户主动退出
			if (isActionCrop) {
				// RESULT_CANCELED maps to STATUS_CANCELED, and any other result that is not
				// RESULT_OK counts as a failure.
				instance().callback(reqId, resultCode == Activity.RESULT_CANCELED
						? STATUS_CANCELED : STATUS_FAILURE, true);
			}
			return false;
		}

		return true;
	}

	/**
	 * 检查图像裁剪权限, 在Activity的requestPermissionsResult()上调用(强烈不建议直接使用该方法)
	 *
	 * @param context     {@link Activity}实例
	 * @param reqId       请求ID
	 * @param requestCode 请求编号
	 * @param permissions 权限
	 * @param grantResult 允许结果
	 */
	public static void checkCropPermission(Activity context, int reqId, int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResult) {
		boolean valid = false;

		// Finds WRITE_EXTERNAL_STORAGE in the request and reads the grant at the same index. If
		// the permission is absent or denied, the request fails and the activity finishes with
		// RESULT_CANCELED.
		if (requestCode == REQ_PERMISSION_AS_TAKE_PHOTO && permissions.length > 0 && grantResult.length > 0) {
			int pos = 0;
			for (String permission : permissions) {
				if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
					valid = grantResult[pos] == PackageManager.PERMISSION_GRANTED;
					break;
				}
				pos++;
			}
		}

		if (valid) {
			instance().pickFromCamera(context, reqId);
		} else {
			instance().callback(reqId, STATUS_FAILURE, true);
			context.setResult(Activity.RESULT_CANCELED);
			context.finish();
		}
	}

	/**
	 * 发起从{@code from}来源获取图片的请求动作
	 *
	 * @param activity 商业请求Activity上下文实例
	 * @param from     从哪里获取图片, 可传入值: 1(拍照), 2(打开图库)
	 * @param callback LiveSDK回调对象
	 * @return 如果是打开接口的请求, 则返回关联返回值的关联ID, 否则返回0
	 */
	public int requestPickImage(Activity activity, int from, final CropCallback callback) {
		Logger.d(String.format("request from[%s] => pick from[%s]", activity, from));

		// 创建拍照临时文件夹
		File dir = new File(activity.getExternalCacheDir(), DIR_PATH_CAPTURE);
		// pickFromCamera and makeCaptureFile both create their files inside this folder, so it is
		// made before either of them runs.
		if (!dir.exists()) {
			// 创建capture文件夹
			dir.mkdir();
		}

		// The entry is cached before branching so that a later permission result or activity
		// result can find it by reqId.
		int reqId = cacheCropRequest(activity, from, callback);
		switch (from) {
			case 1:
				// 启动相机
				if (ContextUtils.checkSelfPermission(activity, Manifest.permission
						.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// The camera is started later, from checkCropPermission, once the user
					// answers.
					ActivityCompat.requestPermissions(activity, new String[]{
							Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_PERMISSION_AS_TAKE_PHOTO);
				} else {
					pickFromCamera(activity, reqId);
				}
				break;
			case 2:
				pickFromGallery(activity);
				break;
			default:
				// An unknown source drops the entry just cached and returns 0 to show that nothing
				// started.
				callbacks.remove(reqId);
				reqId = 0;
				break;
		}

		return reqId;
	}

	/**
	 * 从拍照中获取图片
	 *
	 * @param context Activity实例
	 * @param reqId   请求实例ID
	 */
	private void pickFromCamera(Activity context, int reqId) {
		// 拍照的图像文件(需要删除)
		File capture = new File(context.getExternalCacheDir(),
				String.format("%s/capture_%s.png", DIR_PATH_CAPTURE, System.currentTimeMillis()));

		// An existing file with the same name is only marked for deletion at VM exit, so
		// createNewFile leaves it in place and returns false.
		if (capture.exists()) {
			capture.deleteOnExit();
		}

		// A failure to create the file is only printed, and the camera intent is still sent.
		try {
			// 创建用户拍照保存文件
			capture.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}


		/*
		 * 注意点: Android 系统兼容性考虑, 在Android 7.0 以上, 需要用 fileProvider 的形式创建uri 以兼容以后版本(
		 * Google 在上面的版本中使用file 的形式是, 会抛出异常: file:///.../capture_?.png exposed beyond app
		 * through ClipData.Item.getUri())
		 */
		Uri picUri = null;
		if (DeviceUtils.fitSysVersion(Build.VERSION_CODES.N)) {
			Context applicationContext = context.getApplicationContext();
			ApplicationInfo info = applicationContext.getApplicationInfo();
			if (info != null && info.packageName != null) {
				picUri = FileProvider.getUriForFile(applicationContext,
						obtainAppProviderAuthority(applicationContext), capture);
			}
		}

		// 默认采用兼容版本的uri
		if (picUri == null) {
			picUri = Uri.fromFile(capture);
		}

		CropState state = callbacks.get(reqId);
		if (state != null) {
			// Saved so that cropImageWithCamera can crop the photo even when the camera returns no
			// data uri.
			state.captureUri = picUri;
		}

		// 从文件中创建uri
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, picUri);
		context.startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	/** 从相册中获取图片 */
	private void pickFromGallery(Activity context) {
		String action;
		// Uses ACTION_OPEN_DOCUMENT from KitKat on and ACTION_GET_CONTENT before it. Nothing is
		// started when no app can handle the intent.
		if (DeviceUtils.fitSysVersion(Build.VERSION_CODES.KITKAT)) {
			action = Intent.ACTION_OPEN_DOCUMENT;
		} else {
			action = Intent.ACTION_GET_CONTENT;
		}

		Intent intent = new Intent(action).addCategory(Intent.CATEGORY_OPENABLE).setType(IMAGE_MIME_TYPE);
		if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL) != null) {
			context.startActivityForResult(Intent.createChooser(intent, "选择相册应用"), PICK_FROM_GALLERY);
		}
	}

	/**
	 * 从用户拍照中获取指定的需要裁剪的图片
	 *
	 * @param context     Activity实例
	 * @param reqId       请求关联ID
	 * @param rawUri      原始URI
	 * @param isCapture   是否从拍照中获取到的URI
	 * @return 裁剪结果
	 */
	private boolean cropImageWithCamera(Activity context, int reqId, Uri rawUri, boolean isCapture) {
		// 用于裁剪后的图片
		File crop = makeCaptureFile(context);
		// The uri of the crop output file is stored in the state so the REQ_CROP_CONTENT step can
		// report it.
		Uri cUri = Uri.fromFile(crop);

		CropState state = callbacks.get(reqId);
		if (state != null) {
			state.cropUri = cUri;

			Intent intent = new Intent("com.android.camera.action.CROP")
					.setDataAndType(rawUri, IMAGE_MIME_TYPE);
			if (isCapture) {
				// 从相机中获取的图片重置uri
				Uri captureUri = state.captureUri;
				if (captureUri != null) {
					intent.setDataAndType(captureUri, IMAGE_MIME_TYPE);
				}
			}

			// The output is square: 350 dp on each side, converted to pixels by
			// ScreenUtil.fromDip. With return-data false, the crop app writes a JPEG to cUri
			// instead of returning a bitmap.
			int normalLength = (int) ScreenUtil.fromDip(context, 350.0F); // 缩小图片尺寸, 必须1:1
			intent.putExtra("crop", true).putExtra("aspectX", 1)
					.putExtra("aspectY", 1)
					.putExtra("outputX", normalLength)
					.putExtra("outputY", normalLength)
					.putExtra("scale", true)
					.putExtra("return-data", false)
					.putExtra("noFaceDetection", true) // no face detection
					.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
					.putExtra(MediaStore.EXTRA_OUTPUT, cUri);

			// Lets the crop activity read the source uri, which matters for content uris from the
			// FileProvider or from a document picker.
			if (DeviceUtils.fitSysVersion(Build.VERSION_CODES.M)) { // 授权系统资源为高版本添加权限
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}

			// Returns false when the state is already gone or no crop activity resolves;
			// checkCropRequest then reports a failure.
			if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL) != null) {
				context.startActivityForResult(intent, REQ_CROP_CONTENT);
				return true;
			}
		}

		return false;
	}

	/**
	 * 缓存裁剪请求
	 *
	 * @param context  {@link Activity}实例
	 * @param type     表示将要从哪里获取图片, 可接受值: 1(拍照), 2(打开图库)
	 * @param callback {@link CropCallback}回调
	 * @return 缓存凭证(方寸的处理相当于为了绕开栈顶(名义)判定的这个方案, 相当于将回调放入待返回提前定义的一个卡槽里面))
	 */
	private int cacheCropRequest(Activity context, final int type, final CropCallback callback) {
		// The same activity and source always give the same id, so a repeated request reuses the
		// slot and replaces its callback. For example, hashCode 100 and type 1 give 100*23+1+2233
		// = 4534; large hash codes wrap around in int arithmetic.
		int reqId = context.hashCode() * 23 + type + 2233;
		CropState state = callbacks.get(reqId);

		if (state == null) {
			state = new CropState();
			callbacks.put(reqId, state);
		}

		state.callback = callback;
		return reqId;
	}

	/**
	 * 响应{@code reqId}的裁剪请求(optional)
	 *
	 * @param reqId     请求标识
	 * @param status    状态码
	 * @param remove    是否从长期缓存中移除该请求(大多数时候都会移除)
	 * @see CropHelper#STATUS_FAILURE
	 * @see CropHelper#STATUS_CANCELED
	 * @see CropHelper#STATUS_PICKED
	 * @see CropHelper#STATUS_CROPPED
	 */
	private CropState callback(int reqId, int status, boolean remove) {
		CropState cropState = callbacks.get(reqId);

		if (cropState != null) {
			// The entry is removed only when it has a callback, so an entry with a null callback
			// stays cached.
			CropCallback callback = cropState.callback;
			if (callback != null) {
				callback.onCropStateChanged(status);
				if (remove) {
					callbacks.remove(reqId);
				}
			}

			// Skips sCropCallback when it is the same object, so that one callback is not told
			// twice.
			if (sCropCallback != null) {
				if (sCropCallback != callback) {
					sCropCallback.onCropStateChanged(status);
				}

				// A failure or a cancel ends the flow for sCropCallback, while STATUS_PICKED and
				// STATUS_CROPPED keep it.
				if (status == STATUS_FAILURE || status == STATUS_CANCELED) {
					sCropCallback = null;
				}
			}
		}

		return cropState;
	}

	/**
	 * 制造一个裁剪图文件, 注意调用时机最好在请求裁剪时调用
	 *
	 * @param context 实例上下文[注意持有引用, 不要是临时值]
	 * @return 裁剪对应的临时文件
	 */
	private File makeCaptureFile(Context context) {
		// Named crop_ plus the current milliseconds, in the same .capture folder as the camera
		// photos.
		File capture = new File(context.getExternalCacheDir(),
				String.format("%s/crop_%s.png", DIR_PATH_CAPTURE, System.currentTimeMillis()));
		if (capture.exists()) {
			capture.deleteOnExit();
		}

		try {
			capture.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return capture;
	}

	/**
	 * 得到主的Provider Authority
	 *
	 * @param context {@link Context}上下文实例
	 * @return the authority, 如果返回的是一个空字符串, 则取默认
	 */
	private String obtainAppProviderAuthority(@NonNull Context context) {
		String authority = "";
		String pkg = context.getPackageName();

		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				authority = info.metaData.getString("cn.teldero.live.provider-authority");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Logger.e(e);
		}

		// Without a non-empty meta-data value, the authority falls back to the package name plus
		// ".wisemedialive", for example "com.example.app.wisemedialive".
		return TextUtils.isEmpty(authority) ? String.format("%s.wisemedialive", pkg) : authority;
	}

	/**
	 * 裁剪回调响应
	 */
	public interface CropCallback {

		/**
		 * 裁剪状态通知
		 *
		 * @param state 即将裁剪状态值
		 */
		void onCropStateChanged(int state);

		/**
		 * 裁剪完成
		 *
		 * @param croppedUri 裁剪文件uri
		 */
		void onCropFinish(@NonNull Uri croppedUri);

	}

	/**
	 * Per-request state: the caller's callback, the camera output uri and the crop output uri,
	 * filled in as the flow advances.
	 */
	private static final class CropState {

		CropCallback callback;
		Uri captureUri;
		Uri cropUri;

	}

}
