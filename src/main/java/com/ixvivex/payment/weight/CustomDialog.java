/*
 * Replaces the progress dialog's content with the load_dialog layout, showing the text given at
 * construction in a wrap-sized box the user cannot dismiss.
 */
package com.ixvivex.payment.weight;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivex.payment.R;

/**
 * 自定义加载提示框
 */
public class CustomDialog extends ProgressDialog {
    TextView textView;
    String text;


    /**
     * Leaves text null, so the label shows nothing.
     */
    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme, String message) {
        super(context, theme);
        text = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
    }

    private void init(Context context) {
        // Neither the back key nor an outside touch closes it, so the caller must call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The layout must contain tv_load_dialog, otherwise textView is null and setText below
        // fails.
        View view = LayoutInflater.from(context).inflate(R.layout.load_dialog, null);
        textView = view.findViewById(R.id.tv_load_dialog);
        textView.setText(text);
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
    }
}
