/*
 * Shows a non-cancelable dialog near the top of the screen with a single account-switch button,
 * and passes taps on it to DialogCallback. onCreate inflates a layout found by name, wires the
 * button, places the window 50 dp below the top edge and then sets the view as content. Unlike
 * LoginSelectDialog, onClick checks for a missing callback and does nothing when none is set.
 */
package com.game.usdk.platform;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.game.usdk.xutils.tools.utils.ResUtil;
import com.game.usdk.xutils.tools.utils.ScreenUtil;

public class LoginSwitchDialog extends Dialog implements View.OnClickListener {

    private View switchBtn;
    private View rootView;

    private DialogCallback loginSwitchListn;

    public LoginSwitchDialog(Context context) {
        super(context, ResUtil.style(context, "Dialog.Alpha.Anim.Top"));
    }

    public LoginSwitchDialog(Context context, int themeResId) {
        super(context, ResUtil.style(context, "Dialog.Alpha.Anim.Top"));
    }

    public View getRootView() {
        return rootView;
    }

    public void setLoginSwitchListn(DialogCallback loginSwitchListn) {
        this.loginSwitchListn = loginSwitchListn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, since setContentView needs the rootView it creates.
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        int fatherID = ResUtil.layout(getContext(), "layout_tencent_logining");
        this.rootView = LayoutInflater.from(getContext()).inflate(fatherID, null, false);

        switchBtn = findView("btn_change_account");
        switchBtn.setOnClickListener(this);

        setCanceledOnTouchOutside(false);


        // With TOP gravity, params.y is an offset from the top edge rather than from the centre,
        // so the dialog sits 50 dp below the top, converted to pixels.
        getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.y = ScreenUtil.dip2px(getContext(), 50);
        getWindow().setAttributes(params);
    }

    private View findView(String res) {
        return rootView.findViewById(ResUtil.view(rootView.getContext(), res));
    }


    @Override
    public void onClick(View v) {

        if (v == switchBtn) {
            if (null != loginSwitchListn) {
                loginSwitchListn.onSwitchAccount();
            }
        }
    }

    /**
     * onDismiss is sent before dismiss, so the callback sees the dialog still showing.
     */
    private void pop() {
        if (null != loginSwitchListn) {
            loginSwitchListn.onDismiss();
        }
        dismiss();
    }

    public interface DialogCallback {

        void onSwitchAccount();

        void onDismiss();
    }

}
