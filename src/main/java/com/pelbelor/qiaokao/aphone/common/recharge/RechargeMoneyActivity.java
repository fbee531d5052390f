/*
 * An Android screen where a member tops up their balance by picking a listed product or typing a
 * whole-yuan amount, then paying through one of the listed payment channels. On create it requests
 * products (type 122). Only if products come back does it request channels (type 114). Products
 * are sorted by price and drawn as tiles, and the amount field and the tiles keep each other in
 * sync. The buy button sends an order request for the chosen channel (115, 117 or 116). The
 * response then starts the matching payment SDK. Results come back through messageHandler,
 * onActivityResult or a static intent handed to WXPayEntryActivity, and a success opens
 * RechargeCallbackActivity.
 */
package com.pelbelor.qiaokao.aphone.common.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.pelbelor.hbqk.aphone.wxapi.WXPayEntryActivity;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.recharge.AlipayResultParser;
import com.pelbelor.qiaokao.aphone.activity.recharge.RechargeCallbackActivity;
import com.pelbelor.qiaokao.aphone.common.event.PaymentEvent;
import com.pelbelor.qiaokao.aphone.common.entity.AlipayEntity;
import com.pelbelor.qiaokao.aphone.common.entity.ChannelEntity;
import com.pelbelor.qiaokao.aphone.common.entity.ProductMoneyEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UnionPayEntity;
import com.pelbelor.qiaokao.aphone.common.entity.WXPayEntity;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader2;
import com.pelbelor.qiaokao.aphone.common.ui.FlowLayout;
import com.pelbelor.qiaokao.aphone.common.ui.MyScrollListView;
import com.pelbelor.qiaokao.aphone.common.ui.RequestLoadingView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;

/**
 * @description 充值金额
 */
public class RechargeMoneyActivity extends BaseActivity implements RequestCallback{

	/**
	 * The what code for Alipay results that the payment thread posts to messageHandler.
	 */
	private static final int MSG_PAY_RESULT = 1;
	@ViewInject(R.id.rl_title)
	private RelativeLayout titleLayout;

	@ViewInject(R.id.tv_back)
	private TextView backView;

	@ViewInject(R.id.tv_remain_money)
	private TextView remainMoneyView;

	@ViewInject(R.id.flowlayout)
	private FlowLayout productLayout;

	@ViewInject(R.id.tv_money_tip)
	private TextView moneyTipView;

	@ViewInject(R.id.list_view)
	private MyScrollListView channelListView;

	@ViewInject(R.id.btn_go_buy)
	private Button buyButton;

	@ViewInject(R.id.et_recharge_money)
	private EditText moneyInput;

	@ViewInject(R.id.rl_loading)
	private RequestLoadingView loadingView;

	private IWXAPI wxApi;

	/**
	 * Amount in hundredths of a yuan: the typed amount is multiplied by 100 and divided by 100 for
	 * display, so typing 30 stores 3000; 0 means nothing chosen.
	 */
	private Integer selectedMoney;
	/**
	 * Mode string passed unchanged as the last argument of UPPayAssistEx.startPay.
	 */
	private final String payMode = "00";
	/**
	 * Created on the main thread with no looper argument, so it binds to that thread's looper and
	 * can touch views. It parses the raw Alipay result and toasts the result message, or the
	 * second status field when the message is empty. Only when the first status field equals
	 * "9000" does it open the callback screen with the order number and total fee from the result.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PAY_RESULT) {

				if ((msg == null || msg.obj == null) && (RechargeMoneyActivity.this != null)) {
					DisplayUtils.showToast(RechargeMoneyActivity.this, "支付失败！");
					return;
				}
				AlipayResultParser parser = new AlipayResultParser((String) msg.obj);
				parser.parse();
				String[] resultFields = parser.getResultStatus();
				String resultMessage = parser.getResultMessage();
				if (RechargeMoneyActivity.this == null) {
					return;
				}
				if ((resultMessage != null) && (!"".equals(resultMessage))) {
					DisplayUtils.showToast(RechargeMoneyActivity.this, resultMessage);
				} else {
					DisplayUtils.showToast(RechargeMoneyActivity.this, resultFields[1]);
				}
				if ("9000".equals(resultFields[0])) {
					String orderNo = parser.getOutTradeNo();
					String totalFee = parser.getTotalFee();
					Intent intent = new Intent();
					intent.setClass(RechargeMoneyActivity.this, RechargeCallbackActivity.class);
					Bundle extras = new Bundle();
					extras.putString("TITLE", "支付宝支付");
					extras.putString("outTradeNo", orderNo);
					extras.putString("totalFee", totalFee);
					intent.putExtras(extras);
					RechargeMoneyActivity.this.startActivity(intent);
				}
			}
		}
	};

	/**
	 * Set from the UnionPay order response and read by goToCallback, because the UnionPay result
	 * arrives later in onActivityResult.
	 */
	private String internalOrderNo = "";

	private List<ChannelEntity> channels = null;
	private List<ProductMoneyEntity> products = null;

	private ChannelAdapter channelAdapter = null;
	/**
	 * Null means the buy button sends a free amount instead of a product id.
	 */
	private ProductMoneyEntity selectedProduct = null;
	/**
	 * Filled lazily by ChannelAdapter.getView with the first channel, and replaced when a channel
	 * row or radio button is tapped.
	 */
	private ChannelEntity selectedChannel = null;

	public static void start4(Context context) {
		Intent intent = new Intent(context, RechargeMoneyActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.me_recharge_money_activity);
		ViewUtils.inject(this);

		// Subscribes to PaymentEvent so the balance can refresh; onDestroy unregisters.
		EventBus.getDefault().register(this);

		bindListeners();
		loadData();
	}

	public void bindListeners() {
		backView.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		//        依据输入金额选中对应的产品项
		moneyInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field gives 0; "30" gives 3000.
				if (!DisplayUtils.isEmpty(s.toString())) {
					selectedMoney = Integer.valueOf(s.toString()) * 100;
				} else {
					selectedMoney = 0;
				}
				// Cleared first so that an amount matching no product falls back to a free-amount
				// order.
				selectedProduct = null;
				// With no tiles drawn yet, the match is searched in the products list directly.
				// showProducts relies on this when it fills the field before adding the first
				// tile.
				if (productLayout.getChildCount() == 0) {
					for (int i = 0; i < products.size(); i++) {
						if (selectedMoney == products.get(i).price) {
							selectedProduct = products.get(i);
							break;
						}
					}
				}
				moneyTipView.setText("充值金额：" + (selectedMoney / 100) + "元");
				// Marks the one tile whose price equals the amount and takes its product. For
				// example, typing 30 selects a 3000 product, while typing 31 leaves every tile
				// unselected and selectedProduct null.
				for (int i = 0; i < productLayout.getChildCount(); i++) {
					if (((ProductMoneyEntity) productLayout.getChildAt(i).getTag()).price == selectedMoney) {
						productLayout.getChildAt(i).setSelected(true);
						selectedProduct = (ProductMoneyEntity) productLayout.getChildAt(i).getTag();
					} else {
						productLayout.getChildAt(i).setSelected(false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
	}

	/**
	 * Registers the WeChat app id read from the manifest meta-data, shows the balance and installs
	 * the retry action. It also attaches an empty channel list so the adapter can draw before
	 * request 114 returns.
	 */
	public void loadData() {
		wxApi = WXAPIFactory.createWXAPI(this, DisplayUtils.getMetaData("WXAPP_ID", this));
		wxApi.registerApp(DisplayUtils.getMetaData("WXAPP_ID", this));

		// The balance is kept in hundredths, so 1234 is shown as "¥12.34".
		String remainMoney = String.format("%.2f", App.getUserInfo().memberInfo.remain_money / 100f);
		remainMoneyView.setText("¥" + remainMoney);

		loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
				loadingView.showLoading();
				executeRequest(RequestFactory.create(122), RechargeMoneyActivity.this);
			}
		});

		channels = new ArrayList<>();
		channelAdapter = new ChannelAdapter();
		channelListView.setAdapter(channelAdapter);

		loadingView.showLoading();
		executeRequest(RequestFactory.create(122), RechargeMoneyActivity.this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.btn_go_buy:
				// The order carries either a product id with amount 0, or amount with product 0.
				// For example, a chosen product 7 sends (channel, 7, 0), and a typed 31 yuan sends
				// (channel, 0, 3100).
				if (selectedMoney == 0) {
					showToast("请选择充值金额");
				} else {
					int _selectedMoney = 0;
					int _selectedProduct = 0;
					if (selectedProduct == null) {
						_selectedMoney = selectedMoney;
						_selectedProduct = 0;
					} else {
						_selectedProduct = selectedProduct.id;
						_selectedMoney = 0;
					}

					// The channel type picks the order request: 1 → 115, 3 → 117, 8 → 116. Any
					// other type sends nothing.
					if (selectedChannel.getType() == 1) {     // 支付宝支付
						executeLoadingRequest(RequestFactory.create(115, payParams(selectedChannel.getId(), _selectedProduct, _selectedMoney)), this);
					} else if (selectedChannel.getType() == 3) { // 银联支付

						executeLoadingRequest(RequestFactory.create(117, payParams(selectedChannel.getId(), _selectedProduct, _selectedMoney)), this);
					} else if (selectedChannel.getType() == 8) { // 微信支付

						// Checks that the WeChat app is installed before any order is created, so
						// no order is created that cannot be paid.
						if (!wxApi.isWXAppInstalled()) {
							showToast("您还没有安装微信，请先安装微信");
						} else {
							executeLoadingRequest(RequestFactory.create(116, payParams(selectedChannel.getId(), _selectedProduct, _selectedMoney)), this);
						}
					}
				}
				break;

			default:
				break;
		}
		// Records the click for analytics after whichever branch ran.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/** The order the channel requests read: a top-up product or a free amount. */
	private RechargePayHelper.PayParams payParams(int channelId, int productId, int money) {
		RechargePayHelper.PayParams params = new RechargePayHelper.PayParams();
		// payType carries the channel id, not the channel type used to pick the request.
		params.payType = channelId;
		params.productType = productId;
		params.amount = money;
		return params;
	}

	/**
	 * Dispatches on the request type. After any successful response the loading state is hidden,
	 * and a failed response shows its message as an error in loadingView.
	 */
	@Override
	public void onSuccess(Request2 request, Response2 response) {

		int requestId = request.getType();
		if (response.isSuccess()) {
			switch (requestId) {
				case 122:
					products = (List) response.getData();

					if (products != null && products.size() > 0) {
						// Channels are requested only when products exist; otherwise the loading
						// view shows "充值未开放".
						executeRequest(RequestFactory.create(114), this);
						// Sorts ascending by price so the first tile, which showProducts
						// preselects, is the cheapest product.
						Collections.sort(products, new Comparator() {
							public int compare(Object product1, Object product2) {

								return compareByPrice((ProductMoneyEntity) product1, (ProductMoneyEntity) product2);
							}


							public int compareByPrice(ProductMoneyEntity product1, ProductMoneyEntity product2) {
								return product1.price - product2.price;
							}
						});
						showProducts();

					} else {

						loadingView.showData(products, "充值未开放");
					}


					break;
				case 114:
					channels = (List) response.getData();
					// A null list becomes an empty one so getCount and showData can still use it.
					if (channels == null) {
						channels = new ArrayList<>();
					}

					loadingView.showData(channels, "充值未开放");

					channelAdapter.notifyDataSetChanged();

					break;
				case 116:
					final WXPayEntity wxPayEntity = (WXPayEntity) response.getData();
					if (wxPayEntity != null) {
						//微信支付
						wxApi.registerApp(DisplayUtils.getMetaData("WXAPP_ID", RechargeMoneyActivity.this));
						// Copies the server-built order fields into a WeChat PayReq; the numeric
						// timestamp is turned into a string.
						PayReq req = new PayReq();
						req.appId = wxPayEntity.getApp_id();
						req.partnerId = wxPayEntity.getPartner_id();
						req.prepayId = wxPayEntity.getPrepay_id();
						req.nonceStr = wxPayEntity.getNoncestr();
						req.timeStamp = "" + wxPayEntity.getTimestamp();
						req.packageValue = wxPayEntity.getPackage_value();
						req.sign = wxPayEntity.getSign();
						wxApi.sendReq(req);
						// This intent has no target class. It is handed over through the static
						// field for WXPayEntryActivity to use, and its totalFee is formatted from
						// selectedMoney, so 3000 becomes "30.00".
						Intent intent = new Intent();
						Bundle extras = new Bundle();
						extras.putString("TITLE", "微信支付");
						extras.putString("outTradeNo", wxPayEntity.getInternal_no());
						extras.putString("totalFee", String.format("%.2f", selectedMoney / 100f));
						intent.putExtras(extras);

						WXPayEntryActivity.rechargeIntent = intent;
					}
					break;
				case 115:
					final AlipayEntity aliPayEntity = (AlipayEntity) response.getData();
					if (aliPayEntity != null) {
						// 支付宝支付
						new Thread() {
							@Override
							public void run() {
								try {
									String result = new PayTask(RechargeMoneyActivity.this).pay(aliPayEntity.getSign(), true);
									Message msg = new Message();
									msg.what = MSG_PAY_RESULT;
									msg.obj = result;
									messageHandler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}


						}.start();
					}

					break;
				case 117:
					UnionPayEntity unionpayEntity = (UnionPayEntity) response.getData();
					if (unionpayEntity != null) {

						// An empty outside order number only shows a retry toast. Otherwise the
						// internal number is kept for goToCallback, and the UnionPay payment
						// starts, with its result arriving in onActivityResult.
						if (unionpayEntity.getOut_order_no() == null || "".equals(unionpayEntity.getOut_order_no())) {
							showToast("请求失败，请重试");
						} else {
							internalOrderNo = unionpayEntity.getInternal_order_no(); // 内部订单号
							UPPayAssistEx.startPay(this, null, null, unionpayEntity.getOut_order_no(), payMode);
						}
					}
					break;
			}
			hideLoading();
		} else {
			hideLoading();
			loadingView.showError(response.getMessage());
		}
	}

	/**
	 * Rebuilds one tile per product, sized for three tiles per row. For example, on a 1080 px wide
	 * screen at density 3, the 52 dp deducted is 156 px, so each tile is (1080 − 156) / 3 = 308 px
	 * wide and 45 dp high.
	 */
	private void showProducts() {
		productLayout.removeAllViews();
		int window_width = DisplayUtils.getScreenWidth(this);
		int width = (window_width - DisplayUtils.dp2px(this, 5 * 2 + 21 * 2)) / 3;
		for (int i = 0; i < products.size(); i++) {
			Object viewObject = View.inflate(this, R.layout.recharge_money_item, null);
			final TextView view = (TextView) viewObject;
			view.setTag(products.get(i));

			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, DisplayUtils.dp2px(this, 45));

			view.setGravity(Gravity.CENTER);
			params.leftMargin = DisplayUtils.dp2px(this, 5);
			params.rightMargin = DisplayUtils.dp2px(this, 5);
			params.topMargin = DisplayUtils.dp2px(this, 5);
			params.bottomMargin = DisplayUtils.dp2px(this, 5);

			view.setLayoutParams(params);
			DecimalFormat moneyFormat = new DecimalFormat("0.00");
			// The price is shown in yuan with two decimals, so 3000 becomes "￥ 30.00".
			view.setText("￥ " + (moneyFormat.format((double) products.get(i).price / 100)));

			// The first, cheapest tile is marked here by hand. Setting the field runs the text
			// watcher before this tile is added, so the product is matched from the products list.
			if (i == 0) {
				view.setSelected(true);
				moneyInput.setText(String.valueOf(products.get(0).price / 100));
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// Writes the tile's amount into the field. The text watcher then recomputes
					// selectedMoney and moves the tile selection to this tile.
					selectedMoney = ((ProductMoneyEntity) v.getTag()).price;
					moneyInput.setText(String.valueOf(selectedMoney / 100));

					SensorsDataAutoTrackHelper.trackViewOnClick(v);

				}
			});
			productLayout.addView(view);
		}
		// The amount field becomes editable once the tiles are drawn.
		moneyInput.setFocusable(true);
		moneyInput.setFocusableInTouchMode(true);
	}

	/**
	 * Network failure: hides the loading state and shows the message as an error.
	 */
	@Override
	public void onFailure(Request2 request, String message) {
		hideLoading();
		loadingView.showError(message);
	}

	/**
	 * Runs on the main thread; after a charge success it redraws the balance from the app's user
	 * info.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PaymentEvent event) {

		switch (event.action) {
			case CHARGE_SUCCESS:
				String remainMoney = String.format("%.2f", App.getUserInfo().memberInfo.remain_money / 100f);
				remainMoneyView.setText("¥" + remainMoney);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Handles the UnionPay result; a null intent is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		String str = "";
		// 支付结果返回码：success 成功，fail 失败，cancel 取消
		String msg = "";
		msg = data.getExtras().getString("pay_result");
		// "success" with no result_data goes straight to the callback screen. With result_data,
		// the JSON must contain both "sign" and "data", because a missing key makes getString
		// throw and the payment is reported as failed.
		if (msg.equalsIgnoreCase("success")) {
			// 支付成功后，解析报文中的签名和数据
			if (!data.hasExtra("result_data")) {
				goToCallback();
				return;
			}

			String result = data.getExtras().getString("result_data");
			try {
				JSONObject resultJson = new JSONObject(result);
				resultJson.getString("sign");
				resultJson.getString("data");
				str = "";
				goToCallback();
			} catch (JSONException e) {
				e.printStackTrace();
				str = "支付失败！";
			}
		} else if (msg.equalsIgnoreCase("fail")) {
			str = "支付失败！";
		} else if (msg.equalsIgnoreCase("cancel")) {
			str = "用户取消了支付";
		}
		// Toasts only when a text was set; a success, or an unknown result code, shows nothing.
		if (!DisplayUtils.isEmpty(str)) {
			DisplayUtils.showToast(this, str);
		}
	}

	/**
	 * Opens the callback screen for UnionPay with internalOrderNo and the amount in whole yuan, so
	 * 3000 gives "30".
	 */
	private void goToCallback() {
		Intent intent = new Intent();
		intent.setClass(RechargeMoneyActivity.this, RechargeCallbackActivity.class);
		Bundle extras = new Bundle();
		extras.putString("TITLE", "银联支付");
		extras.putString("outTradeNo", internalOrderNo);
		extras.putString("totalFee", ""
				+ (selectedMoney / 100));
		intent.putExtras(extras);
		startActivity(intent);
	}

	/**
	 * Lists the channels from the activity's channels field, each row with a logo, a name and a
	 * radio button. Only the row whose id equals selectedChannel is checked.
	 */
	public class ChannelAdapter extends BaseAdapter {

		@Override
		public Object getItem(int i) {
			return getChannel(i);
		}

		@Override
		public int getCount() {
			return channels.size();
		}

		public ChannelEntity getChannel(int i) {
			return channels.get(i);
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			// Reuses the holder stored in the view's tag when a recycled view is passed in, and
			// injects a new one otherwise.
			ChannelViewHolder holder = null;
			if (view == null) {
				view = LayoutInflater.from(RechargeMoneyActivity.this.context)
						.inflate(R.layout.me_recharge_channel_activity_item,
								viewgroup, false);

				holder = new ChannelViewHolder();

				ViewUtils.inject(holder, view);

				view.setTag(holder);
			} else {
				holder = (ChannelViewHolder) view.getTag();
			}

			final ChannelEntity channel = getChannel(i);

			holder.logoView.setImageURI(ImageLoader2.getImageUri(channel.getLogo()));
			holder.nameView.setText(channel.getName());

			// The first bind defaults the selection to position 0, so the buy button has a channel
			// once the list is drawn.
			if (selectedChannel == null) {
				selectedChannel = getChannel(0);
			}
			if (selectedChannel.getId() == channel.getId()) {
				holder.radioButton.setChecked(true);
			} else {
				holder.radioButton.setChecked(false);
			}
			// Tapping the radio button or the whole row selects this channel and redraws the list,
			// so the previously checked radio button clears.
			holder.radioButton.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					selectedChannel = channel;
					channelAdapter.notifyDataSetChanged();

					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					selectedChannel = channel;
					channelAdapter.notifyDataSetChanged();

					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});

			return view;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * The views of one channel row, filled by ViewUtils.inject from the row layout.
		 */
		public class ChannelViewHolder {

			@ViewInject(R.id.iv_log)
			SimpleDraweeView logoView;

			@ViewInject(R.id.tv_channel_name)
			TextView nameView;

			@ViewInject(R.id.radio_btn)
			RadioButton radioButton;
		}
	}
}
