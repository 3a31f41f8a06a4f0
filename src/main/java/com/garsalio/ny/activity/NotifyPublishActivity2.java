/*
 * Loads the user's org and its sub-orgs, then one staff list per sub-org, into lists the org
 * adapter shows; ticks fill selected_userlist. Publishing checks the text and the recipients,
 * joins the recipient ids with commas and sends them with the text, closing on success. Every call
 * goes through request, which runs on an IO thread, answers on the main thread and unwraps the
 * server's code and result. The callbacks notify mAdapter, which initView creates.
 */
package com.garsalio.ny.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garsalio.ny.R;
import com.garsalio.ny.adapter.AdapterPublicNotifyOrg;
import com.garsalio.ny.base.BaseActivity;
import com.garsalio.ny.common.ProjectData;
import com.garsalio.ny.entity.Org;
import com.garsalio.ny.entity.User;
import com.sj.core.net.Rx.RxRestClient;
import com.sj.core.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A level-1 user publishes a notice to the staff of the sub-orgs of their org: AdapterPublicNotifyOrg lists the
 * sub-orgs, an org's tick picks all its staff (org_usermap) and AdapterPublicNotifyUser's ticks single staff.
 */
public class NotifyPublishActivity2 extends BaseActivity {


        /**
         * Set in initData and used again at publish time as the sender uid.
         */
        User user;
        /** The staff of each listed org by org id, the very lists the org rows show. */
        public final HashMap<Integer, List<User>> org_usermap = new HashMap<>();
        /**
         * The recipients: publish sends their ids in list order, and refresh_selectedunits shows
         * their names.
         */
        public final ArrayList<User> selected_userlist = new ArrayList<>();
        /**
         * AdapterPublicNotifyOrg is built on this very list, so rows appear once the list is
         * filled and the adapter is notified.
         */
        private final ArrayList<Org> orglist = new ArrayList<>();
        private AdapterPublicNotifyOrg mAdapter;

        @Override
        protected void initData() {
            // Reads the user from ProjectData once, when data is initialised; the field is not
            // refreshed afterwards.
            user = ProjectData.getInstance().getUserInfo();
            ((TextView) findViewById(R.id.orgname)).setText(user.getOrg().getFullname());
            HashMap<String, Object> params = new HashMap<>();
            // Asks for the units of the user's own org.
            params.put("orgid", user.getOrg().getId());
            request("user/getCurrentOrgUnitDatas", params, null, result -> {
                // Only SubOrgs is read; each entry gives unitId and unitName.
                JSONArray subOrgs = ((JSONObject) result).getJSONArray("SubOrgs");
                for (int i = 0; i < subOrgs.length(); i++) {
                    JSONObject unit = subOrgs.getJSONObject(i);
                    // Built through JSON so that gson maps unitId to id and unitName to fullname,
                    // with an empty staffs array for loadStaff to fill.
                    Org org = gson.fromJson(new JSONObject().put("id", unit.getInt("unitId"))
                            .put("fullname", unit.getString("unitName")).put("staffs", new JSONArray()).toString(), Org.class);
                    orglist.add(org);
                    // One staff request per sub-org, all in flight together; answers can return in
                    // any order, and each one notifies the adapter.
                    loadStaff(org);
                }
                // Shows the org rows at once, before any staff list has arrived.
                mAdapter.notifyDataSetChanged();
            });
        }

        /** Fills the org's staff list in place and files it in org_usermap, so that ticking the org picks them. */
        private void loadStaff(Org org) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("orgid", org.getId());
            request("user/getOrgStaffByOrgid", params, null, result -> {
                // The result is read as a JSON array of User.
                org.getStaffs().addAll(Arrays.asList(gson.fromJson(result.toString(), User[].class)));
                org_usermap.put(org.getId(), org.getStaffs());
                mAdapter.notifyDataSetChanged();
            });
        }

        @Override
        protected void initClick() {
            findViewById(R.id.title_iv_back).setOnClickListener(v -> finish());
            findViewById(R.id.bt_publish).setOnClickListener(v -> {
                // Trimmed, so text made only of spaces counts as empty.
                String content = ((EditText) findViewById(R.id.edt_content)).getText().toString().trim();
                if (content.isEmpty()) {
                    ToastUtil.show(this, "通知内容不能为空");
                    return;
                }
                if (selected_userlist.isEmpty()) {
                    ToastUtil.show(this, "您还没有选择接收人");
                    return;
                }
                // For ids 3 and 7 this builds 3,7: no comma goes in while the builder is still
                // empty.
                StringBuilder receivers = new StringBuilder();
                for (User receiver : selected_userlist) {
                    receivers.append(receivers.length() == 0 ? "" : ",").append(receiver.getId());
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("uid", user.getId());
                params.put("content", content);
                params.put("receivers", receivers.toString());
                showDialog("正在发布通知...");
                // Only this call passes a fail message; the loads above fail without a toast.
                request("notify/publish", params, "通知发布失败", result -> {
                    ToastUtil.show(this, "通知发布成功");
                    finish();
                });
            });
        }

        /** GETs url and hands the answer's "result" to onResult on code 1000; else toasts failMsg if there is one. */
        private void request(String url, HashMap<String, Object> params, String failMsg, Consumer<Object> onResult) {
            // Work runs on an IO thread and callbacks on the main thread, where views and toasts
            // can be touched.
            RxRestClient.create().url(url).params(params).build().get()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(answer -> {
                        dismissDialogNow();
                        JSONObject json = new JSONObject(answer);
                        // Code 1000 means success; result may be an object or an array, so it is
                        // handed on as Object and each caller casts it. Any other code is dropped
                        // silently when failMsg is null.
                        if (json.getInt("code") == 1000) {
                            onResult.accept(json.get("result"));
                        } else if (failMsg != null) {
                            ToastUtil.show(this, failMsg);
                        }
                    }, error -> {
                        // Failures land here and, like answers, close the dialog.
                        error.printStackTrace();
                        dismissDialogNow();
                        if (failMsg != null) {
                            ToastUtil.show(this, failMsg);
                        }
                    });
        }

        /** Shows the picked count and names, e.g. "2人:张三,李四". */
        public void refresh_selectedunits() {
            StringBuilder names = new StringBuilder();
            for (User picked : selected_userlist) {
                // Joined the same way as receivers; with nothing picked the text reads 0人:.
                names.append(names.length() == 0 ? "" : ",").append(picked.getNickName());
            }
            ((TextView) findViewById(R.id.selectTv)).setText(selected_userlist.size() + "人:" + names);
        }

        @Override
        protected int initLayout() {
            return R.layout.activity_notify_publish2;
        }

        @Override
        protected void initView() {
            // No attachments here: notify/publish gets uid, content and receivers only.
            findViewById(R.id.addfilelayout).setVisibility(View.GONE);
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Gets this activity, whose public lists and refresh_selectedunits are open to it.
            mAdapter = new AdapterPublicNotifyOrg(this, orglist);
            recyclerView.setAdapter(mAdapter);

        }
    }
