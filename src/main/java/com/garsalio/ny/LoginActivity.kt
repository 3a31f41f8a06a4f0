/*
 * Login screen: tapping the button reads the trimmed user name and the password, stops with a
 * toast when either is empty, and posts both to user/login off the main thread. The reply is
 * handled on the main thread as JSON: a code of 1000 parses result into a User, saves the login
 * and the password, calls StartActivity.onLoginSuccess and closes this screen; any other code
 * shows the reply's msg. A failed request shows the network error text.
 */
package com.garsalio.ny

import android.annotation.SuppressLint
import android.text.TextUtils
import com.garsalio.ny.activity.StartActivity
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.entity.User
import com.garsalio.ny.utils.SharedPreferencesUtils
import com.sj.core.net.Rx.RxRestClient
import com.sj.core.utils.SharedPreferencesUtil
import com.sj.core.utils.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONObject

/**
 * Description：登录
 */
class LoginActivity : BaseActivity() {
    override fun initLayout(): Int = R.layout.activity_login

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initClick() {
        // Only the user name is trimmed, so spaces in a password stay part of it.
        bt_login.setOnClickListener { login(edt_username.text.toString().trim(), edt_password.text.toString()) }
    }

    @SuppressLint("CheckResult")
    private fun login(username: String, password: String) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtil.show(this, "请输入用户名和密码")
            return
        }
        val params: HashMap<String, String> = HashMap()
        params["username"] = username
        params["password"] = password
        RxRestClient.create()
            .url("user/login")
            .params(params)
            .build().post()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ s ->
                val json = JSONObject(s)
                // In RxJava 2 an exception thrown in this handler, such as a reply with no code,
                // goes to the error handler and shows the network error text.
                if (json.getInt("code") == 1000) {
                    val user = gson.fromJson(json.getJSONObject("result").toString(), User::class.java)
                    SharedPreferencesUtils.saveLogin(this, user)
                    SharedPreferencesUtil.save(this, "pwd", password)
                    StartActivity.onLoginSuccess(this, user)
                    // Finishing after onLoginSuccess takes the login screen off the back stack.
                    finish()
                } else {
                    ToastUtil.show(this, json.optString("msg", "登录失败"))
                }
            }, {
                ToastUtil.show(this, getString(R.string.net_error))
            })
    }
}
