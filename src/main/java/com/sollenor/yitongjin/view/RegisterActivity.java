/*
 * First step of sign-up: the user enters a phone number, the text of an image code drawn on the
 * device, and an SMS code. The image code is produced by the Code singleton and checked only in
 * memory. Asking for an SMS code posts the phone number and image code on a background thread. The
 * result comes back to the UI thread through MyHandler as message codes, and success starts a
 * 60-second countdown driven by a Timer and a second Handler. The sendValidCode flag blocks repeat
 * requests while one is pending or the countdown runs. Submitting checks the fields and the image
 * code again, then passes the phone number and SMS code to RegisterStep2Activity.
 */
package com.sollenor.yitongjin.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.util.Code;
import com.sollenor.yitongjin.util.MyHttpClient;
import com.sollenor.yitongjin.view.common.pager.MyDialog;
import com.sollenor.yitongjin.view.main.MainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Created during field initialisation on the main thread, so its messages run on the UI
     * thread; the getCode runnable reports its outcome here.
     */
    MyHandler myHandler = new MyHandler(this);
    private String tel;
    private String inputImgCode;

    private String password;
    private String passwordAgain;
    private String checkCodeUrl;

    @ViewInject(R.id.input_tel)
    private EditText input_tel;

    @ViewInject(R.id.input_imgcode)
    private EditText input_imgcode;
    // 获取验证码
    @ViewInject(R.id.get_validcode)
    private TextView get_validcode;
    private String getCodeUrl;
    @ViewInject(R.id.input_validcode)
    private EditText input_validcode;
    /**
     * True only when a new SMS request may start. It goes false when a request is sent or a
     * countdown starts, and back to true through setGet or a failure branch.
     */
    private boolean sendValidCode = true;

    @ViewInject(R.id.go_reg)
    private TextView go_reg;
    private String validcode;
    private String regUrl;
    private boolean codeChecked = false;
    @ViewInject(R.id.rl_get_validcode)
    private RelativeLayout rl_get_validcode;
    @ViewInject(R.id.title)
    private TitleView mTitle;

    @ViewInject(R.id.iv_showcode)
    private ImageView iv_showCode;

    private Thread mThread;

    /**
     * Text of the image code now shown. It is replaced on every createCode and compared exactly,
     * with no trimming and no case folding.
     */
    private String realCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        // 依赖注入
        ViewUtils.inject(this);
        // The URLs must be set before any request, and createCode needs the views injected just
        // above because it draws into iv_showCode.
        parseUrl();
        findViews();
        createCode();

    }

    /**
     * 解析url
     */
    private void parseUrl() {
        // 获取注册码
        getCodeUrl = "https://www.p2p-app.example/app/sendvcode.html?";
        // 验证验证码
        checkCodeUrl = "http://www.p2p-app.example/app/ID=VerificationCode";
        // 注册提交
        regUrl = "http://www.p2p-app.example/app/signup.html";

    }
    /**
     * 获取控件对象
     */
    private void findViews() {
        initTitle();

    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        mTitle.setTitle(R.string.register_title);
        mTitle.setTitleColor();
        mTitle.setLeftButton(R.id.back_btn, new TitleView.OnLeftButtonClickListener() {

            @Override
            public void onClick(View button) {
                finish();
            }
        });

    }
    // 随机生成验证码
    private void createCode() {
        // The code is read from the singleton right after drawing. Tapping the image calls this
        // again and replaces both the picture and realCode.
        iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
        realCode = Code.getInstance().getCode();
    }
    @OnClick({R.id.iv_showcode,R.id.rl_get_validcode,R.id.go_reg})
    private void clickevent(View view){
        switch(view.getId()){
            case R.id.iv_showcode:
                // 随机创建验证码
                createCode();
                break;
            case R.id.rl_get_validcode:
                // 获取验证码
                getValidcode();
                break;
            case R.id.go_reg:
                register();
                break;
        }

    }

    /**
     * 恢复获取验证码按钮
     */
    private void setGet() {
        sendValidCode = true;
        get_validcode.setText("获取验证码");
        get_validcode.setTextColor(getResources().getColor(
                R.color.textblack));
    }

    /**
     * 倒计时
     * 设置获取验证码调用间隔
     */
    private void resetGet() {
        // Keeps SMS requests blocked for the whole countdown. The Timer runs on a daemon thread
        // and only posts message 1 every 1000 ms, starting at once; the UI change happens in
        // handler on the main thread.
        sendValidCode = false;
        timer = new Timer(true);
        final TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 0, 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null if no countdown ran or the last one finished; cancelling stops ticks
        // from reaching a closed screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 向主页跳转
     */
    private void goHome() {
        Intent intent = new Intent();
        intent.setClass(RegisterActivity.this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and removes the
        // screens above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();

    }

    /**
     * 注册
     */
    private void register() {

        tel = input_tel.getText().toString().trim();
        validcode = input_validcode.getText().toString().trim();
        // Checks run in order and the first failure shows one toast and stops. tel is already
        // trimmed, so the length test counts only the inner characters.
        if (tel == null || "".equals(tel.trim())) {
            onError("手机号不能为空");
        } else if (tel.length() != 11) {
            onError("请输入正确的手机号");
        } else if (validcode == null || "".equals(validcode.trim())) {
            onError("验证码不能为空");
        } else if (validcode.length() != 6) {
            onError("请输入正确的验证码");
        } else {
            // The image code is checked again at submit time, even if an SMS code was already
            // obtained. This screen is not finished, so Back returns to it.
            if (checkImgCode()) {
                Intent intent = new Intent(RegisterActivity.this,RegisterStep2Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("vcode",validcode);
                bundle.putString("phone",tel);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    private void onError(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        // Centred, then moved 100 pixels up from the centre.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, -100);
        toast.show();
    }

    /**
     * 获取验证码
     */
    public void getValidcode() {
        // Taps while a request is pending or the countdown runs are only logged.
        if (!sendValidCode) {
            Log.d("RegisterActivity", "can not reg");
        } else {
            if (input_tel.getText() == null
                    || "".equals(input_tel.getText().toString().trim())) {
                onError("请先输入手机号码");
            } else if (input_tel.getText().toString().length() != 11) {
                onError("请输入正确的手机号");
            } else {

                if (checkImgCode()) {
                    tel = input_tel.getText().toString().trim();
                    // Cleared before the thread starts, so a second tap before the reply arrives
                    // is ignored; the blue colour marks the pending state.
                    sendValidCode = false;
                    get_validcode.setTextColor(getResources().getColor(
                            R.color.blue));
                    // The network call must not run on the main thread. The runnable reads tel and
                    // inputImgCode, which are set just before it starts.
                    mThread = new Thread(getCode);
                    mThread.start();
                }
            }

        }
    }

    private boolean checkImgCode() {
        boolean valid = false;
        // Stored in inputImgCode so getCode can send the same value that was checked.
        inputImgCode = input_imgcode.getText().toString();
        if (inputImgCode == null || "".equals(inputImgCode)) {
            onError("请先输入图形验证码");
        } else {
            if (!realCode.equals(inputImgCode)) {
                onError("图形验证码输入不正确");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Maps the server reply to handler messages: a connection error gives -404, "1" gives 5, "2"
     * gives 6 with a text, and any other reply or an exception gives 6 with no text.
     */
    Runnable getCode = new Runnable() {

        @Override
        public void run() {
            String result = "";
            try {
                List<NameValuePair> nameparams = new ArrayList<NameValuePair>();
                nameparams
                        .add(new BasicNameValuePair("phone", tel));
                nameparams.add(new BasicNameValuePair("imgCode",
                        inputImgCode));
                result = MyHttpClient.post(MyHttpClient
                        .getHttpClient(RegisterActivity.this), getCodeUrl, "",
                        nameparams);
                if (result.equals(MyHttpClient.ERROR_CONNECT)) {
                    Log.d("RegisterActivity", "New Work Conneted Failed");
                    myHandler.obtainMessage(-404)
                            .sendToTarget();
                    // Written from the background thread; the -404 case in MyHandler also calls
                    // setGet, which sets it again on the UI thread.
                    sendValidCode = true;
                } else {
                    if ("1".equals(result)) {
                        myHandler.obtainMessage(5).sendToTarget();
                    } else if ("2".equals(result)) {
                        myHandler.obtainMessage(6,"已经注册").sendToTarget();
                    } else {
                        myHandler.obtainMessage(6).sendToTarget();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("WithdrawActivity", "Failed To Send Code:" + result);
                myHandler.obtainMessage(6).sendToTarget();
            }
        }
    };

    /**
     * Static, holding only a weak reference, so queued messages do not keep a closed activity
     * alive; messages that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<RegisterActivity> mTarget;

        public MyHandler(RegisterActivity activity) {
            mTarget = new WeakReference<RegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterActivity target = mTarget.get();
            if (target == null) {
                return;
            }
            switch (msg.what) {
                // 错误弹窗
                case -10:
                    MyDialog.showAlertDialog(target, (String) msg.obj);
                    break;

                // 网络连接失败
                case -404:
                    MyDialog.showConNetDialog(target);
                    target.setGet();
                    break;
                // Success starts the countdown; sendValidCode stays false until the countdown
                // ends.
                case 5://验证码成功被接收
                    target.resetGet();
                    Toast toast = Toast.makeText(target, "验证码已发送",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL
                            | Gravity.CENTER, 0, -100);
                    toast.show();
                    break;

                case 6://验证码发送失败
                    // msg.obj carries text only for reply "2"; without text a fixed message is
                    // shown.
                    if (msg.obj == null) {
                        MyDialog.showAlertDialog(target, "验证码发送失败，请稍后再试");
                    } else {
                        MyDialog.showAlertDialog(target, (String) msg.obj);
                    }
                    target.setGet();
                    target.sendValidCode = true;
                    break;

            }
        }

    }

    /**
     * 计时器
     */
    private Timer timer;

    /**
     * Countdown value, shown and then decremented; reset to 60 at zero so the next countdown
     * starts fresh.
     */
    protected int recLen = 60;

    /**
     * Created on the main thread together with the activity, so the Timer ticks posted here update
     * the view on the UI thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Trace: the first tick shows 60 and leaves 59. The 60th tick shows 1 and
                    // leaves 0, which stops and clears the timer and restores the button.
                    get_validcode.setText(recLen + "秒后重发");
                    recLen--;
                    if (recLen == 0) {
                        recLen = 60;
                        timer.cancel();
                        timer.purge();
                        timer = null;
                        setGet();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
