/*
 * Binds a drill-down list of organisational units in a NotifyPublishActivity, with three row
 * layouts chosen by UnitBean item type 1, 2 or 3. Type-2 rows below org level 3 show a next-level
 * area; tapping it records in the activity's keymap which level the unit was opened from, then
 * either shows the child list cached in orgmaplist or asks the activity to fetch it. Ticking a row
 * of another type updates its checked flag, caches a copy of the current list under the current
 * org id and updates selected_unitlist. All navigation and selection state lives in the hosting
 * activity, which this adapter reads and writes directly.
 */
package com.garsalio.ny.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsalio.ny.R;
import com.garsalio.ny.activity.NotifyPublishActivity;
import com.garsalio.ny.entity.UnitBean;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AdapterUnit extends BaseMultiItemQuickAdapter<UnitBean, BaseViewHolder> {
    List<UnitBean> data = new ArrayList<>();
    Activity mContext;

    public AdapterUnit(Activity mContext, @Nullable List<UnitBean> data) {
        super(data);
        //两个参数：参一：类型，参二：item类型对应的布局
        addItemType(1, R.layout.item_org_staff);
        addItemType(2, R.layout.item_org_info);
        addItemType(3, R.layout.item_org_jianli);
        this.mContext = mContext;
        // The loop only logs unit names, but it calls data.size(), so a null list throws here.
        for (int i = 0; i < data.size(); i++) {
            Log.e("TAG", "data    =========" + data.get(i).getUnitName());
        }
        this.data = data;

    }





    /**
     * Only this class's data field is assigned; the list the adapter displays is changed through
     * setNewData, as in the next-level handler.
     */
    public void setData(List<UnitBean> data) {
        this.data = data;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, UnitBean item) {
        Log.e("TAG", "当前显示的  =========" + item.getUnitName());
        // Type-3 rows append the org name in brackets, so unit A in org B shows as A(B); other
        // types show only the unit name.
        helper.setText(R.id.node_name_view, item.getItemType() == 3 ? item.getUnitName() + "(" + item.getOrgName() + ")" : item.getUnitName());
        View nextLevelLayout = helper.getView(R.id.nextLevelLayout);
        CheckBox checkBox = helper.getView(R.id.checkBox);
        // Only type-2 units with an orglevel below 3 get the drill-down area, so a type-2 unit at
        // orglevel 3 shows none.
        nextLevelLayout.setVisibility(item.getItemType() == 2 && item.getOrglevel() < 3 ? View.VISIBLE : View.GONE);
        nextLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyPublishActivity mContext1 = ((NotifyPublishActivity) mContext);
                //当前级的单位保存起来，当前级序号起来
                int currentOrgid = mContext1.getCurrentOrgid();
                //一个item点击==》功能==》修改指向
                mContext1.keymap.put(item.getUnitId(), currentOrgid);

                // The put above runs before this lookup, so the tapped unit's parent level is
                // recorded whether or not its children are cached.
                List<UnitBean> nextlevellist = mContext1.orgmaplist.get(item.getUnitId());
                //查点击项的下一级在缓存MAP中有没有数据
                if (nextlevellist == null) {
                    //之前从来没看过，请求
                    mContext1.getnextLevel(item.getUnitId());
                    // This branch does not call setCurrentOrgid and leaves the adapter's list
                    // unchanged; filling the next level is left to the activity's getnextLevel
                    // request.
                    mContext1.setbacklevel();
                } else {
                    // The cached children are shown first, then the current org id moves to the
                    // tapped unit, so later ticks are cached under the child level's id.
                    setNewData(nextlevellist);
                    notifyDataSetChanged();
                    mContext1.setbacklevel();
                    mContext1.setCurrentOrgid(item.getUnitId());

                }

            }
        });

        // The state is restored from the bean because the CheckBox may last have shown another
        // unit.
        checkBox.setChecked(item.getChecked());

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = checkBox.isChecked();
                Log.e("TAG", "onClick: checked=====" + checked);
                NotifyPublishActivity mContext1 = ((NotifyPublishActivity) mContext);

                if (checked) {
                    Toast.makeText(mContext, "选取", Toast.LENGTH_SHORT).show();
                    item.setChecked(true);
                    // Type-2 rows only get their checked flag changed; they are never cached here
                    // or added to selected_unitlist.
                    if (item.getItemType() != 2) {
                        // The copy holds the same UnitBean objects, so the checked flag just set
                        // is kept in the entry cached for the current org id.
                        List<UnitBean> nextlevellist2 = copylist(getData());

                        mContext1.orgmaplist.put(mContext1.getCurrentOrgid(), nextlevellist2);

                        notifyItemChanged(helper.getAdapterPosition());

                        mContext1.selected_unitlist.add(item);
                        mContext1.refresh_selectedunits();

                    }

                } else {
                    //取消
                    Toast.makeText(mContext, "取消", Toast.LENGTH_SHORT).show();
                    item.setChecked(false);
                    if (item.getItemType() != 2) {
                        List<UnitBean> nextlevellist1 = copylist(getData());

                        mContext1.orgmaplist.put(mContext1.getCurrentOrgid(), nextlevellist1);

                        notifyItemChanged(helper.getAdapterPosition());
                        // remove matches by equals, so the bean added when the row was ticked is
                        // the one taken out.
                        mContext1.selected_unitlist.remove(item);
                        mContext1.refresh_selectedunits();

                    }
                }
            }
        });
    }

    /**
     * Builds a new list holding the same elements: replacing the adapter's list later does not
     * change the copy, but changes to a bean show in both.
     */
    private List<UnitBean> copylist(List<UnitBean> unitlist) {
        List<UnitBean> list = new ArrayList<>();
        for (int j = 0; j < unitlist.size(); j++) {
            list.add(unitlist.get(j));
        }
        return list;

    }


}
