/*
 * Connects the game SDK's platform interface to Tencent YSDK. It starts YSDK when the activity is
 * created and runs login through a select dialog (ePlatform.QQ or ePlatform.WX) and a short-lived
 * switch dialog, then turns the stored login record into a platform user for the inherited token
 * check. Payments go through MidasPay, anti-addiction instructions are shown as dialogs or web
 * popups, and activity lifecycle calls are passed on to YSDK. Results from YSDK arrive through
 * iysdkCallBack, wrapped in YSDKCallBack, and reach loginRet, executeInstruction and the pay
 * handlers. Login data is shared through the preference entry "tencent_yyb_data": saveYYBRetData
 * writes it, mapUserInfo and payPlatform read it, and letUserLogout removes it. Static flags carry
 * login and dialog state across instances and callbacks.
 */
package com.game.usdk.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.platform.pay.BaseTencentPay;
import com.game.usdk.platform.pay.MidasPay;
import com.game.usdk.platform.third.GDTReportManager;
import com.game.usdk.platform.third.PromptManager;
import com.game.usdk.xutils.tools.PermissionManager;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.ResUtil;
import com.game.usdk.xutils.tools.utils.ToastUtil;
import com.taldario.androidegret.BuildConfig;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * @Description 腾讯应用宝SDK
 */
@SuppressWarnings("deprecation")
public class TencentPlatformSDK extends Platform {

	/**
	 * Set from the inherited switchAccountListener only when initPlatform finds an app id.
	 */
	private static GameUSwitchAccountListener logoutListener;
	/**
	 * Stored by loginPlatform. While it is null, sendLoginSuccessReq sends nothing.
	 */
	private GameULoginListener loginListener;
	/**
	 * Created lazily. The 1500 ms auto-dismiss sets it back to null, so the next
	 * showLoginSwitchDialog builds a new one bound to the activity passed at that time.
	 */
	private LoginSwitchDialog loginSwitchDialog;
	/**
	 * Created once and reused for every later show. It stays bound to the activity of its first
	 * creation.
	 */
	private LoginSelectDialog loginSelectDialog;

	/**
	 * Static and overwritten by the constructor, onCreate, initPlatform and loginPlatform. Later
	 * YSDK lifecycle calls and dialogs use whichever activity was stored last.
	 */
	private static Activity activity;
	private static boolean isInit = false;
	/**
	 * Set true only in mapUserInfo after the cached login data is forwarded. Cleared by
	 * loginPlatform, logout and letUserLogout.
	 */
	private static boolean isLogin = false;
	/**
	 * Set by loginPlatform and reset by initPlatform. A successful login result calls letUserLogin
	 * only while this is true.
	 */
	private static boolean isGoLogin = false;

	/**
	 * Read from the optional YYB_DEBUG parameter. The value 1 shows PromptManager prompts on
	 * login, payment and role reports.
	 */
	public static int debugFlag = 0;
	/**
	 * Records whether the last onResume had no activity. If so, initTencentYSDK calls
	 * YSDKApi.onResume again once it has one.
	 */
	private static boolean isResumeContextNull = false;
	/**
	 * Set by login flag 3103. The next onResume while logged out clears it and reopens the login
	 * select dialog.
	 */
	private static boolean isRealNameShowing = false;
	private static String currentLoginPlatform = "";
	/**
	 * Lets only one anti-addiction dialog or popup show at a time. Each is cleared when its dialog
	 * button or popup close button is pressed.
	 */
	public static boolean mAntiAddictExecuteState = false;

	private static final String FEATURE_NAME_BBS = "bbs";
	private static final String FEATURE_NAME_VPLAYER = "vplayer";
	private static final String FEATURE_NAME_TRANSFORM = "transform";

	/**
	 * Open id of the last accepted login. saveYYBRetData compares it to tell whether the account
	 * changed.
	 */
	private static String tencent_open_id = "";
	/**
	 * Rebuilt on every initTencentYSDK call and handed to each new MidasPay.
	 */
	private static YSDKCallBack ysdkCallBack;
	public static GameUPlatformUser platformUser;
	/**
	 * Replaced on each payment. onPaySuccess acts on whichever instance was created last.
	 */
	private static BaseTencentPay payMan;

	/**
	 * Bound to the main looper and carries the auto-dismiss and hide runnables.
	 * removeCallbacksAndMessages(null) drops every pending post on it, not only the timer.
	 */
	private Handler mHandler;

	/**
	 * The context must be an Activity, or the cast below throws ClassCastException. The assignment
	 * writes the static field shared by all instances.
	 */
	public TencentPlatformSDK(Context context) {
		super(context);
		this.activity = (Activity) context;
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onCreate(Activity mActivity, Bundle savedInstanceState) {
		writeLog("onCreate !!!!! new activity：" + mActivity + ",this.activity:"
				+ this.activity);
		if (mActivity != null) {
			this.activity = mActivity;
		}
		initTencentYSDK(mActivity);
		// On the first create, YSDK is initialized again if the API level is below M or
		// READ_PHONE_STATE is already granted. Otherwise onRequestPermissionResult starts it once
		// the permission answer arrives. isInit is set in both cases, so this block runs once per
		// process.
		if (mActivity != null && !isInit) {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
				// 无需动态申请权限
				writeLog("< 6.0 直接初始化");
				initTencentYSDK(mActivity);
			} else {
				if (!PermissionManager.getInstance(mActivity).lacksPermission(
						"android.permission.READ_PHONE_STATE")) {
					writeLog(">= 6.0 初始化");
					initTencentYSDK(mActivity);
				}
			}
			isInit = true;
		}

		// Adds an attach-state listener to the decor view. It only writes log entries.
		getRealNameDialog();

	}

	/**
	 * The current thread is the main thread exactly when its Looper is the main Looper.
	 */
	public boolean isMainThread() {
		if (Looper.getMainLooper() == Looper.myLooper()) {
			return true;
		}
		return false;
	}

	/**
	 * Registration order matters. YSDKApi.onCreate comes first, then the user, bugly and
	 * anti-addiction listeners all point at one new YSDKCallBack wrapping iysdkCallBack. The
	 * launch intent is then handled so login data it carries reaches those listeners. Any
	 * exception is printed and the rest of the setup is skipped.
	 */
	private void initTencentYSDK(final Activity activity) {
		writeLog("initTencentYSDK !!!!!  activity：" + activity);
		ysdkCallBack = new YSDKCallBack(activity, iysdkCallBack);
		try {
			YSDKApi.onCreate(activity); // YSDK初始化
			// 设置拉起QQ或微信的回调
			YSDKApi.setUserListener(ysdkCallBack);
			// 设置bugly上报回调
			YSDKApi.setBuglyListener(ysdkCallBack);
			YSDKApi.handleIntent(activity.getIntent());
			// 设置防沉迷回调
			YSDKApi.setAntiAddictListener(ysdkCallBack);
			YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {

				@Override
				public void onWindowClose() {
					writeLog("setAntiRegisterWindowCloseListener");
					// Closing the anti-addiction registration window sends the user back to
					// choosing a login platform.
					showLoginSelectDialog(activity);
				}
			});
			// 设置后台防沉迷日志上报开关
			YSDKApi.setAntiAddictLogEnable(false);
			// Replays a resume that onResume could not pass on because no activity was available
			// then.
			if (isResumeContextNull) {
				YSDKApi.onResume(activity);
			}

			initYSDKOtherModule();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initYSDKOtherModule() {
		// 分享功能注册截图回调
		YSDKApi.setScreenCapturer(new IScreenImageCapturer() {

			@Override
			public Bitmap caputureImage() {
				// Captures the decor view's drawing cache and crops off the status bar, whose
				// height is the top of the visible frame. For example, with top 60 and a 1080x1920
				// display, it returns a 1080x1860 bitmap taken from row 60 down.
				View view = activity.getWindow().getDecorView();
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				Rect rect = new Rect();
				view.getWindowVisibleDisplayFrame(rect);
				int statusBarHeight = rect.top;

				WindowManager windowManager = activity.getWindowManager();
				DisplayMetrics outMetrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(outMetrics);
				int width = outMetrics.widthPixels;
				int height = outMetrics.heightPixels;
				Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0,
						statusBarHeight, width, height - statusBarHeight);
				view.destroyDrawingCache();
				view.setDrawingCacheEnabled(false);

				return bitmap;
			}
		});

		// The share callbacks only log the share type, pass-through info and, on error, the code
		// and message.
		ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
			/**
			 * 分享成功的回调
			 * 
			 * @param shareRet
			 *            成功返回信息的结构体
			 */
			@Override
			public void onSuccess(ShareRet shareRet) {
				Log.d("Share", "分享成功！  分享路径："
						+ shareRet.shareType.name() + " 透传信息："
						+ shareRet.extInfo);
			}

			/**
			 * 分享失败的回调
			 * 
			 * @param shareRet
			 *            失败返回信息的结构体
			 */
			@Override
			public void onError(ShareRet shareRet) {
				Log.d("Share", "分享失败  分享路径：" + shareRet.shareType.name()
						+ " 错误码：" + shareRet.retCode + " 错误信息："
						+ shareRet.retMsg + " 透传信息：" + shareRet.extInfo);
			}

			/**
			 * 分享取消的回调
			 * 
			 * @param shareRet
			 *            取消返回信息的结构体
			 */
			@Override
			public void onCancel(ShareRet shareRet) {
				Log.d("Share", "分享用户取消！  分享路径：" + shareRet.shareType.name()
						+ " 透传信息：" + shareRet.extInfo);
			}
		});
	}

	/**
	 * Runs every time, although the YSDK calls themselves happen in onCreate. It resets isGoLogin,
	 * ties the debug, sandbox and log level settings to BuildConfig.DEBUG (level 3 for debug, 2
	 * otherwise) and reads the app id.
	 */
	@Override
	public void initPlatform(final Context context, final GameUInitListener listener) {
		this.activity = (Activity) context;
		if (!isInit) {
		}
		isGoLogin = false;
		GameUSDKCheckList.isDebug = BuildConfig.DEBUG;
		GameUSDKCheckList.isSandbox = BuildConfig.DEBUG;
		LoggerU.setDebugLevel(BuildConfig.DEBUG ? 3 : 2);
		GameUParams params = GameUSDK.getInstance().getParams();
		// YYB_DEBUG is optional. When it is absent, debugFlag keeps its previous value, which
		// starts at 0.
		if (params != null && params.contains("YYB_DEBUG")) {
			debugFlag = params.getInt("YYB_DEBUG");
			writeLog("debugFlag => " + debugFlag);
		}
		writeLog("===== initPlatform ====== activity:" + activity);

		// With an empty GAME_QQ_APPID, only an error is logged. The listener then gets neither
		// initSuccess nor any failure call, and logoutListener stays unset.
		TencentConfig.GAME_QQ_APPID = GameUSDK.getInstance().getParams()
				.getString("GAME_QQ_APPID");
		if (TextUtils.isEmpty(TencentConfig.GAME_QQ_APPID)) {
			LoggerU.e("GAME_QQ_APPID is NOT config! please check! ");
		} else {
			writeLog("ysdk init finish!,appid:" + TencentConfig.GAME_QQ_APPID);
			listener.initSuccess();
			logoutListener = switchAccountListener;
		}
	}

	public static void writeLog(String log) {
		LoggerU.i("[tencentsdk] ==> " + log);
	}

	/**
	 * ret.type chooses the display: 1 or 2 shows a dialog with title and content, 3 shows ret.url
	 * in a popup, and any other type is ignored. Instructions that arrive while one is showing are
	 * dropped and are not reported.
	 */
	public void executeInstruction(AntiAddictRet ret) {
		writeLog("executeInstruction:" + ret.type + ", msg:" + ret.msg);
		final int modal = ret.modal;
		switch (ret.type) {
		// ret.type == 1或2：弹出提示框，显示title和content
		case 1:
		case 2:
			if (!mAntiAddictExecuteState) {
				mAntiAddictExecuteState = true;
				// The dialog cannot be cancelled, so the only way to close it is the button. That
				// button logs the user out when modal is 1 and then clears the guard flag.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
				builder.setTitle(ret.title);
				builder.setMessage(ret.content);
				builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 游戏针对需要退出的逻辑处理
						if (modal == 1) { // modal : 0：弹折叠框（点击后继续游戏），
							// 1：弹模态框（点击后退出游戏）.
							letUserLogout();
						}
						mAntiAddictExecuteState = false;
					}
				});

				builder.setCancelable(false);
				builder.show();
				// The instruction is reported as executed as soon as it is shown, with the current
				// wall-clock time in milliseconds.
				YSDKApi.reportAntiAddictExecute(ret,
						System.currentTimeMillis());
			}
			break;
		// ret.type == 3：展示ret.url对应的页面，关闭时modal==1则退出登录
		case 3:
			if (!mAntiAddictExecuteState) {
				mAntiAddictExecuteState = true;
				showPopupWindow(ret);
				YSDKApi.reportAntiAddictExecute(ret,
						System.currentTimeMillis());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Uses the same layout as showPopupWindow, but loads a fixed page, and its close button always
	 * logs the user out.
	 */
	private void showSelectLoginPopupWindow() {
		int fatherID = ResUtil.layout(activity, "pop_window_web_layout");
		View popwindowView = LayoutInflater.from(activity).inflate(fatherID,
				null, false);

		WebView webView = popwindowView.findViewById(ResUtil.view(
				popwindowView.getContext(), "pop_window_webview"));
		Button closeButton = popwindowView.findViewById(ResUtil.view(
				popwindowView.getContext(), "pop_window_close"));

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("http://www.gamesite.example");

		// The popup is a fixed 1000 by 1000 pixels whatever the screen size. Outside touches do
		// not dismiss it, so only the close button closes it.
		final PopupWindow popupWindow = new PopupWindow(popwindowView, 1000,
				1000);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				letUserLogout();
				popupWindow.dismiss();
				mAntiAddictExecuteState = false;
			}
		});

		popupWindow
				.showAtLocation(popwindowView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Shows the anti-addiction page from ret.url in a centered popup with JavaScript enabled.
	 */
	private void showPopupWindow(AntiAddictRet ret) {
		final int modal = ret.modal;

		int fatherID = ResUtil.layout(activity, "pop_window_web_layout");
		View popwindowView = LayoutInflater.from(activity).inflate(fatherID,
				null, false);

		WebView webView = popwindowView.findViewById(ResUtil.view(
				popwindowView.getContext(), "pop_window_webview"));
		Button closeButton = popwindowView.findViewById(ResUtil.view(
				popwindowView.getContext(), "pop_window_close"));

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(ret.url);

		final PopupWindow popupWindow = new PopupWindow(popwindowView, 1000,
				1000);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A modal value of 1 means closing the page also ends the session.
				if (modal == 1) {
					letUserLogout();
				}
				popupWindow.dismiss();
				mAntiAddictExecuteState = false;
			}
		});

		popupWindow
				.showAtLocation(popwindowView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Returns true only for flag 0. Every other flag shows a toast naming the cause. Most also
	 * call letUserLogout, but the missing or outdated app cases (1004, 1005, 2000, 2001) only show
	 * the toast and keep the current state.
	 */
	public boolean loginRet(UserLoginRet ret) {
		writeLog("tencent OnLoginNotify，flag:" + ret.flag);
		boolean isOpenIdUpdate = true; // openid 是否发生切换
		switch (ret.flag) {
		case 0: // 登录成功
			// The login data is always saved. letUserLogin runs only for a login started by
			// loginPlatform where the account changed or no session is active, so a token refresh
			// for the same logged-in user just updates the cache.
			isOpenIdUpdate = saveYYBRetData(ret);
			writeLog("isGoLogin:" + isGoLogin + ",isOpenIdUpdate:"
					+ isOpenIdUpdate);
			if (isGoLogin && isOpenIdUpdate) {
				letUserLogin(ret);
			}
			// Anti-addiction game start is signalled on every successful result, including the
			// ones ignored above.
			YSDKApi.setAntiAddictGameStart();
			return true;
		case 1001:
		case 2002:
			showToastTips("用户取消授权，请重试");
			letUserLogout();
			break;
		case 1002:
			showToastTips("QQ登录失败，请授权【读取设备信息】权限后重试");
			letUserLogout();
			break;
		case 1003:
			showToastTips("QQ登录异常(网络)，请重试");
			letUserLogout();
			break;
		case 1004:
			showToastTips("手机未安装手Q，请安装后重试");
			break;
		case 1005:
			showToastTips("手机手Q版本太低，请升级后重试");
			break;
		case 2000:
			showToastTips("手机未安装微信，请安装后重试");
			break;
		case 2001:
			showToastTips("手机微信版本太低，请升级后重试");
			break;
		case 2003:
			showToastTips("用户拒绝了授权，请重试");
			letUserLogout();
			break;
		case 2004:
			showToastTips("微信登录失败，请授权【设备信息】权限后重试");
			letUserLogout();
			break;
		case 3101:
			showToastTips("您的账号没有进行实名认证，请实名认证后重试！");
			letUserLogout();
			break;
		case 3103:
			showToastTips("您的账号没有进行实名认证");
			hideLoginSelectDialog();
			// Flag 3103 hides the select dialog and marks a pending real-name step. onResume uses
			// that mark to show login selection again after the user returns.
			isRealNameShowing = true;
			letUserLogout();
			break;
		case 3100:
			// The expired-login toast appears only if a session was active. The logout itself
			// always happens.
			if (isLogin) {
				showToastTips("您尚未登录或者登录已过期，请重试");
			}
			letUserLogout();
			break;
		default:
			showToastTips("您的账号没有进行实名认证，请实名认证后重试");
			letUserLogout();
			break;
		}
		return false;
	}

	private void getRealNameDialog() {
		activity.getWindow().getDecorView()
				.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

					@Override
					public void onViewDetachedFromWindow(View v) {
						writeLog("View:" + v.toString());
					}

					@Override
					public void onViewAttachedToWindow(View v) {
						writeLog("View:" + v.toString());
					}
				});
	}

	private void showToastTips(String tips) {
		CommonUtils.showToast(platformContext, tips);
	}

	/**
	 * 让用户登录
	 */
	private void letUserLogin(UserLoginRet ret) {
		// Turns a successful YSDK login into the switch dialog, whose timer then calls
		// mapUserInfo. If the record's platform maps to ePlatform.None, the user is logged out
		// with a toast instead.
		writeLog("letUserLogin ~ ");
		// A null ret becomes a fresh UserLoginRet, so the platform check below reads its default
		// value instead of throwing.
		if (ret == null) {
			ret = new UserLoginRet();
		}
		hideLoginSelectDialog();

		ePlatform platform = ePlatform.getEnum(ret.platform);
		if (platform == ePlatform.None) {
			showToastTips("登录已失效，请重新登录");
			writeLog("letUserLogin() 登录已失效，请重新登录 ");
			letUserLogout();

		} else {

			// Registers an immersive icon state listener that does nothing, then loads the icon
			// before the switch dialog is shown.
			ImmersiveIconApi.getInstance().regOnStateChangeListener(
					new OnStateChangeListener() {
						@Override
						public void onStateChange(String type, boolean isShow) {
						}
					});
			IconApi.getInstance().loadIcon();
			showLoginSwitchDialog(activity);
		}
	}

	/**
	 * Starts a login. If YSDK has no successful login record, the QQ/WX select dialog opens.
	 * Otherwise the switch dialog opens, and after 1500 ms mapUserInfo forwards the cached data
	 * unless the user switches account first. isLogin is cleared so the next result counts as a
	 * new login.
	 */
	@Override
	public void loginPlatform(Context context, GameULoginListener listener) {
		writeLog("===== loginPlatform ======");
		loginListener = listener;
		activity = (Activity) context;
		ePlatform tempPlat = getPlatform();
		writeLog("loginPlatform ePlatform:" + tempPlat.platformStr());
		isGoLogin = true;
		isLogin = false;
		if (tempPlat == ePlatform.None) {
			showLoginSelectDialog(activity);
		} else {
			showLoginSwitchDialog(activity);
		}
		if (1 == debugFlag) {
			// 登录弹窗
			PromptManager.getInstance().showPromptCannotLogin(context);
		}
	}

	/**
	 * 保存 腾讯应用宝SDK 返回数据到本地
	 * 
	 * @return openid 是否发生切换
	 */
	private boolean saveYYBRetData(UserLoginRet ret) {
		// Builds the cache from the login record. pf, pfkey, paytoken and the fixed style values
		// are stored because payment reads them back from this entry. A failed put is printed, and
		// whatever was added so far is still saved.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("platform", String.valueOf(ret.platform));
			jsonObject.put("openkey", ret.getAccessToken());
			jsonObject.put("paytoken", ret.getPayToken());
			jsonObject.put("openid", ret.open_id);
			jsonObject.put("msg", ret.msg);
			jsonObject.put("pf", ret.pf); // 支付时需要pf和pfkey
			jsonObject.put("pfkey", ret.pf_key);
			jsonObject.put("appstyle", "4");
			jsonObject.put("pagestyle", 2); // 支付的时候需要
		} catch (Exception e) {
			e.printStackTrace();
		}

		String jsonData = jsonObject.toString();
		writeLog("saveYYBRetData ：" + jsonData);
		// Overwrites any earlier cache entry. letUserLogout removes it.
		DBUtil.setString(platformContext, "tencent_yyb", "tencent_yyb_data",
				jsonData);

		// 检测 tencent_open_id 是否切换
		boolean isSameID = tencent_open_id.equals(ret.open_id);
		LoggerU.d("last_open_id:" + tencent_open_id + ",new_open_id:"
				+ ret.open_id);
		LoggerU.i("letUserLogin() ==> isSame:" + isSameID + ",isLogin:"
				+ isLogin);
		// Returns false only when the open id matches and a session is active. For example, with
		// stored id A, new id A and isLogin true, the result is false and the stored id is kept.
		// With new id B, or while logged out, it is true and B replaces A.
		boolean isOpenIdUpdate = true; // openid 是否发生切换
		if (isSameID && isLogin) {
			isOpenIdUpdate = false;
			writeLog("letUserLogin() => last open_id 无变化，忽略登录，只更新token!");
		} else {
			tencent_open_id = ret.open_id;
		}
		return isOpenIdUpdate;
	}

	/**
	 * The NewApi suppression covers Activity.isDestroyed. A null or destroyed activity stops the
	 * flow here, so mapUserInfo is never reached.
	 */
	@SuppressLint("NewApi")
	private synchronized void showLoginSwitchDialog(final Activity activity) {
		writeLog("===== showLoginSwitchDialog() ===== ");
		if (activity == null || activity.isDestroyed()) {
			LoggerU.e("=== showLoginSwitchDialog activity is NULL! === ");
			return;
		}
		hideLoginSelectDialog();
		LoggerU.d("loginSwitchDialog 为空，初始化");
		if (loginSwitchDialog == null) {
			loginSwitchDialog = new LoginSwitchDialog(activity);
			loginSwitchDialog
					.setLoginSwitchListn(new LoginSwitchDialog.DialogCallback() {
						@Override
						public void onDismiss() {
							LoggerU.d("loginDialog dismiss()");
						}

						// Switching account cancels the pending auto-dismiss, so mapUserInfo never
						// runs for the old account. It then logs out and reopens platform
						// selection.
						@Override
						public void onSwitchAccount() {
							loginSwitchDialog.dismiss();
							if (mHandler != null) {
								mHandler.removeCallbacksAndMessages(null);
							}
							letUserLogout();
							showLoginSelectDialog(activity);
						}
					});
		}
		try {
			// A failure to show the dialog is only logged. The timer below is still posted, so
			// login continues either way.
			if (loginSwitchDialog != null && !loginSwitchDialog.isShowing()) {
				loginSwitchDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerU.e("show logining dialog error!");
		}

		// After 1500 ms, the dialog is dismissed and dropped, every pending post on mHandler is
		// cleared, and the cached login is forwarded.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (loginSwitchDialog != null && loginSwitchDialog.isShowing()) {
					loginSwitchDialog.dismiss();
					loginSwitchDialog = null;
				}
				if (mHandler != null) {
					mHandler.removeCallbacksAndMessages(null);
				}
				mapUserInfo(activity);
			}
		}, 1500);
	}

	/**
	 * An empty cache means no login data to forward: a toast is shown and isLogin stays false.
	 * Otherwise the data is sent for verification, the session is marked active, the floating icon
	 * is shown and, for a new open id, a registration report is made.
	 */
	private void mapUserInfo(Context context) {
		writeLog("=====mapUserInfo()======");
		String cacheYYBData = DBUtil.getString(context, "tencent_yyb",
				"tencent_yyb_data");
		if (TextUtils.isEmpty(cacheYYBData)) {
			ToastUtil.toast(context, "获取用户信息失败，重新登录试试吧~");
			LoggerU.e("注意：mapUserInfo() 获取用户信息失败");
		} else {
			LoggerU.e("测试回调，腾讯回调成功");

			sendLoginSuccessReq(cacheYYBData);

			isLogin = true;

			try {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Showing the popup view must happen on the UI thread, so it is posted
						// through runOnUiThread.
						IconApi.getInstance().showPopView(0x33);
						// 显示浮标
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 注册回调
			try {
				// The stored list of open ids is one comma-joined string checked with contains.
				// For example, ",A" with new id B reports B and stores ",A,B". A repeat of A
				// reports nothing.
				String openIds = DBUtil.getString(context, "tencent_yyb",
						"yyb_openid");
				if (!openIds.contains(tencent_open_id)) {
					GDTReportManager.getInstance(context)
							.reportGDTRegisterData(tencent_open_id);
					DBUtil.setString(context, "tencent_yyb", "yyb_openid",
							openIds + "," + tencent_open_id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 登录成功后 通知服务器 */
	private void sendLoginSuccessReq(String cacheYYBData) {
		// 通知服务器
		currentLoginPlatform = getPlatform().platformStr(); // wx qq
		// currentLoginPlatform is refreshed from the YSDK login record even when no listener is
		// set. Without a listener, no platform user is built.
		if (loginListener != null) {
			writeLog("sendLoginSuccessReq() , currentLoginPlatform:"
					+ currentLoginPlatform + ", cacheYYBData:" + cacheYYBData);
			// If the cached JSON cannot be parsed, openid and openkey stay empty strings and the
			// platform user is still built and verified with them.
			String openid = "", openkey = "";
			try {
				try {
					org.json.JSONObject jobj = new org.json.JSONObject(
							cacheYYBData);
					openkey = jobj.optString("openkey");
					openid = jobj.optString("openid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				platformUser = new GameUPlatformUser(platformContext);
				platformUser.setPtoken(openkey);
				platformUser.setPuid(openid);
				platformUser.setPuname("");
				org.json.JSONObject obj = new org.json.JSONObject();
				// The login type and the full cached login data are packed into one JSON string.
				// That string becomes both the user's pdata and the inherited payExtData used
				// later by payment.
				obj.put("login_type", currentLoginPlatform + "");
				// 组合数据到下一环节支付中
				obj.put("yyb_data", cacheYYBData + "");
				platformUser.setPdata(obj.toString());

				payExtData = obj.toString();
				writeLog("set payExtData:" + payExtData);

				// Verification and the login listener's outcome are left to the inherited
				// loginVerifyToken.
				loginVerifyToken(platformContext, platformUser, loginListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads YSDK's stored login record. It maps a platform only when the record's flag is 0, and
	 * returns ePlatform.None otherwise.
	 */
	private ePlatform getPlatform() {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		writeLog("=== getPlatform():\n" + ret.toString());
		return ret.flag == 0 ? ePlatform.getEnum(ret.platform) : ePlatform.None;
	}

	/**
	 * Login type 1 calls YSDKApi.login for ePlatform.QQ, and any other type for ePlatform.WX. The
	 * result comes back through ysdkCallBack into loginRet.
	 */
	private synchronized void showLoginSelectDialog(final Activity activity) {
		writeLog("===== showLoginSelectDialog() ===== ");
		if (loginSelectDialog == null) {
			loginSelectDialog = new LoginSelectDialog(activity);
			loginSelectDialog
					.setLoginSelectListn(new LoginSelectDialog.DialogCallback() {
						@Override
						public void onDismiss() {
						}

						@Override
						public void onLogin(int type) {
							// 调用登录：
							if (type == 1) { // QQ登录
								YSDKApi.login(ePlatform.QQ);
							} else { // 微信登录
								YSDKApi.login(ePlatform.WX);
							}
						}
					});
		}
		if (loginSelectDialog != null) {
			loginSelectDialog.show();
		}
	}

	/**
	 * Posts the dismissal to the main looper, so callers on any thread dismiss on the main thread.
	 * A dialog that is not showing is left alone.
	 */
	public synchronized void hideLoginSelectDialog() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (loginSelectDialog != null
							&& loginSelectDialog.isShowing()) {
						loginSelectDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Holds pay_data from the last payPlatform call. It is reset to empty at the start of each
	 * call.
	 */
	private String payData = "";

	/**
	 * 支付
	 */
	@Override
	public void payPlatform(final Context context, GameUOrder order, String moid,
			String data, GameUPayListener listener) {
		// data must be a JSON object with a pay_data string. A parse failure or a missing value is
		// printed and leaves payData empty.
		writeLog("===== payPlatform ======");
		writeLog("payPlatform resp ext data:" + data);

		payData = "";
		try {
			JSONObject jsonData = JSON.parseObject(data);
			payData = jsonData.getString("pay_data");
			writeLog("parse get payData:" + payData);
		} catch (com.alibaba.fastjson.JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing pay_data value or an unreadable answer leaves payData empty and stops payment
		// here, with only a log entry.
		if (TextUtils.isEmpty(payData)) {
			String errorInfo = "支付参数 [payData] 异常";
			writeLog(errorInfo);
		} else {
			// A new MidasPay is built for each payment. It is given the current callback,
			// listener, platform user, moid, cached login data and login platform before pay is
			// called.
			String cacheYYBData = DBUtil.getString(context, "tencent_yyb",
					"tencent_yyb_data");
			payMan = new MidasPay(context);
			((MidasPay) payMan).setYSDKCallBack(ysdkCallBack);
			payMan.setPayListener(listener);
			payMan.setPlatformUser(platformUser);
			((MidasPay) payMan).setMoid(moid);
			((MidasPay) payMan).setYYBCachePaydata(cacheYYBData);
			((MidasPay) payMan).setCurrentLoginPlatform(currentLoginPlatform);

			if (1 == debugFlag) {
				// 支付提示弹窗
				PromptManager.getInstance().showPromptCannotPay(context);
			}
			payMan.pay(order, payData);
		}
	}

	@Override
	public void logout(Context context, GameULogoutListener listener) {
		// Unlike letUserLogout, this keeps the cached login data. It also reports logoutSuccess at
		// once, without waiting for YSDK.
		super.logout(context, listener);
		isLogin = false;
		YSDKApi.logout();
		listener.logoutSuccess();
	}

	/**
	 * 登录成场景下的注销退出
	 */
	public void letUserLogout() {
		// Ends the session locally and in YSDK, deletes the cached login data and signals
		// anti-addiction game end. tencent_open_id is kept, but isLogin is now false, so the next
		// login still counts as new.
		isLogin = false;
		YSDKApi.logout();
		DBUtil.remove(platformContext, "tencent_yyb", "tencent_yyb_data");
		YSDKApi.setAntiAddictGameEnd();
	}

	@Override
	public void reportData(GameUGameData gameData) {
		super.reportData(gameData);
		writeLog("start reportData" + gameData.toString());
		// Only data types 1002, 1003 and 1004 are sent to YSDK as role info. Every other type is
		// logged and ignored.
		if (gameData.getDataType() == 1003
				|| gameData.getDataType() == 1002
				|| gameData.getDataType() == 1004) {
			if (1 == debugFlag) {
				// 防沉迷提示弹窗
				PromptManager.getInstance().showPromptAntiAddiction(
						platformContext);
			}
			// Times stay 0 when missing, empty or unparsable.
			long roleCTime = 0;
			long roleLevelMTime = 0;

			String strRoleCTime = gameData.getRoleCTime();
			if (strRoleCTime != null && !strRoleCTime.isEmpty()) {
				try {
					// Any fractional part is cut off before parsing. For example, "12345.67"
					// becomes 12345, while "abc" throws NumberFormatException, which is caught and
					// leaves 0.
					if (strRoleCTime.contains(".")) {
						roleCTime = Long.parseLong(strRoleCTime.split("\\.")[0]);
					} else {
						roleCTime = Long.parseLong(strRoleCTime);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			String strRoleLevelMTime = gameData.getRoleLevelMTime();
			if (strRoleLevelMTime != null && !strRoleLevelMTime.isEmpty()) {
				try {
					if (strRoleLevelMTime.contains(".")) {
						roleLevelMTime = Long.parseLong(strRoleLevelMTime
								.split("\\.")[0]);
					} else {
						roleLevelMTime = Long.parseLong(strRoleLevelMTime);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			YSDKApi.reportGameRoleInfo(gameData.getZoneId(),
					gameData.getZoneName(), gameData.getRoleId(),
					gameData.getRoleName(), roleCTime, gameData.getRoleLevel(),
					roleLevelMTime, null);

		} else {
			writeLog("data type :" + gameData.getDataType() + ",ignore!");
		}
	}

	@Override
	public void performFeature(int type, GameUGoPageListener listener) {
		// Types 1 to 3 each open one immersive icon feature. Any other type is only logged.
		super.performFeature(type, listener);
		LoggerU.e("performFeature 支持类型：" + type);
		if (type == 1) {// 论坛
			ImmersiveIconApi.getInstance().performFeature(FEATURE_NAME_BBS);
		} else if (type == 2) { // 玩家视频
			ImmersiveIconApi.getInstance().performFeature(FEATURE_NAME_VPLAYER);
		} else if (type == 3) { // 创作平台入口
			ImmersiveIconApi.getInstance().performFeature(
					FEATURE_NAME_TRANSFORM);
		} else {
			LoggerU.e("performFeature 暂不支持类型：" + type);
		}
	}

	@Override
	public void exit(Context context, final GameUExitListener listener) {
		super.exit(context, listener);
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
		normalDialog.setTitle("退出游戏");
		normalDialog.setMessage("客官，不多玩一会吗？");
		normalDialog.setNegativeButton("不玩了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// YSDK is destroyed before the game is told to exit. Choosing "继续玩" only
						// closes the dialog.
						YSDKApi.onDestroy(activity);
						listener.exitSuccess();
					}
				});
		normalDialog.setPositiveButton("继续玩",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// 显示
		normalDialog.show();
	}

	/** ----------------------- 生命周期回调 ---------- */

	@Override
	public void onPause() {
		super.onPause();
		writeLog("onPause~:" + this.activity);
		YSDKApi.onPause(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		writeLog("onResume~:" + this.activity);
		// Remembers a resume with no activity so initTencentYSDK can replay it later.
		isResumeContextNull = activity == null;
		if (!isResumeContextNull) {
			try {
				GDTReportManager.getInstance(activity).reportAppStart(activity);
				YSDKApi.onResume(activity);
				// Reopens platform selection after a real-name prompt (flag 3103) once the user
				// returns while still logged out.
				if (!isLogin && isRealNameShowing) {
					isRealNameShowing = false;
					showLoginSelectDialog(activity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		writeLog("onDestroy~" + this.activity);
		super.onDestroy();
		YSDKApi.onDestroy(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		writeLog("onActivityResult~ requestCode" + requestCode + ",resultCode:"
				+ resultCode);
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		writeLog("onNewIntent~");
		super.onNewIntent(newIntent);
		YSDKApi.handleIntent(newIntent);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		writeLog("onRestart~");
		YSDKApi.onRestart(activity);
	}

	@Override
	public void onStop() {
		writeLog("onStop~");
		// YSDK is stopped before the base class, while onDestroy calls the base class first.
		YSDKApi.onStop(activity);
		super.onStop();
	}

	/**
	 * 多权限申请回调
	 */
	@Override
	public void onRequestPermissionResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Initialization runs whenever READ_PHONE_STATE appears among the requested permissions,
		// whatever grantResults holds. platformContext must be an Activity for the cast to
		// succeed.
		List permissionsList = Arrays.asList(permissions);
		writeLog("permissionsList：" + Arrays.toString(permissions));
		int indexOfPhoneState = permissionsList
				.indexOf("android.permission.READ_PHONE_STATE");
		if (indexOfPhoneState >= 0) {
			initTencentYSDK((Activity) platformContext);
		}
		super.onRequestPermissionResult(requestCode, permissions, grantResults);
	}

	/* YSDK登录、支付、防沉迷回调 */
	public IYSDKCallBack iysdkCallBack = new IYSDKCallBack() {
		@Override
		public void onLoginSuccess(UserLoginRet userLoginRet) {
			writeLog("iysdkCallBack onLoginSuccess(),isGoLogin:" + isGoLogin
					+ "\n,ret:" + userLoginRet.toString());
			// Every login result goes to loginRet, which decides what to do from ret.flag.
			loginRet(userLoginRet);
		}

		@Override
		public void onLogout(String s) {
			// 注销流程使用
			if (isGoLogin && isLogin) {// 没有登录成功就不必退出。
				// A YSDK logout ends the local session only for a login that started through
				// loginPlatform and completed.
				letUserLogout();
			}
		}

		@Override
		public void onPaySuccess(PayRet payRet) {
			if (payRet != null) {
				writeLog("onPaySuccess:" + payRet.payChannel);
				// The pay channel is stored in a static MidasPay field, which the next payment
				// overwrites.
				MidasPay.payChannel = String.valueOf(payRet.payChannel);
			}
			// 支付请求，将订单ID送到服务器下单验证
			if (payMan instanceof MidasPay) {
				((MidasPay) payMan)._payOfDeductRequest(platformContext);
			} else {
				writeLog("tencent onPaySuccess but pay request be ignore! payMan:"
						+ payMan);
			}

			// The pay reports are made even when no MidasPay is present to send the deduct
			// request.
			GDTReportManager.getInstance(platformContext)
					.reportGDTPayNumData();
			GDTReportManager.getInstance(platformContext).reportGDTPayData();
		}

		@Override
		public void onPayFail(String errMsg) {
			writeLog("onPayFail:" + errMsg);
		}

		@Override
		public void onExecuteInstruction(AntiAddictRet antiAddictRet) {
			// Anti-addiction instructions from YSDK go straight to executeInstruction, which
			// chooses a dialog or popup from the instruction type.
			executeInstruction(antiAddictRet);
			writeLog("onPayFail:");
		}
	};

}
