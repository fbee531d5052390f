/*
 * Sells one membership product: it shows the price, optionally deducts the user's balance, loads
 * payment channels from the server and starts a balance, Alipay, UnionPay or WeChat payment. The
 * static start methods pass the product and a TYPE; onCreate injects views, registers for events
 * and sends request 114 for the channel list, whose adapter selects the first channel by default.
 * The buy button sends request 118 for a balance purchase, or 115, 116 or 117 for a channel order
 * that is handed to that SDK. Results return through onSuccess, payHandler, onActivityResult or a
 * PaymentEvent, all reading payAmount, rechargeType and the stored order data.
 */
package com.pelbelor.qiaokao.aphone.common.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.pelbelor.hbqk.aphone.wxapi.WXPayEntryActivity;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.recharge.AlipayResultParser;
import com.pelbelor.qiaokao.aphone.activity.recharge.RechargeCallbackActivity;
import com.pelbelor.qiaokao.aphone.common.config.UserInfoLoader;
import com.pelbelor.qiaokao.aphone.common.dialog.CommonDialog;
import com.pelbelor.qiaokao.aphone.common.entity.AlipayEntity;
import com.pelbelor.qiaokao.aphone.common.entity.ChannelEntity;
import com.pelbelor.qiaokao.aphone.common.entity.ProductMemberEntity;
import com.pelbelor.qiaokao.aphone.common.entity.PurchaseMemberResult;
import com.pelbelor.qiaokao.aphone.common.entity.UnionPayEntity;
import com.pelbelor.qiaokao.aphone.common.entity.WXPayEntity;
import com.pelbelor.qiaokao.aphone.common.event.PaymentEvent;
import com.pelbelor.qiaokao.aphone.common.ui.MyScrollListView;
import com.pelbelor.qiaokao.aphone.common.ui.RequestLoadingView;
import com.pelbelor.qiaokao.aphone.common.ui.SwitchView;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import zhl.common.base.BaseActivity;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request2;
import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;

/**
 * Acts as the click listener for the back and buy buttons and as the callback for every server
 * request it starts, telling requests apart by their type code.
 */
public class RechargeChannelActivity extends BaseActivity implements RequestCallback {

    @ViewInject(R.id.tv_back)
    private TextView backButton;
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.tv_account)
    private TextView accountText;

    @ViewInject(R.id.ll_buy_member_info)
    private View memberInfoLayout;
    @ViewInject(R.id.tv_name_tip)
    private TextView nameTipText;
    @ViewInject(R.id.tv_name)
    private TextView nameText;

    @ViewInject(R.id.ll_time)
    private LinearLayout timeLayout;
    @ViewInject(R.id.tv_time)
    private TextView timeText;
    @ViewInject(R.id.ll_time_cutline)
    private View timeCutline;

    @ViewInject(R.id.ll_extra_time)
    private View extraTimeLayout;
    @ViewInject(R.id.tv_extra_time)
    private TextView extraTimeText;
    @ViewInject(R.id.ll_extra_time_cutline)
    private View extraTimeCutline;
    @ViewInject(R.id.tv_pay_money)
    private TextView payMoneyText;

    @ViewInject(R.id.list_view)
    private MyScrollListView listView;

    @ViewInject(R.id.btn_go_buy)
    private Button goBuyButton;

    @ViewInject(R.id.ll_my_money_info)
    private View myMoneyLayout;
    @ViewInject(R.id.view_switch)
    private SwitchView balanceSwitch;
    @ViewInject(R.id.tv_my_money)
    private TextView myMoneyText;

    @ViewInject(R.id.tv_money_tip)
    private TextView moneyTipText;

    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;

    /**
     * Shows channelList and reads the field on each call, so replacing the list needs only
     * notifyDataSetChanged.
     */
    private ChannelAdapter adapter;
    /**
     * Passed unchanged as the mode argument of UPPayAssistEx.startPay.
     */
    private final String unionPayMode = "00";

    /**
     * Order number kept from the UnionPay order response so that e() can report it once the SDK
     * returns to onActivityResult.
     */
    private String internalOrderNo = "";
    private List<ChannelEntity> channelList;     // 充值渠道集合
    private ChannelEntity selectedChannel;       // 被选中的渠道
    private IWXAPI wxApi;                        // 微信支付API
    private ProductMemberEntity product;         // 会员产品实体对象
    /**
     * Set in onClick before a request: 5 for a full balance purchase, 6 when the balance is
     * combined with a channel, otherwise 1, 3 or 2 for the channel; it is sent only with request
     * 118.
     */
    private int payMode;                         // 支付类型
    /**
     * Read from the TYPE extra in initViews; 5 takes the showMemberPrice layout, and any other
     * value takes showPaymentInfo.
     */
    private int rechargeType = 5;                // 充值类型 5=会员充值 6=会员升级

    /**
     * Amount still owed after any balance, in hundredths of a yuan like product.price; 0 means the
     * balance covers everything and the buy button skips the channels.
     */
    private int payAmount;                       // 使用余额后需要支付的金额

    /**
     * 启动会员充值页面(此页面显示会员开通页面)
     */
    public static void start(Context context, ProductMemberEntity product) {
        Intent intent = new Intent(context, RechargeChannelActivity.class);
        intent.putExtra("ProductMemberEntity", product);
        // TYPE 5 makes initViews use the price layout with the balance switch.
        intent.putExtra("TYPE", 5);
        context.startActivity(intent);
    }

    /**
     * 启动会员升级页面(此页面显示会员升级页面)
     */
    public static void startWithTitle(Context context, String title, ProductMemberEntity product) {
        Intent intent = new Intent(context, RechargeChannelActivity.class);
        intent.putExtra("ProductMemberEntity", product);
        intent.putExtra("TITLE", title);
        // TYPE 6 and a TITLE make initViews use showPaymentInfo, which hides the balance option.
        intent.putExtra("TYPE", 6);
        context.startActivity(intent);
    }

    /**
     * 接口调用会员页面(此页面根据不同的会员状态显示不同的会员页面，含会员开通页面和会员升级页面)
     */
    public static void startByMemberType(Context context, String title, ProductMemberEntity product) {
        Intent intent = new Intent(context, RechargeChannelActivity.class);
        intent.putExtra("ProductMemberEntity", product);
        intent.putExtra("TITLE", title);
        // The member type becomes the TYPE as is, so a value other than 5 or 6 also goes to
        // showPaymentInfo and, on CHARGE_SUCCESS, to the CHARGE_USER_MONEY branch.
        intent.putExtra("TYPE", product.member_type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_recharge_channel_activity);
        // Fields marked @ViewInject stay null until this call, so it must come before
        // bindListeners and initViews.
        ViewUtils.inject(this);
        // Registration lets onEventMainThread receive PaymentEvents from the payment result
        // screens; onDestroy undoes it.
        EventBus.getDefault().register(this);
        bindListeners();
        initViews();
    }

    public void bindListeners() {
        backButton.setOnClickListener(this);
        goBuyButton.setOnClickListener(this);

        // Both switch directions recompute the price text and payAmount, so payAmount follows the
        // switch state.
        balanceSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                balanceSwitch.setOpened(true);
                if (rechargeType == 5) {
                    showMemberPrice();
                } else {
                    showPaymentInfo();
                }
            }

            @Override
            public void toggleToOff(View view) {
                balanceSwitch.setOpened(false);
                if (rechargeType == 5) {
                    showMemberPrice();
                } else {
                    showPaymentInfo();
                }
            }
        });
    }

    public void initViews() {
        // 注册到微信
        wxApi = WXAPIFactory.createWXAPI(this, DisplayUtils.getMetaData("WXAPP_ID", RechargeChannelActivity.this));
        // The API is registered here and again before each WeChat order is sent in onSuccess.
        wxApi.registerApp(DisplayUtils.getMetaData("WXAPP_ID", RechargeChannelActivity.this));

        // TYPE and the product must both be read before showMemberPrice or showPaymentInfo, which
        // dereference product; a missing TYPE counts as 5.
        rechargeType = getIntent().getIntExtra("TYPE", 5);          // 5=会员充值 6=会员升级
        product = (ProductMemberEntity) getIntent().getSerializableExtra("ProductMemberEntity");
        if (rechargeType == 5) {
            showMemberPrice();
        } else {
            showPaymentInfo();
        }
        // Retry repeats the same channel list request as the first load.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading();
                executeRequest(RequestFactory.create(114), RechargeChannelActivity.this);
            }
        });
        // The list must exist before the adapter is attached, since getCount reads its size.
        channelList = new ArrayList<>();
        adapter = new ChannelAdapter();
        listView.setAdapter(adapter);
        loadingView.showLoading();
        executeRequest(RequestFactory.create(114), RechargeChannelActivity.this);
    }

    private void showMemberPrice() {
        accountText.setText("当前账号：" + App.getUserInfo().phone);
        nameText.setText(product.name);
        // Integer division drops fractions: a price of 9950 shows as 99元.
        String moneyStr = String.format("%d" + "元", product.price / 100);
        payMoneyText.setText(moneyStr);
        timeText.setText(product.month + "个月");

        // Example: every_month_price 1000 over 12 months gives 12000 against a price of 9900, so
        // the text reads 优惠21元.
        int originMoney = product.every_month_price * product.month;   // 原价
        int realMoney = product.price;  // 实际价格
        if (originMoney == realMoney) {
            extraTimeText.setText("无");
        } else {
            extraTimeText.setText("优惠" + (originMoney - realMoney) / 100 + "元");
        }

        // Starts from the full price; the balance branch below may lower it.
        payAmount = product.price;
        moneyTipText.setText("需要支付" + moneyStr + "，请选择支付方式");

        // remain_money is in the same hundredths unit as price and is shown in whole yuan.
        myMoneyText.setText("（" + "可用余额：" + (App.getUserInfo().memberInfo.remain_money) / 100 + "元）"); // 显示当前用户的余额

        //显示立即付款
        goBuyButton.setText("立即付款：" + moneyStr);

        // With the balance on, a balance that covers the price hides the channel list and sets
        // payAmount to 0, which makes onClick take the balance path.
        if (balanceSwitch.isOpened()) {
            int remainMoney = App.getUserInfo().memberInfo.remain_money;  // 用户的余额
            if (remainMoney >= product.price) {
                moneyTipText.setText("使用余额" + "支付");
                listView.setVisibility(View.INVISIBLE);
                payAmount = 0;
                goBuyButton.setText("立即开通");
            } else {
                String cutLittleMoneyStr = String.format("%d" + "元", ((product.price / 100) - (remainMoney / 100)));
                moneyTipText.setText("需要支付" + cutLittleMoneyStr + "，请选择支付方式");
                // Whole yuan are subtracted before scaling back: price 9900 and balance 3050 give
                // (99 - 30) * 100 = 6900, so the leftover 50 of the balance is not deducted.
                payAmount = ((product.price / 100) - (remainMoney / 100)) * 100;
                goBuyButton.setText("立即付款：" + cutLittleMoneyStr);
            }
        } else {
            // Turning the balance off only shows the list again; payAmount was already reset to
            // the full price above.
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Upgrade or other layout: a title from the TITLE extra, a two-decimal price, no balance
     * switch and no discount row.
     */
    private void showPaymentInfo() {
        String title = getIntent().getStringExtra("TITLE");
        if (DisplayUtils.isEmpty(title)) {
            titleText.setText("支付");
        } else {
            titleText.setText(title);
        }

        accountText.setText("当前账号：" + App.getUserInfo().phone);
        nameText.setText(product.name);
        // Float division keeps the fraction: 9950 shows as 99.50元.
        String moneyStr = String.format("%.2f" + "元", (float) product.price / 100);
        payMoneyText.setText(moneyStr);
        timeText.setText(product.month + "个月");
        // A product with zero months hides the account and member details, leaving only the price
        // and channels.
        if (product.month == 0) {
            accountText.setVisibility(View.GONE);
            memberInfoLayout.setVisibility(View.GONE);
        }
        myMoneyLayout.setVisibility(View.GONE);

        extraTimeLayout.setVisibility(View.GONE);
        extraTimeCutline.setVisibility(View.GONE);

        // With the balance layout hidden here, the full price is the amount the channel orders
        // request.
        payAmount = product.price;
        moneyTipText.setText("需要支付" + moneyStr + "，请选择支付方式");

        goBuyButton.setText("立即付款：" + moneyStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.btn_go_buy:
                // payAmount is 0 only when showMemberPrice found the balance enough to cover the
                // price.
                if (payAmount == 0) {
                    // 1. 余额支付
                    payMode = 5;
                    handleBalancePurchase(true);
                } else {
                    // 2. 抵扣支付
                    boolean isUseBalance = balanceSwitch.isOpened() && App.getUserInfo().memberInfo.remain_money > 0;
                    // selectedChannel is set by the adapter to the first channel once a row is
                    // drawn, or to the row last tapped.
                    if (selectedChannel.getType() == 1) {
                        // 2.1 支付宝支付
                        payMode = isUseBalance ? 6 : 1;
                        executeLoadingRequest(RequestFactory.create(115, payParams(selectedChannel.getId())), this);
                    } else if (selectedChannel.getType() == 3) {
                        // 2.2 银联支付
                        payMode = isUseBalance ? 6 : 3;
                        executeLoadingRequest(RequestFactory.create(117, payParams(selectedChannel.getId())), this);
                    } else if (selectedChannel.getType() == 8) {
                        // 2.3 微信支付
                        payMode = isUseBalance ? 6 : 2;
                        // WeChat orders are requested only when the app is installed, since the
                        // order is handed to it in onSuccess.
                        if (wxApi.isWXAppInstalled()) {
                            executeLoadingRequest(RequestFactory.create(116, payParams(selectedChannel.getId())), this);
                        } else {
                            showToast("您还没有安装微信，请先安装微信");
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /** The order the channel requests read: this product, its type and the amount to pay. */
    private RechargePayHelper.PayParams payParams(int channelId) {
        RechargePayHelper.PayParams params = new RechargePayHelper.PayParams();
        params.rechargeType = rechargeType;
        params.payType = channelId;
        params.productType = product.id;
        params.amount = payAmount;
        return params;
    }

    @Override
    public void onSuccess(Request2 request, Response2 response) {
        // The request type code decides how the response data is cast and used.
        int requestCode = request.getType();

        if (response.isSuccess()) {
            switch (requestCode) {
                case 114:
                    // Channels (114): a null list is replaced by an empty one, so the adapter and
                    // loading view never receive null.
                    channelList = (List<ChannelEntity>) response.getData();
                    if (channelList == null) {
                        channelList = new ArrayList<ChannelEntity>();
                    }
                    loadingView.showData(channelList, "会员充值渠道已下架");
                    adapter.notifyDataSetChanged();
                    break;
                case 115:
                    AlipayEntity alipay = (AlipayEntity) response.getData();
                    if (alipay != null) {
                        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new
                        // thread and the result string is posted to payHandler, which handles it
                        // on the main thread.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    String result = new PayTask(RechargeChannelActivity.this).pay(alipay.getSign(), true);
                                    Message msg = new Message();
                                    msg.what = PAY_RESULT_MSG;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                    break;
                case 116:
                    WXPayEntity wxPay = (WXPayEntity) response.getData();
                    if (wxPay != null) {
                        // Registers again before sending, then passes the server-signed fields
                        // unchanged in a PayReq.
                        wxApi.registerApp(DisplayUtils.getMetaData("WXAPP_ID", RechargeChannelActivity.this));
                        PayReq request3 = new PayReq();
                        request3.appId = wxPay.getApp_id();
                        request3.partnerId = wxPay.getPartner_id();
                        request3.prepayId = wxPay.getPrepay_id();
                        request3.nonceStr = wxPay.getNoncestr();
                        request3.timeStamp = wxPay.getTimestamp() + "";
                        request3.packageValue = wxPay.getPackage_value();
                        request3.sign = wxPay.getSign();
                        wxApi.sendReq(request3);
                        //保存回调信息
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", "微信支付");
                        bundle.putString("outTradeNo", wxPay.getInternal_no());
                        bundle.putString("totalFee", String.format("%.2f", (float) payAmount / 100));
                        bundle.putInt("rechargeType", rechargeType);
                        intent.putExtras(bundle);
                        WXPayEntryActivity.rechargeIntent = intent;
                    }
                    break;
                case 117:
                    UnionPayEntity unionPay = (UnionPayEntity) response.getData();
                    if (unionPay != null) {
                        // UnionPay needs the outer order number to start; an empty or missing one
                        // shows a retry message instead.
                        if (unionPay.getOut_order_no() == null || "".equals(unionPay.getOut_order_no())) {
                            showToast("请求失败，请重试");
                        } else {
                            // Stored before startPay because the result arrives later in
                            // onActivityResult, and e() reads this field.
                            internalOrderNo = unionPay.getInternal_order_no();
                            UPPayAssistEx.startPay(this, null, null, unionPay.getOut_order_no(), unionPayMode);
                        }
                    }
                    break;
                case 118:
                    PurchaseMemberResult result = (PurchaseMemberResult) response.getData();
                    // On result 1 a BUY_MEMBER_SUCCESS event is posted, user info is reloaded and
                    // the screen closes; any other value keeps the screen open with a failure
                    // toast.
                    if (result.result == 1) {
                        EventBus.getDefault().post(new PaymentEvent(PaymentEvent.PaymentAction.BUY_MEMBER_SUCCESS));
                        DisplayUtils.showToast(OauthApplicationLike.getOauthApplicationContext(), "开通会员成功");
                        // 更新会员信息
                        UserInfoLoader.loadStudentInfo();
                        // 关闭充值页面
                        finish();
                    } else {
                        DisplayUtils.showToast(OauthApplicationLike.getOauthApplicationContext(), "开通会员失败，请重试");
                    }
                    break;
                default:
                    break;
            }
            // The loading dialog from executeLoadingRequest is hidden after any successful
            // response, whatever its type.
            hideLoadingDialog();
        } else {
            hideLoadingDialog();
            // A failed balance purchase shows a toast, while failures of other requests go to the
            // loading view's error state.
            if (request.getType() == 118) {
                showToast(response.getMessage());
            } else {
                loadingView.showError(response.getMessage());
            }
        }
    }

    /**
     * Message code for the Alipay result posted from the payment thread.
     */
    private static final int PAY_RESULT_MSG = 1;
    /**
     * Built during activity construction on the main thread with the default constructor, so
     * handleMessage runs on the main looper.
     */
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case PAY_RESULT_MSG:
                    if (msg == null || msg.obj == null) {
                        if (RechargeChannelActivity.this != null) {
                            DisplayUtils.showToast(RechargeChannelActivity.this, "支付失败！");
                        }
                    } else {
                        // The raw Alipay string is parsed into a status and memo pair plus a
                        // message; the message is shown when not empty, else the memo.
                        AlipayResultParser parser = new AlipayResultParser((String) msg.obj);
                        parser.parse();
                        String[] statusAndMemo = parser.getResultStatus();
                        String memo = parser.getResultMessage();
                        if (RechargeChannelActivity.this != null) {
                            if (!"".equals(memo) && memo != null) {
                                DisplayUtils.showToast(RechargeChannelActivity.this, memo);
                            } else {
                                DisplayUtils.showToast(RechargeChannelActivity.this, statusAndMemo[1]);
                            }

                            // Only the status "9000" opens the callback screen, with the parsed
                            // trade number and payAmount in two decimals, e.g. 6900 becomes
                            // "69.00".
                            if ("9000".equals(statusAndMemo[0])) {
                                String tradeNo = parser.getOutTradeNo();
                                String amount = String.format("%.2f", (float) payAmount / 100);
                                RechargeCallbackActivity.start2(RechargeChannelActivity.this, "支付宝支付", rechargeType, tradeNo, amount);
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onFailure(Request2 request, String msg) {
        hideLoadingDialog();
        // Transport failures follow the same split as error responses, but non-118 failures show a
        // fixed channel-unavailable message.
        if (request.getType() == 118) {
            showToast(msg);
        } else {
            loadingView.showError("该渠道暂时不可用，请选择其它渠道");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentEvent event) {
        // Only CHARGE_SUCCESS is handled; every branch closes the screen, and type 6 and other
        // types also post a follow-up event for other subscribers.
        switch (event.action) {
            case CHARGE_SUCCESS:    // 充值成功
                if (rechargeType == 5) {
                    showToast("开通会员成功！");
                    finish();
                } else if (rechargeType == 6) {
                    showToast("会员升级成功！");
                    EventBus.getDefault().post(new PaymentEvent(PaymentEvent.PaymentAction.UPDATE_MEMBER_SUCCESS));
                    finish();
                } else {
                    EventBus.getDefault().post(new PaymentEvent(PaymentEvent.PaymentAction.CHARGE_USER_MONEY));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inner class so it can read channelList and selectedChannel and refresh itself from row
     * clicks.
     */
    public class ChannelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return channelList.size();
        }

        public ChannelEntity getChannel(int position) {
            return channelList.get(position);
        }

        @Override
        public Object getItem(int i) {
            return getChannel(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View nconvertView, ViewGroup viewGroup) {
            View convertView = nconvertView;
            ViewHolder holder;
            // Rows are inflated once and then reused through the ViewHolder kept in the view's
            // tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.me_recharge_channel_activity_item, viewGroup, false);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ChannelEntity channel = getChannel(i);

            // 加载图片logo
            holder.logoView.setImageURI(ImageLoader2.getImageUri(channel.getLogo()));
            holder.nameView.setText(channel.getName());

            // The first drawn row sets the default choice to channel 0, so onClick has a channel
            // once the list has shown.
            if (selectedChannel == null) {
                selectedChannel = getChannel(0);
            }

            // 是否选中
            if (selectedChannel.getId() == channel.getId()) {
                // Selection is compared by channel id, so a new list with a channel of the same id
                // keeps it checked.
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // Tapping the radio button or the whole row selects this channel and redraws the list
            // so only one button stays checked.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedChannel = channel;
                    adapter.notifyDataSetChanged();
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedChannel = channel;
                    adapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        public class ViewHolder {
            @ViewInject(R.id.iv_log)
            SimpleDraweeView logoView;
            @ViewInject(R.id.tv_channel_name)
            TextView nameView;
            @ViewInject(R.id.radio_btn)
            RadioButton checkBox;
        }
    }

    /**
     * With isUseBalance the purchase waits for a non-cancelable confirm dialog; otherwise request
     * 118 is sent at once without a loading dialog.
     */
    private void handleBalancePurchase(boolean isUseBalance) {
        if (isUseBalance) {
            final CommonDialog dialog = new CommonDialog(context);
            dialog.setMessage("确定要使用余额开通会员吗？");
            dialog.setCancelable(false);
            dialog.setPositiveButton("开通",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the product id and payMode; the result comes back in onSuccess
                            // under 118.
                            executeLoadingRequest(RequestFactory.create(118, product.id, payMode), RechargeChannelActivity.this);
                            dialog.dismiss();
                        }
                    });
            dialog.setNegativeButton("取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else {
            executeRequest(RequestFactory.create(118, product.id, payMode), RechargeChannelActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the UnionPay SDK result; a null intent ends the method without a message.
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        String msg = "";

        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");

        // pay_result decides the outcome: success leads to e(), while fail and cancel lead to a
        // toast.
        if (str.equalsIgnoreCase("success")) {

            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // Both fields are read only to check they exist; a missing one throws
                    // JSONException and is reported as a failed payment.
                    resultJson.getString("sign");
                    resultJson.getString("data");
                    msg = "";
                    e();  // 返回结果
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = "支付失败！";
                }
            } else {
                e();  // 返回结果
            }
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";

        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";

        }

        if (!DisplayUtils.isEmpty(msg)) {
            DisplayUtils.showToast(this, msg);
        }

    }

    /**
     * Opens the shared callback screen with the stored UnionPay order number and payAmount
     * formatted in yuan, e.g. 9900 becomes "99.00".
     */
    private void e() {
        String amount = String.format("%.2f", (float) payAmount / 100);
        RechargeCallbackActivity.start2(this, "银联支付", rechargeType, internalOrderNo, amount);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the event subscription taken in onCreate so a closed screen no longer
        // receives events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
