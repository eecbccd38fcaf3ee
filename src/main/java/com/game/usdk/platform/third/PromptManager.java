/*
 * Shows anti-addiction notice dialogs. The pay and login prompts show a single dialog at once,
 * while showPromptAntiAddiction resets a counter and starts a Timer that alternates two playtime
 * notices on the Activity's UI thread. initTimer, startTimer and cancelTimer share timer,
 * timerTask and timerRun: a task is built only when none exists and scheduled only when not
 * running, so a repeat call while running only resets the counter and context. After cancelTimer
 * stops everything on the eleventh tick, a new call builds a fresh timer.
 */
package com.game.usdk.platform.third;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.usdk.manager.AntiAddictionManager;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.Timer;
import java.util.TimerTask;

public class PromptManager{

    private static Context mContext;
    private static String mContent;
    private static boolean timerRun = false;
    private static int promptTimes = 0;
    private Timer timer;
    private TimerTask timerTask;
    private static PromptManager instance = null;

    private PromptManager() {
    }

    /**
     * The method is synchronized, so concurrent first calls still create just one instance.
     */
    public static synchronized PromptManager getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new  PromptManager();
                }
            }
        }
        return instance;
    }

    /**
     * Resetting to 0 restarts the alternation, and a running timer keeps its schedule.
     */
    public synchronized void showPromptAntiAddiction(Context context) {
        mContext = context;
        promptTimes = 0;
        initTimer(context);
        startTimer();
    }

    public void showPromptCannotPay(Context context) {
        showDialog(context, "提示", "根据健康系统限制，您暂时无法进行充值/购买行为，谢谢您的理解");
    }

    public void showPromptCannotLogin(Context context) {
        mContext = context;
        showDialog(context, "游戏温馨提示", "根据监控系统限制，由于您是未成年玩家，每天22:00~次日8:00无法登录游戏，请注意休息。");
    }

    public static void writeLog(String log) {
        LoggerU.i("[tencentsdk] ==> " + log);
    }

    private void initTimer(final Context context){
        if (timer == null && timerTask == null) {
            timer = new Timer();
            timerTask = new TimerTask(){
                public void run() {
                    try {
                        promptTimes ++;
                        // Odd ticks show the one-hour notice and even ticks the 1.5-hour notice,
                        // e.g. tick 1 at 2 s, tick 2 at 32 s. Timer runs on a background thread,
                        // so dialogs go through runOnUiThread; a non-Activity context makes the
                        // cast throw, caught below, skipping the rest of that tick including the
                        // stop check.
                        if (promptTimes%2 == 1){
                            writeLog("promptTimes = 1");
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Uses mContext, not the captured context, so a later
                                    // showPromptAntiAddiction or showPromptCannotLogin changes
                                    // which context builds this dialog.
                                    showDialog(mContext, "游戏温馨提示", "根据监控系统限制，由于您是未成年玩家，非节假日仅能游戏1.5小时，今天您已经游戏1小时，请注意休息。");
                                }
                            });
                        } else if (promptTimes%2 == 0){
                            writeLog("promptTimes = 2");
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDialog(mContext, "游戏温馨提示", "根据监控系统限制，由于您是未成年玩家，非节假日仅能游戏1.5小时，今天您已经游戏1.5小时，不能继续游戏，请注意休息。");
                                }
                            });
                        }
                        // Tick 11 comes at 2 + 10 × 30 = 302 s, shows the one-hour notice, then
                        // stops the timer.
                        if (promptTimes == 11){
                            cancelTimer();
                        }
                        writeLog(" getPayResult type: ,timerTask :");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    /**
     * Both references are cleared because a cancelled java.util.Timer cannot schedule again;
     * initTimer then builds new ones.
     */
    private synchronized void cancelTimer() {
        if (timer != null && timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            timer.cancel();
            timer = null;
            timerRun = false;
        }
    }

    private void startTimer(){
        if (!timerRun && timer != null && timerTask != null) {
            timerRun = true;
            // First run after 2 s, then every 30 s with fixed-delay timing, so slow ticks push
            // later ones back.
            timer.schedule(timerTask, 2 * 1000, 30 * 1000);
        }
    }

    private void showDialog(final Context context, String title, String content){
        TextView customTitle = new TextView(context);
        customTitle.setText(title);
        customTitle.setPadding(10, 35, 10, 10);
        customTitle.setGravity(Gravity.CENTER);
        customTitle.setTextColor(Color.DKGRAY);
        customTitle.setTextSize(18);

        TextView msg = new TextView(context);
        msg.setText(content);
        msg.setPadding(10, 35, 10,10);
        msg.setGravity(Gravity.LEFT);
        msg.setTextColor(Color.BLACK);
        msg.setTextSize(16);
        AlertDialog normalDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setView(msg)
                .setCustomTitle(customTitle)
                .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //用户点击取消按钮
                    }
                }).create();
        // Buttons only exist once the dialog is shown, so styling must follow show().
        normalDialog.show();
        // Any missing button or divider view throws inside this block and is caught, leaving the
        // dialog shown with default styling.
        try{
            Button btnNeutral = normalDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            btnNeutral.setTextColor(Color.BLUE);
            btnNeutral.setTextSize(16);

            Button btnNegative = normalDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            btnNegative.setTextColor(Color.GRAY);
            btnNegative.setTextSize(16);

            // Looks the platform title divider up by name; some themes may not have one.
            int resourceId = normalDialog.getContext().getResources().getIdentifier("android:id/titleDivider",null,null);
            TextView tv = normalDialog.findViewById(resourceId);
            tv.setBackgroundColor(Color.TRANSPARENT);
            tv.setVisibility(View.VISIBLE);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

}
