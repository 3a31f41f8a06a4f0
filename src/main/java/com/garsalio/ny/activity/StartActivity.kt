/*
 * Splash screen that waits two seconds and then takes one of three paths: it logs in automatically
 * with the saved user name and password, opens LoginActivity, or first asks for consent to the
 * privacy policy and user agreement. initData starts a background thread that sleeps and then
 * posts TIMER to mHanler on the main thread, whose handler runs init to pick the path. A
 * successful login goes through the companion onLoginSuccess, which stores the user and routes by
 * org type, level and role. Every login outcome finishes this screen, and the consent answer is
 * saved so later launches skip the dialog.
 */
package com.garsalio.ny.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.garsalio.ny.LoginActivity
import com.garsalio.ny.Main3Activity
import com.garsalio.ny.Main4Activity
import com.garsalio.ny.MainActivity
import com.garsalio.ny.MainActivityNMG
import com.garsalio.ny.R
import com.garsalio.ny.base.BaseActivity
import com.garsalio.ny.common.ProjectData
import com.garsalio.ny.entity.User
import com.garsalio.ny.utils.MySharedPreferences
import com.garsalio.ny.utils.SharedPreferencesUtils
import com.sj.core.net.Rx.RxRestClient
import com.sj.core.utils.SharedPreferencesUtil
import com.sj.core.utils.ToastUtil
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.TreeMap
import org.json.JSONObject

/**

 * Description：启动页
 */
class StartActivity : BaseActivity() {
    /**
     * Timer thread created in initData; onDestroy interrupts it, so initData must have run before
     * the activity is destroyed.
     */
    lateinit var thread: Thread
    var map: TreeMap<String, Int> = TreeMap<String, Int>()
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Read by the timer thread only once, before it sleeps; cleared after init runs and again on
     * destroy.
     */
    var flag = true
    /**
     * Message code the handler treats as the end of the splash delay.
     */
    private val TIMER = 999
    override fun initLayout(): Int {
        return R.layout.activity_start
    }

    override fun initView() {

    }

    override fun initClick() {

    }

    /**
     * Handler:跳到不同界面
     */
    private val mHanler: Handler = @SuppressLint("HandlerLeak")
    /**
     * Created with no Looper argument while the activity is being built, so it delivers on the
     * main thread, where init can start activities and show dialogs.
     */
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == TIMER) {
                init()
                flag = false
            }
        }
    }

    private fun init() {
        // Auto-login needs both a saved user name and a saved password; if either is empty, the
        // agree flag decides instead.
        val user = SharedPreferencesUtils.loadLogin(mContext)
        val pwd = SharedPreferencesUtil.get(mContext, "pwd")
        if (!TextUtils.isEmpty(user.userName) && !TextUtils.isEmpty(pwd)) {
            loginByUserName(user.userName, pwd)
        } else {
            val pre = MySharedPreferences.init(this)
            // agree is set true only by the consent dialog's agree button, so a user who cancelled
            // sees the dialog again on the next launch.
            val isAgree = pre.getBoolean("agree", false)
            if (isAgree) {
                startActivity(Intent(mContext, LoginActivity::class.java))
                finish()
            } else {
                startDialog()
            }
        }
    }

    public fun loginByUserName(username: String, password: String) {
        val params: HashMap<String, String> = HashMap();
        params["username"] = username;
        params["password"] = password;
        // Posts the credentials as params to user/login on the IO scheduler and handles the reply
        // on the main thread.
        RxRestClient.create()
            .url("user/login")
            .params(params)
            .build().post()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<String?> {
                override fun accept(s: String?) {
                    val json = JSONObject(s);
                    Log.e("TAG", "登录成功1111  back context  =====:" + s);
                    // Only code 1000 counts as success, and its result object is mapped onto User
                    // with gson; any other code falls back to the login screen.
                    if (json.getInt("code") == 1000) {
                        val jsonObject = json.getJSONObject("result");
                        val user = gson.fromJson<User>(jsonObject.toString(), User::class.java)
                        Log.e("TAG", "登录成功111:" + user.toString())
                        onLoginSuccess(mContext, user)
                    } else {
                        Log.e("TAG", "登录失败:" + s);
                        onLoginFailed();
                    }
                    // The splash is finished on both branches, after the next screen has been
                    // started.
                    finish()
                }
            }, object : Consumer<Throwable?> {
                override fun accept(throwable: Throwable?) {
                    // A network or parse failure takes the same path as a rejected login.
                    throwable!!.printStackTrace();
                    onLoginFailed();
                    finish()
                }
            })
    }

    companion object {
        /** Keeps the logged-in user and opens the main screen of its org type, level and role. */
        fun onLoginSuccess(context: Context, user: User) {
            // Stores the user for the whole app and tags crash reports with its user name before
            // any screen opens.
            ProjectData.getInstance().setUserInfo(user);
            CrashReport.setUserId(user.getUserName());
            // commit writes displayPid synchronously, so the value is on disk before the next
            // screen starts.
            MySharedPreferences.init(context).edit().putLong("displayPid", user.displaypid).commit()
            // Example: org type 0 with level 3 opens Main4Activity, and type 1 with role code 6
            // opens MainActivityNMG; any combination not listed starts nothing, while the caller
            // still finishes this screen.
            when (user.getOrg().type) {
                0 -> when (user.getOrg().level) {
                    1 ->
                        context.startActivity(Intent(context, Main3Activity::class.java))
                    2 ->
                        context.startActivity(Intent(context, Main3Activity::class.java))
                    3 ->
                        context.startActivity(Intent(context, Main4Activity::class.java))
                }
                1 -> when (user.getRole().code) {
                    2 -> context.startActivity(Intent(context, MainActivity::class.java))
                    6 -> context.startActivity(Intent(context, MainActivityNMG::class.java))
                }
            }
        }
    }

    public fun onLoginFailed() {
        // Shows a toast and then opens LoginActivity; the caller is the one that finishes this
        // screen.
        ToastUtil.show(this, "自动登录失效，请重新登录");
        startActivity(Intent(mContext, LoginActivity::class.java))
    }

    override fun initData() {
        // If the thread is interrupted during the two-second sleep, the catch swallows it and
        // TIMER is never sent, so init does not run.
        thread = Thread(Runnable {
            if (flag) {
                try { //延迟2秒执行
                    Thread.sleep(2000)
                    //发送消息到handler改变其状态
                    mHanler.sendEmptyMessage(TIMER)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        })
        thread.start()
    }

    private fun stopTimer() {
        flag = false
    }

    override fun onDestroy() {
        super.onDestroy()
        //结束定时器
        stopTimer()
        // Interrupting the sleeping thread and removing any pending TIMER keeps init from running
        // after the activity is gone.
        thread.interrupt()
        mHanler.removeMessages(TIMER)
    }


    /**
     * 首次弹窗
     */
    private fun startDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val alertDialog = builder.create()
        // The custom layout is installed on the dialog's window after show, replacing the default
        // AlertDialog content; setCancelable(false) stops back or an outside tap from dismissing
        // it.
        alertDialog.show()
        alertDialog.setCancelable(false)
        val window: Window? = alertDialog.getWindow()
        if (window != null) {
            window.setContentView(R.layout.dialog_initmate)
            window.setGravity(Gravity.CENTER)
            // tv_content comes from the core module's R, while the two buttons come from the app's
            // R; all three are looked up in dialog_initmate.
            val tvContent = window.findViewById<TextView>(com.sj.core.R.id.tv_content)
            val tvCancel = window.findViewById<TextView>(R.id.tv_cancel)
            val tvAgree = window.findViewById<TextView>(R.id.tv_agree)
            val stringBuilder = SpannableStringBuilder()
            val content: String =
                "    感谢您对本公司的支持!本公司非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:\n 1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;\n 2. 约定我们的限制责任、免责条款;\n 3.其他以颜色或加粗进行标识的重要条款。\n如您对以上协议有任何疑问，可通过人工客服或发邮件至service@mail.example与我们联系。您点击“同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!"
            stringBuilder.append(content)
            // indexOf finds the first 《, which opens 《隐私政策》; that title is six characters, so the
            // span from start to start + 6 covers 《 through 》.
            val startYinsi = content.indexOf("《", 0)
            stringBuilder.setSpan(object : ClickableSpan() {
                override fun onClick(v: View) {
                    // Reads the whole assets file yszc.txt into one string; use closes the reader
                    // even if reading fails.
                    val inputStream = applicationContext.assets.open("yszc.txt")
                    val reader = inputStream.bufferedReader()
                    val text = reader.use { it.readText() }
                    val view: View =
                        LayoutInflater.from(this@StartActivity)
                            .inflate(R.layout.dialog_xieyi_yinsi_style, null)
                    val tvTitle = view.findViewById<TextView>(com.sj.core.R.id.tv_title)
                    tvTitle.setText("隐私政策")
                    val tvContent = view.findViewById<TextView>(com.sj.core.R.id.tv_content)
                    tvContent.setText(text + "")
                    val dialog: AlertDialog =
                        AlertDialog.Builder(this@StartActivity)
                            .setView(view)
                            .show()
                    val window = dialog.window
                    val layoutParams = window!!.attributes
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Link text is drawn in darkgreen with no underline.
                    ds.color = getResources().getColor(R.color.darkgreen)
                    ds.isUnderlineText = false
                }
            }, startYinsi, startYinsi + 6, 0)
            // lastIndexOf finds the second and last 《, which opens 《用户协议》, also six characters
            // long.
            val startUser = content.lastIndexOf("《")
            stringBuilder.setSpan(object : ClickableSpan() {
                override fun onClick(v: View) {
                    val inputStream = applicationContext.assets.open("yhxy.txt")
                    val reader = inputStream.bufferedReader()
                    val text = reader.use { it.readText() }
                    val view: View =
                        LayoutInflater.from(this@StartActivity)
                            .inflate(R.layout.dialog_xieyi_yinsi_style, null)
                    val tvTitle = view.findViewById<TextView>(com.sj.core.R.id.tv_title)
                    tvTitle.setText("用户协议")
                    val tvContent = view.findViewById<TextView>(com.sj.core.R.id.tv_content)
                    tvContent.setText(text + "")
                    val dialog: Dialog =
                        AlertDialog.Builder(this@StartActivity)
                            .setView(view)
                            .show()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = getResources().getColor(R.color.darkgreen)
                    ds.isUnderlineText = false
                }
            }, startUser, startUser + 6, 0)
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance())
            tvContent.setText(stringBuilder, TextView.BufferType.SPANNABLE)
            tvCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) { //退出应用
                    // Cancel records 2 and closes the splash without setting agree, so the next
                    // launch shows this dialog again.
                    saveFirstEnterApp("2")
                    alertDialog.cancel()
                    finish()
                }
            })
            tvAgree.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Agree records 1 and commits agree = true, so later launches without saved
                    // credentials go straight to LoginActivity.
                    saveFirstEnterApp("1")
                    val preference = MySharedPreferences.init(this@StartActivity)
                    val editor = preference.edit()
                    editor.putBoolean("agree", true)
                    editor.commit()
                    startActivity(Intent(mContext, LoginActivity::class.java))
                    this@StartActivity.finish()
                    alertDialog.cancel()
                }
            })
        }
    }


    //是否是第一次进入app。
    fun isFirstEnterApp(): Boolean {
        // Returns true for any stored value other than 1, including 2 after a cancel or no value
        // at all.
        val isFirst: String? = SharedPreferencesUtil.get(this, "SAVE_IS_FIRST")
        return "1" != isFirst
    }

    fun saveFirstEnterApp(isFirst: String?) {
        SharedPreferencesUtil.save(this, "SAVE_IS_FIRST", isFirst)
    }
}
