/*
 * Maps the game SDK's Platform contract onto the SQGamesSDK singleton: init, login, payment,
 * logout, role reporting, an exit prompt and forwarding of activity lifecycle events. A successful
 * login becomes a GameUPlatformUser and is passed to the inherited loginVerifyToken. A return to
 * the SDK's login view is reported as a logout on the inherited switchAccountListener. Every SDK
 * call casts a context to Activity, and reportData and the lifecycle methods use the
 * platformContext given to the constructor, so that context must be the game Activity.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.games37.h5gamessdk.SQGamesSDK;
import com.games37.h5gamessdk.SQSDKCallback;
import com.games37.h5gamessdk.model.UserInformation;
import com.games37.h5gamessdk.utils.util.CommonUtils;
import com.games37.h5gamessdk.utils.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SQPlatformSDK extends Platform {
    public static final String TAG = SQPlatformSDK.class.getSimpleName();

    public SQPlatformSDK(Context platformContext) {
        super(platformContext);
    }


    @Override
    public void initPlatform(Context context, GameUInitListener listener) {
        LoggerU.e("[SQPlatformSDK] init");
        Logger.setDebugLevel(4); //日志打印开关
        // The SDK's onCreate runs here rather than from a lifecycle override, so it runs once for
        // each initPlatform call, just before sqSDKInit.
        SQGamesSDK.getInstance().onCreate((Activity) context);//onCreate方法
        SQGamesSDK.getInstance().sqSDKInit((Activity) context, new SQSDKCallback() {
                    @Override
                    public void onSuccess(int code, Bundle bundle) {
                        listener.initSuccess();
                        Log.i(TAG, "初始化成功");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Failures reach the listener as -1, and the SDK's own code is dropped.
                        listener.initFail(-1, msg);
                        Log.e(TAG, "初始化失败：" + msg);
                    }
                }

        );

        // When the SDK sends the user back to its login view, the game hears of it through
        // switchAccountListener.logoutSuccess; nothing happens if that listener is unset or on
        // failure.
        SQGamesSDK.getInstance().sqSDKBackLoginViewListener(new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                if (switchAccountListener != null) {
                    switchAccountListener.logoutSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    public void loginPlatform(Context context, GameULoginListener listener) {
        SQGamesSDK.getInstance().sqSDKLogin((Activity) context, new SQSDKCallback() {

            @Override
            public void onSuccess(int code, Bundle bundle) {

                bundle.get("code");
                bundle.get("msg");
                // Only the app_pst entry is used, and it becomes the platform token.
                String token = bundle.getString("app_pst");
                bundle.get("expire_time");

                // The uid is only logged, while puid is set from the login account; both are read
                // from the UserInformation singleton.
                String uid = UserInformation.getInstance().getmUser().getUid();

                LoggerU.i("37SDK登录成功,uid:" + uid);

                GameUPlatformUser ptUser = new GameUPlatformUser(context);
                ptUser.setPuid(UserInformation.getInstance().getmUser().getLogin_account());
                ptUser.setPtoken(token);

                // The built user and the caller's listener are passed on to the inherited
                // loginVerifyToken.
                loginVerifyToken(context, ptUser, listener);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "登录失败：" + msg);
                // The SDK's code is replaced by -1 here as well.
                listener.loginFail(-1, msg);
            }
        });
    }

    @Override
    public void payPlatform(Context context, GameUOrder order, String moid, String data, GameUPayListener listener) {
        // data must be JSON with a paydata string, which goes to the SDK unchanged; for example
        // {"paydata":"abc"} gives "abc". Parse errors are only printed, which leaves payData
        // empty.
        LoggerU.i("sq data:" + data);
        String payData = "";
        try {
            JSONObject jsonObject = new JSONObject(data);// 支付参数
            payData = jsonObject.optString("paydata");
        } catch(JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If paydata is empty or missing, a toast is shown and the method returns without calling
        // the SDK.
        if(TextUtils.isEmpty(payData)) {
            String errorInfo = "支付参数 [payData] 异常";
            CommonUtils.showToast(context, errorInfo);
            LoggerU.e(errorInfo);
            return;
        }

        SQGamesSDK.getInstance().sqSDKGamePay((Activity) context, payData, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    public void logout(Context context, GameULogoutListener listener) {
        // The base logout runs first, then the SDK logout; its result reaches the listener only if
        // one was given, and a failure passes on the SDK's code.
        super.logout(context, listener);
        SQGamesSDK.getInstance().sqSDKLogout((Activity) context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                CommonUtils.showToast(context, "登出成功，再次点击登录将弹出登录界面");

                if (listener != null) {
                    listener.logoutSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.logoutFail(code, msg);
                }
            }
        });

    }

    @Override
    public void reportData(GameUGameData gameData) {
        // Numbers are turned into strings by concatenation; for example, a roleLevel of 12 becomes
        // "12".
        super.reportData(gameData);

        Bundle data = new Bundle();

        data.putString("serverId", gameData.getZoneId());
        data.putString("serverName", gameData.getZoneName());
        data.putString("roleId", gameData.getRoleId());
        data.putString("roleName", gameData.getRoleName());
        data.putString("roleLevel", "" + gameData.getRoleLevel());
        data.putString("balance", "" + gameData.getBalance());
        data.putString("vipLevel", "" + gameData.getVipLevel());
        // Only 1001, 1002 and 1003 add a dataType entry, each with its own value. Any other type
        // only logs a warning, and the bundle is still reported without dataType.
        switch (gameData.getDataType()) {
            case 1001:
                data.putInt("dataType", 1001);
                break;
            case 1002:
                data.putInt("dataType", 1002);
                break;
            case 1003:
                data.putInt("dataType", 1003);
                break;
            case 1004:
                LoggerU.w("data report type [GAMEDATA_TYPE_ROLE_UPDATE] don't support!");
                break;
            case 1005:
                LoggerU.w("data report type [GAMEDATA_TYPE_EXIT] don't support!");
                break;
            default:
                LoggerU.w("data report type [" + gameData.getDataType() + "] don't support!");
                break;
        }
        // The Activity used here is platformContext, not any context passed by the caller.
        SQGamesSDK.getInstance().sqSDKReportRoleInfo((Activity) platformContext, data);
    }

    @Override
    public void exit(Context context, final GameUExitListener listener) {
        // The negative button ends the game through listener.exitSuccess; the positive one only
        // dismisses the dialog, so the listener hears nothing when the player stays.
        super.exit(context, listener);
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(context);
        normalDialog.setTitle("退出游戏");
        normalDialog.setMessage("客官，不多玩一会吗？");
        normalDialog.setNegativeButton("不玩了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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

    @Override
    public void onPause() {
        super.onPause();
        SQGamesSDK.getInstance().onPause((Activity) platformContext);  //onPause方法
    }

    @Override
    public void onResume() {
        super.onResume();
        SQGamesSDK.getInstance().onResume((Activity) platformContext);   //onResume方法
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SQGamesSDK.getInstance().onDestroy((Activity) platformContext);//游戏退出时回收资源的方法
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SQGamesSDK.getInstance().onActivityResult((Activity) platformContext, requestCode, resultCode, data);  //onActivityResult方法
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // This is the only forward that does not pass the Activity.
        SQGamesSDK.getInstance().onNewIntent(newIntent);  //onNewIntent方法
    }

    @Override
    public void onStart() {
        // onStart and onStop call the SDK before the base class, the reverse of the order in the
        // other lifecycle forwards.
        SQGamesSDK.getInstance().onStart((Activity) platformContext);
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SQGamesSDK.getInstance().onRestart((Activity) platformContext);  //onRestart方法
    }

    @Override
    public void onStop() {
        SQGamesSDK.getInstance().onStop((Activity) platformContext);
        super.onStop();
    }


}
