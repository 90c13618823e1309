/*
 * Shows a view supplied by the caller as a full-width sheet anchored to the bottom of the screen,
 * with the bottomDialog style and a slide-up animation. The constructor decides whether the back
 * key and touches outside may cancel it.
 */
package com.ixvivex.payment.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivex.payment.R;

/**
 * 自定义Dialog
 * 点击出现底部条目
 */
public class ButtomDialogView extends Dialog {

    private Context context;//上下文
    private View view;//条目布局
    private boolean iscancelable;//点击返回键是否消失
    private boolean isBackCanCelable;//点击灰色区域是否消失

    public ButtomDialogView(Context context, View view, boolean isCancelable, boolean isBackCanCelable) {
        //对Dialog进行一系列初始化，并设置样式
        super(context, R.style.bottomDialog);
        this.context = context;
        this.view = view;
        this.iscancelable = isCancelable;
        this.isBackCanCelable = isBackCanCelable;
    }

    /**
     * 这里用了一个自定义View然后添加到Dialog里，正常情况还有直接在布局中添加生成对应条目直接使用
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These settings run in onCreate, the first time the dialog is shown, so the stored view
        // and flags take effect then rather than at construction.
        super.onCreate(savedInstanceState);

        //填充布局
        this.setContentView(view);
        this.setCancelable(iscancelable);//点击返回键是否消失
        this.setCanceledOnTouchOutside(isBackCanCelable);//点击灰色区域是否消失
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); //设置对话框从BOTTOM出现
        dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);//设置底部弹出动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The copied attributes only apply once passed back through setAttributes below.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽为填写父布局
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高为包裹内容
        dialogWindow.setAttributes(lp);
    }
}
