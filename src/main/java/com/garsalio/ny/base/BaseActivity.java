/*
 * Gives every screen the same start-up and one shared loading dialog. onCreate stores the activity
 * as mContext and calls RestCreator.init. It then sets the layout before the subclass hooks run,
 * so initView can already find its views. showDialog and dismissDialogNow work on a single
 * ProgressDialog that is created the first time it is needed.
 */
package com.garsalio.ny.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.sj.core.net.RestCreator;

/** Every screen: sets its layout, then initView, initData and initClick, in that order. */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected Gson gson = new Gson();
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Called with the activity each time a screen is created, before its layout and hooks.
        RestCreator.init(this);
        setContentView(initLayout());
        initView();
        initData();
        initClick();
    }

    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initClick();

    /** Shows the loading dialog, or replaces its text when it shows already. */
    public void showDialog(String msg) {
        if (dialog == null) {
            // Created once and kept, so repeated calls update one dialog instead of stacking new
            // ones.
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage(msg);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialogNow() {
        // Does nothing when no dialog was ever created or it is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
