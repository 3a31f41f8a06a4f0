/*
 * Lists file paths by their last segment and lets the user delete an entry after confirming in a
 * QMUI dialog. The caller supplies the layout. setActivity must be called before any delete button
 * is tapped, since the dialog is built on that activity.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.List;

public class FileAdapter extends BaseQuickAdapter<String, BaseViewHolder>{

        Activity activity;

        public FileAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }
        public void setActivity(Activity activity){
            this.activity=activity;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, String item) {
            // "docs/a/report.pdf" splits into three parts and the last, "report.pdf", is shown;
            // split drops trailing empty strings, so "a/b/" shows "b".
            String[] split = item.split("/");
            helper.setText(R.id.filename,split[split.length-1]);
            Log.d("TAG", "convert: item === "+item);
            helper.getView(R.id.fileDel).setOnClickListener(view -> {
                new QMUIDialog.MessageDialogBuilder(activity)
                        .setTitle("删除该条 ")
                        .setMessage("您确定要删除吗？")
                        .addAction("确定", (dialog, index) -> {
                            dialog.dismiss();
                            // remove(Object) drops the first entry equal to this path, so with
                            // duplicate paths the earliest copy goes; notifyDataSetChanged then
                            // redraws the whole list.
                            getData().remove(item);
                            notifyDataSetChanged();
                        }).create(R.style.QMUI_Dialog).show();
            });
        }
}
