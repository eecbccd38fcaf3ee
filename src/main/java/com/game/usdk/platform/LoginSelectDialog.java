/*
 * Shows a bottom-animated dialog with two login buttons and reports which one was tapped through
 * DialogCallback. onCreate builds the view from a layout found by name and then sets it as
 * content, so that layout and both button ids must exist under those names. A callback must be set
 * with setLoginSelectListn before either button is tapped, because onClick calls it without a
 * check.
 */
package com.game.usdk.platform;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.ResUtil;

public class LoginSelectDialog extends Dialog implements View.OnClickListener {

    private View qqLoginBtn;
    private View wxLoginBtn;

    private View rootView;

    private DialogCallback loginSelectListn;

    public LoginSelectDialog(Context context) {
        // The style id is looked up from its name at runtime, and both constructors apply that
        // same style.
        super(context, ResUtil.style(context, "Dialog.Alpha.Anim.Bottom"));
    }

    public LoginSelectDialog(Context context, int themeResId) {
        super(context, ResUtil.style(context, "Dialog.Alpha.Anim.Bottom"));
    }

    public View getRootView() {
        return rootView;
    }

    public void setLoginSelectListn(DialogCallback loginSelectListn) {
        this.loginSelectListn = loginSelectListn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setContentView because it creates rootView; with both flags
        // false, neither the back key nor a touch outside closes the dialog.
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    @Override
    protected void onStop() {
        super.onStop();
        LoggerU.i("onStop dialog ~ ");
    }


    private void initView() {
        int fatherID = ResUtil.layout(getContext(), "layout_tencent_login");
        // Inflating with a null parent gives a standalone view, which becomes the whole content of
        // the dialog.
        this.rootView = LayoutInflater.from(getContext()).inflate(fatherID, null, false);

        qqLoginBtn = findView("login_by_qq_btn");
        wxLoginBtn = findView("login_by_wx_btn");
        qqLoginBtn.setOnClickListener(this);
        wxLoginBtn.setOnClickListener(this);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // An alpha of 1 makes the whole window fully opaque.
        lp.alpha = 1f;
        getWindow().setAttributes(lp);


        setCanceledOnTouchOutside(false);
    }

    private View findView(String res) {
        return rootView.findViewById(ResUtil.view(rootView.getContext(), res));
    }


    @Override
    public void onClick(View v) {

        // Taps are matched by identity against the stored views: 1 is sent for login_by_qq_btn and
        // 2 for login_by_wx_btn.
        if (v == qqLoginBtn) {
            loginSelectListn.onLogin(1);
        } else if (v == wxLoginBtn) {
            LoggerU.i("onLogin wx ~ ");
            loginSelectListn.onLogin(2);
        }
    }

    /**
     * onDismiss is called before dismiss, so the callback runs while the dialog is still showing.
     */
    private void pop() {
        if (null != loginSelectListn) {
            loginSelectListn.onDismiss();
        }
        dismiss();
    }

    public interface DialogCallback {

        void onLogin(int type);

        void onDismiss();
    }

}
