/*
 * Bridges Android app events and a few page-invoked actions to a game's JavaScript side through
 * the plugin framework. pluginInitialize registers the App action names and two broadcast
 * receivers. execute and syncExecute dispatch calls that arrive from the page. onMessage,
 * onPostResult and the resume/pause callbacks turn back and menu keys, rotation, keyboard, volume,
 * calls and connectivity into SUCCESS AppResult payloads pushed to hdJsConn callbacks through
 * mWebView. The screenshot action renders the window's decor view to a bitmap and writes it as a
 * PNG on external storage. The receivers are held in fields so that onDestroy can unregister them,
 * which requires pluginInitialize to have run first.
 */
package com.games.hywl.sdk.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.games.hywl.sdk.permission.PermissionListener;
import com.games.hywl.sdk.permission.PermissionsUtil;
import com.games.hywl.sdk.plugin.core.GamePlugin;
import com.games.hywl.sdk.plugin.core.GamePluginCallbackContext;
import com.games.hywl.sdk.plugin.core.GamePluginResult;
import com.games.hywl.sdk.plugin.ext.app.AppResult;
import com.games.hywl.sdk.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONException;

public class GameAppPlugin extends GamePlugin {

	/**
	 * Action names compared in onMessage; back and menu are also matched in onPostResult.
	 */
	public static final String POST_ACTION_BACK_BUTTON = "backButton";
	public static final String POST_ACTION_MENU_BUTTON = "menuButton";

	/**
	 * The value is spelled "ratation", so a rotation message must use that exact string to reach
	 * sendRotation.
	 */
	public static final String POST_ACTION_ROTATION = "ratation";
	public static final String POST_ACTION_KEYBOARD = "keyboard";
	public static final String POST_ACTION_SEARCH = "searchButton";
	public static final String POST_ACTION_VOLUME_BUTTON = "volumeButton";
	/**
	 * Assigned in initNetworkReceiver before the network receiver is registered, so the receiver's
	 * callback can always read it.
	 */
	private ConnectivityManager connectivityManager;
	/**
	 * Both receivers are kept so that onDestroy can unregister the same instances that were
	 * registered at initialization.
	 */
	private BroadcastReceiver telephonyReceiver;
	private BroadcastReceiver networkReceiver;

	@Override
	public void pluginInitialize() {
		// These names are registered under "App" with GamePluginConfig, and checkInterface later
		// reports the active actions from that registry.
		ArrayList<String> actions = new ArrayList<String>();
		actions.add("backToApp");
		actions.add("checkInterface");
		actions.add("goToUrl");
		actions.add("screenshot");
		GamePluginConfig.registerAction("App", actions);// 注册插件
		// Both receivers are registered against the host activity here. If this never ran,
		// unregisterReceiver in onDestroy throws IllegalArgumentException.
		initTelephonyReceiver();// 注册广播接收者，接收cancel拨打接听事件
		initNetworkReceiver();// 注册广播接收者，onLine，offline事件
	}

	@Override
    public boolean execute(String action, String rawArgs, GamePluginCallbackContext callbackContext) throws JSONException {
        boolean result;
        // Each handled action returns true without using callbackContext, and unknown actions fall
        // through to the base class.
        if (action.equals("goToUrl")) {
            goToUrl(rawArgs);
            result = true;
        } else if (action.equals("backToApp")) {
            backToApp();
            result = true;
        } else if (action.equals("screenshot")) {
            // screenshot may finish only after the permission dialog closes, so execute can return
            // before any file exists.
            checkScreenShot(mActivityInterface.getActivity());
            result = true;
        } else {
            result = super.execute(action, rawArgs, callbackContext);
        }
        return result;
    }

	@Override
	public Object syncExecute(String action, String rawArgs,
							  GamePluginCallbackContext callbackContext) throws JSONException {
		// Only checkInterface yields a value here; every other action returns null rather than
		// deferring to the base class.
		if (action.equals("checkInterface")) {
			return checkInterface();
		}
		return null;
	}

	// 接收js发送回来的结果，然后作出回应
	@Override
	public Object onPostResult(String action, GamePluginResult result) {
		// The back reply forwards the page's result to hdJsConn.backButton and returns true. The
		// menu reply notifies the page and then still falls through to the base implementation.
		if (action.equals(POST_ACTION_BACK_BUTTON)) {
			mWebView.sendPluginResult(result, "hdJsConn.backButton", "1");
			return true;
		} else if (action.equals(POST_ACTION_MENU_BUTTON)) {
			sendMenuButton();
		}
		return super.onPostResult(action, result);
	}

	// 内置事件
	@Override
    public Object onMessage(String action, Object message) {
        Object result;
        // Back and menu are consumed here and return true. Keyboard, rotation, search and volume
        // notify the page and then still go to the base class, whose result is returned.
        if (action.equals(POST_ACTION_BACK_BUTTON)) {
            sendBackButtonResult();
            result = true;
        } else if (action.equals(POST_ACTION_MENU_BUTTON)) {
            sendMenuButton();
            result = true;
        } else {
            if (action.equals(POST_ACTION_KEYBOARD)) {
                // For keyboard, rotation and volume the message is cast to String, so a non-String
                // payload throws ClassCastException.
                sendKeyboard((String) message);
            } else if (action.equals(POST_ACTION_ROTATION)) {
                sendRotation((String) message);
            } else if (action.equals(POST_ACTION_SEARCH)) {
                sendSearchButton();
            } else if (action.equals(POST_ACTION_VOLUME_BUTTON)) {
                sendVolumeButton((String) message);
            }
            result = super.onMessage(action, message);
        }
        return result;
    }

	// 页面切回前台事件
	@Override
	public void onResume(boolean multitasking) {
		super.onResume(multitasking);
		// The base class runs first, then the page is told through hdJsConn.resume; onPause
		// mirrors this with hdJsConn.pause.
		sendResumeResult();
	}

	@Override
	// 页面切到后台事件
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);
		sendPauseResult();
	}

	@Override
	public void onDestroy() {
		Log.d("Test", "onDestroy");
		mActivityInterface.getActivity().unregisterReceiver(telephonyReceiver);
		mActivityInterface.getActivity().unregisterReceiver(networkReceiver);
	}

	public String checkInterface() {
		return GamePluginConfig.getActiveActions();
	}

	public void goToUrl(String data) {
		// Null or empty input is ignored. Otherwise the string is parsed as a URI and opened with
		// ACTION_VIEW; if no app handles it, startActivity throws ActivityNotFoundException out of
		// execute.
		if (!TextUtils.isEmpty(data)) {
			Uri uri = Uri.parse(data);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mActivityInterface.getActivity().startActivity(intent);
		}
	}

	public void backToApp() {
		mActivityInterface.onCloseApp();
	}

	/**********************************截屏***********************************/

	/**
	 * 截屏
	 * 请求截屏存储权限
	 * @param activity
	 */
	private void checkScreenShot(final Activity activity) {
		Log.i("hywlapk","screenshot ....");
		// The screenshot is attempted whether the permission is already held, granted after the
		// request, or denied. On denial the file write may fail, and that exception is caught and
		// printed inside screenshot.
		if (PermissionsUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			screenshot(activity);
		} else {
			PermissionsUtil.requestPermission(activity, new PermissionListener() {
				@Override
				public void permissionGranted(@NonNull String[] permissions) {
					screenshot(activity);
				}
				@Override
				public void permissionDenied(@NonNull String[] permissions) {
					screenshot(activity);
				}
			}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
	}
	// 调用截屏
	private void screenshot(Activity activity) {
		// 获取屏幕
		try {
			Bitmap bmp = getScreenBitmap(activity);
			if (bmp == null) {
				Log.i("hywlapk","screenshot bitmap null");
			} else {
				Log.i("hywlapk","screenshot bitmap saving...");
				String sdcardPath = Environment.getExternalStorageDirectory()
						.getPath();
				// The name is the external storage root, then "hygame_", the current epoch
				// milliseconds and ".png". Two shots in the same millisecond therefore resolve to
				// one path.
				String fileName = sdcardPath + File.separator + "hygame_"
						+ System.currentTimeMillis()
						+ ".png";
				File file = new File(fileName);
				FileOutputStream fout = new FileOutputStream(fileName);
				// PNG is lossless, so the quality argument 100 does not change the output.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fout);
				fout.flush();
				fout.close();
				// A copy is also inserted into the MediaStore images collection, and the scan
				// broadcast below asks the media scanner to index the original path too.
				MediaStore.Images.Media.insertImage(activity.getContentResolver(),fileName, file.getName(), null);
				// The toast checks only that the file exists. Any exception earlier in the block
				// skips the toast and everything after it, and the catch below swallows it.
				if (file.exists()) {
					Toast.makeText(activity, "账号已截图保存", Toast.LENGTH_SHORT).show();
				}
				activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+fileName)));

				Log.i("hywlapk","screenshot bitmap save");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Android获取一个用于截图的bitmap
	private Bitmap getScreenBitmap(Activity activity) {
		// 获取Activity中的根视图
		View view = activity.getWindow().getDecorView();
		// The decor view's drawing cache is tried first. It can return null, for example when the
		// view exceeds the maximum cache size, and then the view is drawn by hand into a new
		// bitmap.
		view.setDrawingCacheEnabled(true);
		// 构建绘图缓存
		view.buildDrawingCache();
		// 获取bitmap
		Bitmap bitmap = view.getDrawingCache();
		if (bitmap != null) {
			return bitmap;
		}
		// The size comes from the laid-out size, then the measured size, then the display metrics.
		// Example: a decor view still at 0x0 but measured at 1080x1920 yields a 1080x1920
		// ARGB_8888 bitmap of 1080*1920*4 = 8,294,400 bytes.
		int width = 0;
		int height = 0;
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			width = view.getWidth();
			height = view.getHeight();
		} else if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
			width = view.getMeasuredWidth();
			height = view.getMeasuredHeight();
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
			height = dm.heightPixels;
		}
		// 获取bitmap
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/******************************广播接收者接收通话状态，网络状态**********************************/
	private void initTelephonyReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

		this.telephonyReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null) {
					return;
				}

				// Ringing and off-hook both report a call start, and idle reports a call end.
				// Broadcasts without EXTRA_STATE, or with any other state, send nothing.
				if (intent.getAction().equals(
						TelephonyManager.ACTION_PHONE_STATE_CHANGED)
						&& intent.hasExtra(TelephonyManager.EXTRA_STATE)) {
					String extraData = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
					if (extraData.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
						sendStartCallButton();
					} else if (extraData
							.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
						sendStartCallButton();
					} else if (extraData
							.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
						sendEndCallButton();
					}
				}
			}
		};

		mActivityInterface.getActivity().registerReceiver(
				this.telephonyReceiver, intentFilter);
	}

	private void initNetworkReceiver() {
		this.connectivityManager = (ConnectivityManager) mActivityInterface
				.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The null check stops a repeated call from registering a second receiver.
		if (this.networkReceiver == null) {
			this.networkReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Each broadcast re-reads the current active network instead of the intent's
					// extras, so the page gets the state at delivery time.
					updateConnectionInfo(connectivityManager.getActiveNetworkInfo());
					
				}
			};
			this.mActivityInterface.getActivity().registerReceiver(
					this.networkReceiver, intentFilter);
		} 
	}

	private void updateConnectionInfo(NetworkInfo info) {
		// A type of "none" sends hdJsConn.offline with an empty payload; any other type string
		// becomes the hdJsConn.online payload.
		String type = getConnectionInfo(info);
		if (type.equals("none")) {
			// { 当前网络不可用，这里做相应的处理 }
			sendOffline();

		} else {
			sendOnline(type);
		}
	}

	private String getConnectionInfo(NetworkInfo info) {
		// The result stays "none" for a null NetworkInfo, which means no active network, or for a
		// network that is not connected. Only a connected network is passed to
		// CommonUtils.getType.
		String type = "none";
		if (info != null) {
			if (!info.isConnected()) {
				type = "none";

			} else {
				type = CommonUtils.getType(info);
				// {网络处于可用状态 }
			}
		}

		return type;
	}

	// android手机返回键事件
	private void sendBackButtonResult() {
		// Every send helper below follows this shape: a SUCCESS AppResult carrying the payload,
		// delivered through mWebView.sendPluginResult to the named hdJsConn callback with the same
		// third argument "1".
		AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");
		mWebView.sendPluginResult(result, "hdJsConn.backButton", "1");
	}
	
	//android手机切换到前台
	private void sendResumeResult() {
		AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");
		mWebView.sendPluginResult(result, "hdJsConn.resume", "1");
	}

	// android手机切换到后台后执行
	private void sendPauseResult() {
		AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");
		mWebView.sendPluginResult(result, "hdJsConn.pause", "1");

	}

	// android手机结束通话
	private void sendEndCallButton() {
		AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");
		mWebView.sendPluginResult(result, "hdJsConn.endCallButton", "1");
	}

	// android手机开始通话
	private void sendStartCallButton() {
		AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");
		mWebView.sendPluginResult(result, "hdJsConn.startCallButton", "1");
	}

	// android手机菜单按钮后执行
	private void sendMenuButton() {
		AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");
		mWebView.sendPluginResult(result, "hdJsConn.menuButton", "1");
	}

	// 手机处于离线状态
	private void sendOffline() {
		AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");
		mWebView.sendPluginResult(result, "hdJsConn.offline", "1");
	}

	// 手机处于联网状态
	private void sendOnline(String data) {
		// The payload is the type string from getConnectionInfo; the "none" case never reaches
		// here because updateConnectionInfo routes it to sendOffline.
		AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, data);
		mWebView.sendPluginResult(result, "hdJsConn.online", "1");
	}

	// android虚拟键盘事件监听
	private void sendKeyboard(String data) {
		// data is the String message that onMessage received for the keyboard action, forwarded
		// unchanged.
		AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, data);
		mWebView.sendPluginResult(result, "hdJsConn.keyboard", "1");
	}

	// android旋转事件监听
	private void sendRotation(String data) {
		// data is the rotation message from onMessage, forwarded unchanged to hdJsConn.rotation.
		AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, data);
		mWebView.sendPluginResult(result, "hdJsConn.rotation", "1");
	}

	// android查询按钮事件监听
	private void sendSearchButton() {
		AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, "");
		mWebView.sendPluginResult(result, "hdJsConn.searchButton", "1");
	}

	// android音量按钮事件监听
	private void sendVolumeButton(String data) {
		// data is the volume message from onMessage, forwarded unchanged to hdJsConn.volumeButton.
		AppResult result = new AppResult(GamePluginResult.Status.SUCCESS, data);
		mWebView.sendPluginResult(result, "hdJsConn.volumeButton", "1");
	}

}
