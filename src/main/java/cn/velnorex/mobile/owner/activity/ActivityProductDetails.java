/*
 * Loads one product by the goodsId extra, fills the detail view from the reply, and then lets the
 * user buy it or open its store. onCreate checks the extra and starts loadData. loadData's success
 * callback stores the parsed object in goods, and onClick reads goods for both actions. Until a
 * reply has parsed, goods is null and every tap is ignored.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 商品详情：extra "goodsId"。回复 {"obj":{"id","name","image","showMoney","score","scoreCount","content",
 * "org":{"id","name"}}}。可进入所属门店，或“立即购买”进入确认订单。
 */
public class ActivityProductDetails extends Container implements View.OnClickListener {

	/**
	 * Required id from the starting intent; it is sent as the request's id and passed on to the
	 * order screen.
	 */
	private String goodsId;
	/**
	 * The reply's obj; it is null before loading finishes or after a parse error, which makes
	 * onClick do nothing.
	 */
	private JSONObject goods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("商品详情");
		goodsId = getIntent().getStringExtra("goodsId");
		// Without an id nothing can be requested, so the screen reports it and leaves; the return
		// keeps the buttons and the request from being set up.
		if (StringUtil.isBlank(goodsId)) {
			showErrorMsg("缺少必要参数");
			onBackPressed();
			return;
		}
		button(R.id.btn_buy).setText("立即购买");
		button(R.id.btn_buy).setOnClickListener(this);
		textView(R.id.tv_store).setOnClickListener(this);
		loadData();
	}

	private void loadData() {
		showProgress("加载中...");
		RequestParams params = new RequestParams();
		params.add("id", goodsId);
		HttpUtil.get(ConfigApp.HC_GET_STORE_GOODS_DETAILS, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					goods = new JSONObject(response).getJSONObject("obj");
					// The image field holds a server-relative path, so the server address is put
					// in front here and again when passing the image to the order screen.
					ImageLoader.getInstance().displayImage("http://api.example" + goods.optString("image"),
							imageView(R.id.iv_goods));
					textView(R.id.tv_goods_name).setText(goods.optString("name"));
					textView(R.id.tv_goods_price).setText("￥" + goods.optString("showMoney"));
					RatingBar rb_level = (RatingBar) findViewById(R.id.rb_level);
					rb_level.setEnabled(false);
					// A missing score shows as zero stars; the bar is disabled just above so the
					// user cannot change the rating.
					rb_level.setRating((float) goods.optDouble("score", 0));
					textView(R.id.tv_evaluate).setText(goods.optInt("scoreCount") + "人评价");
					textView(R.id.tv_content).setText(goods.optString("content"));
					// org may be absent; the store label is then left blank and tapping it does
					// nothing.
					JSONObject org = goods.optJSONObject("org");
					textView(R.id.tv_store).setText(org == null ? "" : org.optString("name"));
				} catch (Exception e) {
					// Clearing goods after a partial parse keeps onClick from acting on half-shown
					// data.
					goods = null;
					showErrorMsg("商品数据有误");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (goods == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_buy:
			startActivity(new Intent(mContext, ActivityOrder.class).putExtra("goodsId", goodsId)
					.putExtra("name", goods.optString("name"))
					.putExtra("image", "http://api.example" + goods.optString("image"))
					.putExtra("price", goods.optString("showMoney")));
			break;
		case R.id.tv_store:
			JSONObject org = goods.optJSONObject("org");
			// The store screen is opened only with a non-blank id, so a store without one stays
			// unclickable.
			if (org != null && !StringUtil.isBlank(org.optString("id"))) {
				startActivity(new Intent(mContext, ActivityStoreDetails.class)
						.putExtra("storeId", org.optString("id")).putExtra("title", org.optString("name")));
			}
			break;
		}
	}
}
