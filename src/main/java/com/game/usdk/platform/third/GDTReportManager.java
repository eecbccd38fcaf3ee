/*
 * Forwards app events (app start, purchase, add-to-cart, registration) to the GDTAction library
 * through one shared instance. init must run first: it copies the action set id and secret into
 * TencentConfig and sets the static isGDTInit flag, which each public report method checks before
 * calling GDTAction.logAction. The context from the latest getInstance call is kept statically and
 * used for the device id in reportGDTPayNumData. reportAppStart also captures a PermissionManager
 * when handed an Activity, and on API 23+ the start event depends on it.
 */
package com.game.usdk.platform.third;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.game.usdk.platform.TencentConfig;
import com.game.usdk.xutils.tools.PermissionManager;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.qq.gdt.action.GDTAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GDTReportManager {

	private static GDTReportManager _instance;
	private static Context mContext;
	public static boolean isGDTInit = false;


	private PermissionManager permissionManager;

	private GDTReportManager(Context context) {
	}

	public static GDTReportManager getInstance(Context context) {
		// Overwritten on every call, even once the instance exists, so the newest caller's context
		// is the one later reports use.
		mContext = context;
		if (_instance == null) {
			_instance = new GDTReportManager(context);
		}
		return _instance;
	}

	public void writeLog(String log) {
		LoggerU.i( "[GDTData] "
				+ log);
	}

	/**
	 * 初始化广点通数据
	 * 
	 */
	public void init(Application app, String ACTION_SET_ID, String APP_SECRET_KEY) {
		writeLog(" GDT init");
		try {
			// A null or empty value for either argument leaves reporting off and resets the flag
			// to false.
			if (ACTION_SET_ID == null || APP_SECRET_KEY == null || ACTION_SET_ID.equals("")|| APP_SECRET_KEY.equals("")) {
				LoggerU.e("Tencent ActionID not config, GDT be ignore ! ");
				isGDTInit = false;
			} else {
				TencentConfig.USER_ACTION_SET_ID = ACTION_SET_ID;
				TencentConfig.APP_SECRET_KEY = APP_SECRET_KEY;
				isGDTInit = true;
				GDTAction.init(app, TencentConfig.USER_ACTION_SET_ID, TencentConfig.APP_SECRET_KEY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void reportAppStart(Context context) {
		writeLog("reportAppStart："+isGDTInit);
		// A non-Activity context leaves the field as a previous call set it, or null.
		if(context instanceof Activity) {
			permissionManager = PermissionManager.getInstance((Activity) context);
		}
		if (isGDTInit) {
			// From API 23 the start event goes through the permission check, whose exceptions are
			// dropped without logging; older versions log it directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				try {
					checkAndRequestPermission();
				} catch (Exception e) {

				}
			} else {
				try {
					GDTAction.logAction("START_APP");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}
	
	public void reportGDTPayData(){
		writeLog("reportGDTPayData:"+isGDTInit);
		if(isGDTInit){
			try {
				JSONObject actionParam = new JSONObject();
				actionParam.put("price", 0);
				actionParam.put("name", "");
				GDTAction.logAction("PURCHASE",actionParam);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void reportGDTPayNumData(){
		writeLog("reportGDTPayData:"+isGDTInit);
		if(isGDTInit){
			try {
				JSONObject actionParam = new JSONObject();
				// The id comes from mContext, so getInstance must have been given a usable context
				// first.
				actionParam.put("outer_action_id", CommonUtils.getUnionDeviceId(mContext));//外部行为ID
				GDTAction.logAction("ADD_TO_CART",actionParam);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void reportGDTRegisterData(String openid) {
		writeLog("reportGDTRegisterData:"+isGDTInit+":"+openid);
		if(isGDTInit){
			try {
				JSONObject actionParam = new JSONObject();
				actionParam.put("outer_action_id", openid);//外部行为ID
				GDTAction.logAction("REGISTER",actionParam);
				writeLog("reportGDTRegisterData:发送完成");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@TargetApi(23)
	private void checkAndRequestPermission() {
		List<String> lackedPermission = new ArrayList<String>();

		// With no PermissionManager, because no Activity was ever passed in, START_APP is not
		// logged at all.
		if(permissionManager != null) {
			if (permissionManager.lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
				lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
			}
			// Only READ_PHONE_STATE can be added, so an empty list means it is already granted;
			// nothing here asks the user for it.
			if (lackedPermission.size() == 0) {
				GDTAction.logAction("START_APP");
			}
		}
	}


	/**
	 * An empty array yields true; the first denied entry returns false.
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}
}
