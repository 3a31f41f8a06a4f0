/*
 * Ties fragment set-up to pager visibility. prepared is true only from the end of onViewCreated to
 * onDestroyView, and lazyLoad runs only while it is true and the page is visible. EventBus
 * registration is decided in onCreate and undone in onDestroy. The loading dialog belongs to the
 * host BaseActivity.
 */
package com.garsalio.ny.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Every tab and page: inflates initLayout(), then runs initView, initData and initClick once the
 * view exists, and lazyLoad whenever its pager page becomes visible. A fragment with @Subscribe
 * methods receives EventBus events while it exists.
 */
public abstract class BaseFragment extends Fragment {
    protected Gson gson = new Gson();
    private boolean prepared;

    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initClick();

    protected abstract void lazyLoad();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only methods declared on the runtime class itself are checked, not inherited ones. A
        // fragment without @Subscribe methods stays unregistered, because EventBus rejects a
        // subscriber that has none.
        if (hasSubscriber()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(initLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        initClick();
        // Set after the three hooks, so lazyLoad never runs before the views and data exist. A
        // page that became visible before its view existed gets its lazyLoad here.
        prepared = true;
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager can report visibility before the view exists, and prepared holds lazyLoad
        // back then. Every return to the page calls lazyLoad again.
        if (isVisibleToUser && prepared) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so that visibility changes while the view is gone do not reach lazyLoad.
        prepared = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Checked first, since fragments without subscribers were never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** The view, which exists from onViewCreated on; the support library's Fragment has no requireView. */
    @NonNull
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    /**
     * The host must be an attached BaseActivity; otherwise requireActivity or the cast throws.
     */
    public void showDialog(String msg) {
        ((BaseActivity) requireActivity()).showDialog(msg);
    }

    /**
     * Unlike showDialog, this quietly does nothing when the fragment is detached or hosted by
     * another activity.
     */
    public void dismissDialogNow() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissDialogNow();
        }
    }

    private boolean hasSubscriber() {
        for (Method method : getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }
}
