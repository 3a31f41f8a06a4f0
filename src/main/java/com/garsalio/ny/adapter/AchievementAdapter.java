/*
 * Binds a list of User entries into ranking rows through BaseQuickAdapter, which inflates
 * item_achievement_ranking and calls convert once for each row it shows. The rank cell depends
 * only on the row's layout position, so the order of the list decides the ranking. The first three
 * rows get a medal icon and every later row gets its number.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.entity.User;

import java.util.ArrayList;

public class AchievementAdapter extends BaseQuickAdapter<User, BaseViewHolder> {


    /**
     * Activity used to load the medal drawables in convert.
     */
    Activity mContext;

    public AchievementAdapter(Activity context, @Nullable ArrayList<User> data) {
        super(R.layout.item_achievement_ranking, data);
        this.mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, User item) {
        TextView tv_no = helper.getView(R.id.tv_no);

        // Holders are recycled, so every branch sets both the text and the left drawable; a holder
        // reused from position 0 at position 3 would otherwise keep its medal.
        switch (helper.getLayoutPosition()) {
            case 0:
                tv_no.setText("");
                Drawable drawableTop1 = ContextCompat.getDrawable(mContext, R.drawable.ic_first);
                tv_no.setCompoundDrawablesWithIntrinsicBounds(drawableTop1, null, null, null);
                break;
            case 1:
                tv_no.setText("");
                Drawable drawableTop2 = ContextCompat.getDrawable(mContext, R.drawable.ic_second);
                tv_no.setCompoundDrawablesWithIntrinsicBounds(drawableTop2, null, null, null);
                break;
            case 2:
                tv_no.setText("");
                Drawable drawableTop3 = ContextCompat.getDrawable(mContext, R.drawable.ic_third);
                tv_no.setCompoundDrawablesWithIntrinsicBounds(drawableTop3, null, null, null);
                break;
            default:
                // Layout positions start at zero, so position 3 shows " 4" with no icon.
                tv_no.setText(" "+(helper.getLayoutPosition() + 1));
                tv_no.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The nickname is filled the same way whatever the rank.
        helper.setText(R.id.tv_name, item.getNickName());
        ImageView iv_photo = helper.getView(com.sj.core.R.id.iv_photo);
    }


}
