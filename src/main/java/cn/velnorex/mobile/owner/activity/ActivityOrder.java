/*
 * Confirms a one-item order. It shows the goods from the extras, lets the user pick a coupon
 * through ActivityCouponsList in select mode, and posts the order with the stored memberId. The
 * reply supplies the order id and the amount to pay, which go into a PayVO for ActivityPay, and
 * this screen then closes.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CouponsVO;
import cn.velnorex.mobile.owner.model.PayVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 确认订单：extras "goodsId"、"name"、"image"、"price"。可选一张优惠券（ActivityCouponsList 选择模式，
 * 返回 "CouponsVO"），提交后由服务器算出应付金额，进入支付。
 * 回复：{"status":"success","obj":{"orderId","money"}}，否则 {"status":..,"message":..}。
 */
public class ActivityOrder extends Container implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to the coupon picker.
	 */
	private static final int REQUEST_COUPON = 1;
	private String goodsId, name, image;
	private double price;
	private CouponsVO coupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("确认订单");
		goodsId = getIntent().getStringExtra("goodsId");
		name = getIntent().getStringExtra("name");
		image = getIntent().getStringExtra("image");
		try {
			// A missing or non-numeric price becomes 0. This value is only the fallback amount to
			// pay; the price label shows the raw extra.
			price = Double.parseDouble(getIntent().getStringExtra("price"));
		} catch (Exception e) {
			price = 0;
		}
		ImageLoader.getInstance().displayImage(image, imageView(R.id.iv_goods));
		textView(R.id.tv_goods_name).setText(name);
		textView(R.id.tv_goods_price).setText("￥" + getIntent().getStringExtra("price"));
		textView(R.id.tv_coupon).setText("不使用优惠券");
		textView(R.id.tv_coupon).setOnClickListener(this);
		button(R.id.btn_submit).setText("提交订单");
		button(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_coupon:
			// The picker gets select mode and the goods id under "gsId", and answers through
			// onActivityResult.
			startActivityForResult(new Intent(mContext, ActivityCouponsList.class).putExtra("mark", ActivityCouponsList.MARK_SELECT)
					.putExtra("gsId", goodsId), REQUEST_COUPON);
			break;
		case R.id.btn_submit:
			submit();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result keeps any coupon chosen earlier.
		if (requestCode == REQUEST_COUPON && resultCode == RESULT_OK && data != null) {
			coupon = (CouponsVO) data.getSerializableExtra("CouponsVO");
			// The coupon is kept even when it has no model; only the label update needs the
			// model's name.
			if (coupon != null && coupon.getCouponModel() != null) {
				textView(R.id.tv_coupon).setText(coupon.getCouponModel().getName());
			}
		}
	}

	private void submit() {
		RequestParams params = new RequestParams();
		params.add("memberId", UtilPreference.getStringValue(mContext, "memberId"));
		params.add("gsId", goodsId);
		// Quantity is fixed at one.
		params.add("num", "1");
		// couponId is sent only when a coupon was picked.
		if (coupon != null) {
			params.add("couponId", coupon.getId());
		}
		showProgress("提交订单...");
		HttpUtil.post(ConfigApp.HC_POST_ORDER, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject json = new JSONObject(response);
					if (!"success".equals(json.optString("status"))) {
						showErrorMsg(json.optString("message"));
						return;
					}
					JSONObject obj = json.getJSONObject("obj");
					// The amount to pay is the server's "money", or the local price when the reply
					// has none. For example, price 100 with reply money 80 pays 80, and a reply
					// with no money field pays 100.
					PayVO vo = new PayVO(obj.getString("orderId"), image, "", name, 1,
							obj.optDouble("money", price), price, false, 1, true, true, false,
							ConfigApp.HC_ALIPAY_NOTIFY_URL_STORE, ConfigApp.HC_GET_WXPAY_STORE, 11);
					startActivity(new Intent(mContext, ActivityPay.class).putExtra("PayVO", vo));
					// Because this screen closes here, going back from payment skips it.
					finish();
				} catch (Exception e) {
					showErrorMsg("订单数据有误");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}
}
