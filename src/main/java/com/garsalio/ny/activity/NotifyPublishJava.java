package com.garsalio.ny.activity;

import com.garsalio.ny.R;
import com.garsalio.ny.base.BaseActivity;
import com.garsalio.ny.common.ProjectData;
import com.garsalio.ny.entity.User;

public class NotifyPublishJava extends BaseActivity {


        User user;

        @Override
        protected void initData() {
            // Reads the user from ProjectData once, when data is initialised; the field is not
            // refreshed afterwards.
            user = ProjectData.getInstance().getUserInfo();

        }

        @Override
        protected void initClick() {

        }

        @Override
        protected int initLayout() {
            return R.layout.activity_notify_publish2;
        }

        @Override
        protected void initView() {


        }
    }
