/*
 * Shows the outcome of a payment and keeps polling the order status until the server reports it
 * paid or the retries run out. Each poll first waits through a countdown shown on the button. A
 * worker thread drives the countdown by posting messages to a main-thread handler, then sends
 * request type 130 for the order. A paid status switches the screen to success, posts a payment
 * event and starts a chain of requests 121, 28 and 38, each callback starting the next, which
 * refreshes the shared user info held by App. Leaving while unpaid needs two back presses within
 * two seconds.
 */
package com.pelbelor.qiaokao.aphone.activity.recharge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.event.PaymentEvent;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.entity.OrderStatusEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserMemberEntity;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.me.entity.RspCenterEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;
import zhl.common.utils.LogUtil;

/**
 * 支付结果显示
 */
public class RechargeCallbackActivity extends BaseActivity implements RequestCallback {

    private ImageView statusImage; //图片显示
    private TextView rechargeText; //文字状态
    private TextView resultText; //结果状态
    private TextView tipsText; //提示状态
    private Button searchButton; //刷新按钮
    private TextView titleText; //标题
    private String outTradeNo = "";//订单号
    private String totalFee = "";//充值金额

    private int rechargeType = 5; // 用于区分购买课本和充值
    /**
     * Wait in seconds before each status query, indexed by retryCount; seven entries allow seven
     * queries, about 139 seconds of waiting in all, before the screen turns to failure.
     */
    private int[] countdownSeconds = new int[]{1, 3, 5, 10, 20, 40, 60};
    private int retryCount = 0; //当前循环查询次数

    /**
     * Created in initViews on the main thread; what 1 shows a countdown text and disables the
     * button, what 2 shows the return text, hides the tips and enables the button.
     */
    private Handler handler;

    private boolean paySuccess = false; //记录是否充值成功
    private boolean exitPending = false; // 是否正在等待退出

    /**
     * Packs the title, type, order number and amount into extras under the keys that onCreate and
     * initViews read back.
     */
    public static void start2(Context context, String title, int rechargeType, String outTradeNo,
                              String totalFee) {
        Intent intent = new Intent();
        intent.setClass(context, RechargeCallbackActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("rechargeType", rechargeType);
        bundle.putString("TITLE", title);
        bundle.putString("outTradeNo", outTradeNo);
        bundle.putString("totalFee", totalFee);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is added before super.onCreate; API 19 is the first level
        // that has it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);

        // Extras must be present, as they are when started through start2; the type falls back to
        // 5 when absent.
        Bundle extras = getIntent().getExtras();
        outTradeNo = extras.getString("outTradeNo");
        totalFee = extras.getString("totalFee");
        rechargeType = extras.getInt("rechargeType", 5);

        setContentView(R.layout.me_recharge_callback_activity);
        initViews();
        bindListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 设置事件
     */
    public void bindListeners() {
        searchButton.setOnClickListener(this);
    }

    //initview  找到对应控件
    @SuppressLint("HandlerLeak")
    public void initViews() {
        statusImage = (ImageView) findViewById(R.id.iv_status);
        rechargeText = (TextView) findViewById(R.id.txt_recharge);
        tipsText = (TextView) findViewById(R.id.txt_tips);
        resultText = (TextView) findViewById(R.id.txt_rs);
        searchButton = (Button) findViewById(R.id.btn_search);
        titleText = (TextView) findViewById(R.id.tv_title);
        String title = getIntent().getExtras().getString("TITLE");
        if (title != null && !"".equals(title)) {
            titleText.setText(title);
        }

        // Must exist before the first poll below, because that poll's worker thread sends messages
        // to it straight away.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) { //处于不可点击的状态
                    searchButton.setText(msg.obj.toString());
                    searchButton.setEnabled(false);
                } else if (msg.what == 2) {//可以点击
                    searchButton.setText(msg.obj.toString());
                    tipsText.setVisibility(View.INVISIBLE);
                    searchButton.setEnabled(true);
                }
            }
        };

        //初始化的时候进行轮询查询
        pollPayStatus(0, getString(R.string.me_recharge_tips));
    }

    /**
     * @param status  支付的状态
     * @param message 提示
     */
    public void showPayStatus(int status, String message) {
        // 不是正在支付中，按钮恢复可点击
        if (status != 0) {
            // For failure and success the button becomes the return button through the same
            // handler that the countdown uses.
            Message msg = new Message();
            msg.obj = getString(R.string.me_recharge_btn_return);
            msg.what = 2;
            handler.sendMessage(msg);
        }
        // Status 0 means still waiting, 1 failed and 2 paid; any other value only re-enables the
        // button.
        if (status == 0) {
            statusImage.setBackgroundResource(R.mipmap.recharge_wait_callback);
            rechargeText.setText(getString(R.string.me_validating));
            resultText.setText("正在支付" + totalFee + "元");
            tipsText.setText(message);
        } else if (status == 1) {
            paySuccess = false; // 标记支付失败
            statusImage.setBackgroundResource(R.mipmap.recharge_pay_failed);
            rechargeText.setText(getString(R.string.me_recharge_fail));
            resultText.setVisibility(View.VISIBLE);
            resultText.setText(getString(R.string.me_retry_later));
            tipsText.setText(message);
        } else if (status == 2) {
            resultText.setVisibility(View.INVISIBLE);
            tipsText.setVisibility(View.INVISIBLE);

            paySuccess = true; // 标记支付成功
            statusImage.setBackgroundResource(R.mipmap.recharge_pay_success);
            // The heading depends on the type given at start: 5 and 6 are membership, 8 and 12
            // show a plain purchase text, and every other type shows the generic paid text.
            if (rechargeType == 5) { // 开通会员
                rechargeText.setText("开通会员成功");
            } else if (rechargeType == 6) { // 升级会员
                rechargeText.setText("升级会员成功");
            } else if (rechargeType == 8) { // 购买人教书本
                rechargeText.setText("购买成功");
                LogUtil.log("购买人教书本成功");
                // Records in preferences that this book purchase is paid.
                AppPrefs.putBoolean(this, "RJ_IS_PAY", true);
            } else if (rechargeType == 12) {
                rechargeText.setText("购买成功");
            } else {
                rechargeText.setText("支付成功");
            }

            // A loading dialog then opens and request 121 starts the refresh chain; the dialog
            // closes when request 38 succeeds or when any request in the chain fails.
            tipsText.setText(message);
            //显示加载框
            showLoadingDialog();

            //支付成功后刷新会员信息
            executeRequest(RequestFactory.create(121, 1), this);

            //发送充值成功的通知
            EventBus.getDefault().post(new PaymentEvent(PaymentEvent.PaymentAction.CHARGE_SUCCESS));
        }
    }


    /**
     * Status 2 only shows success. Any other status shows its screen, then either starts the next
     * countdown and query or, once all seven waits are used, shows failure; each started thread
     * consumes one entry of countdownSeconds.
     */
    public void pollPayStatus(int status, String message) {
        if (status == 2) {
            showPayStatus(status, message);

        } else {
            showPayStatus(status, message);
            //倒计时结束后查询订单状态
            if (retryCount < countdownSeconds.length) {
                // The thread posts one button text per second; for a 3-second wait it sends the
                // countdown text with 3, then with 2, then the final text, sleeping a second after
                // each.
                new Thread() {
                    @Override
                    public void run() {
                        for (int i = 0; i < countdownSeconds[retryCount]; i++) {
                            //1秒处理一次
                            Message msg = new Message();
                            msg.what = 1;
                            // On the last second the final button text replaces the countdown;
                            // with a 1-second wait that is the only text sent.
                            if (i == countdownSeconds[retryCount] - 1) {
                                msg.obj = getString(R.string.me_recharge_btn_rn);
                            } else {
                                msg.obj = String.format(getString(R.string.me_recharge_btn_text),
                                        String.valueOf(countdownSeconds[retryCount] - i));
                            }
                            handler.sendMessage(msg);

                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // The index moves on only after the wait, so the next poll uses the next,
                        // longer entry; the query is sent from this worker thread and its callback
                        // decides whether to poll again.
                        retryCount = retryCount + 1;
                        executeRequest(RequestFactory.create(130, outTradeNo),
                                RechargeCallbackActivity.this);

                    }
                }.start();
            } else {
                //如果超过了最大次数
                showPayStatus(1, message);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued countdown messages so they are not delivered after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 按两次返回键退出等待
     */
    private void handleBackPress(Context context) {
        // Once paid, one press is enough; while waiting, the first press only arms exitPending and
        // shows a toast.
        if (!paySuccess) {
            if (exitPending) {
                finishDelayed();

            } else {
                exitPending = true;
                Toast.makeText(context, "再按一次退出等待", Toast.LENGTH_SHORT).show();
                // Disarms the second press after 2000 ms, so two presses further apart each count
                // as a first press.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }

        } else {
            finishDelayed();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The button is disabled during each countdown, so this click only arrives while it is
        // enabled.
        if (R.id.btn_search == v.getId()) {
            finishDelayed();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 结束当前的Activity
     */
    private void finishActivity() {
        finish();
    }

    /**
     * 延迟结束当前的Activity
     */
    public void finishDelayed() {
        // Finishes 300 ms later by posting to the image view's queue.
        statusImage.postDelayed(() -> finishActivity(), 300);
    }

    @Override
    public void onSuccess(Request2 request, Response2 response) {
        // A reply whose isSuccess is false goes to the else branch below even though the request
        // completed.
        if (response.isSuccess()) { // 如果成功了就进行下一步操作
            switch (request.getType()) {
                case 121:
                    UserMemberEntity userMember =(UserMemberEntity)response.getData();
                    // Stores the fresh member data on the shared user before asking for the member
                    // center, the second step of the chain.
                    App.getUserInfo().memberInfo = userMember;
                    // 获取用户的信息
                    requestMemberCenter();
                    break;
                case 28://获取用户中心信息
                    RspCenterEntity rspCenterEntity = (RspCenterEntity) response.getData();
                    UserEntity userEntity = App.getUserInfo();
                    // If center data already exists, only the member list and remaining money are
                    // replaced, keeping its other fields.
                    if (null == userEntity.rspCenterEntity) {
                        userEntity.rspCenterEntity = rspCenterEntity;
                    } else {
                        userEntity.rspCenterEntity.member_info_list = rspCenterEntity.member_info_list;
                        userEntity.rspCenterEntity.remain_money = rspCenterEntity.remain_money;
                    }
                    // 获取产品列表
                    requestProductList();
                    break;

                case 38: //获取产品列表请求
                    List listProduct = (List) response.getData();
                    UserEntity user = App.getUserInfo();
                    user.rspProductList = listProduct;
                    // Last step of the chain: the updated user is saved through App and the
                    // loading dialog closed.
                    App.upDateUserInfo(user);

                    hideLoadingDialog();
                    break;

                case 130: //获取订单状态
                    OrderStatusEntity orderStatus = (OrderStatusEntity) response.getData();
                    // Any status other than 2 counts as unpaid and starts the next wait while
                    // retries remain.
                    if (orderStatus.getStatus() == 2) { //支付成功
                        showPayStatus(2, "准备就绪...");
                    } else {
                        //不成功的时候在进行轮询
                        pollPayStatus(0, getString(R.string.me_recharge_tips));
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A failed status query goes back into polling and uses up a retry slot; a failed
            // refresh of types 121, 28 or 38 only shows a toast.
            if (request.getType() == 130) {
                pollPayStatus(0, response.getMessage());
            } else {
                showToast(response.getMessage());
            }
            hideLoadingDialog();
        }
    }

    @Override
    public void onFailure(Request2 mRequest, String error) {
        // Only the status query is retried, and its error text becomes the tip shown during the
        // next wait; a failed refresh step ends the chain with a toast.
        if (mRequest.getType() != 130) { //如果不是获得订单状态请求
            showToast(error);
            hideLoadingDialog();
        } else {
            // 去轮询获得支付的状态
            pollPayStatus(0, error);
            hideLoadingDialog();
        }
    }

    /**
     * 获取产品列表信息
     */
    private void requestProductList() {
        executeRequest(RequestFactory.create(38), this);
    }

    /**
     * 获取会员中心信息
     */
    private void requestMemberCenter() {
        executeRequest(RequestFactory.create(28, new BaseReqEntity()), this);
    }

}
