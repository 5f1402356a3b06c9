/*
 * Shows one merchant's details: a square image banner, name, rating and score, a reverse-geocoded
 * address that opens navigation, a call button, and a paged list of its goods. onCreate needs a
 * "storeId" extra and then starts two independent requests. The store request fills the banner and
 * builds the StoreVO that initData binds. The product request appends pages of three goods to a
 * shared list. A single reusable footer either loads the next page or shows that no more goods
 * exist, using the page and total taken from each response. The call button does nothing until the
 * store request has set vo, and the address gets its navigation click only after reverse geocoding
 * returns.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterStoreProducts;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.GoodsVO;
import cn.velnorex.mobile.owner.model.StoreVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.GeoCoderUtil;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.NavigationUtil;
import cn.velnorex.mobile.owner.util.ScreenUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.ADCommonView;
import cn.velnorex.mobile.owner.widget.MyListView;
import cn.velnorex.yl.R;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户详情
 */
public class ActivityStoreDetails extends Container implements View.OnClickListener {

	private static final String TAG = "ActivityStoreDetails";
	private LinearLayout ll_advertis;
	private MyListView listview;
	private TextView tv_name, tv_score, tv_address;
	private RatingBar rb_level;
	private AdapterStoreProducts adapter;
	private View moreView;

	private String storeId;//商家Id
	/**
	 * Holds every page loaded so far; a new adapter is built over it after each page.
	 */
	private List<GoodsVO> list = new ArrayList<GoodsVO>();
	/**
	 * One-based page number. A footer tap raises it, a failed request lowers it again, and a
	 * successful response replaces it with the server's value.
	 */
	private int page = 1;
	/**
	 * Server count of all goods, compared with list.size() to choose the footer state.
	 */
	private int total = 0;
	/**
	 * Null until the store request succeeds; the call button checks this.
	 */
	private StoreVO vo;

	private NavigationUtil navigationUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_store_details);
		MyActivityManager.getInstance().addActivity(this);
		storeId = getIntent().getStringExtra("storeId");
		if (StringUtil.isBlank(storeId)) {
			showErrorMsg("数据参数不全");
			onBackPressed();
		}
		navigationUtil = NavigationUtil.getInstance(this);
		initTitleView();
		initView();
		loadData();
		loadProducts();
	}

	@SuppressLint("NewApi")
	private void initTitleView() {
		View titleOut = findViewById(R.id.title_out);
		// The two-argument getString falls back to the default title when the extra has no title,
		// which is why the NewApi lint check is suppressed.
		String title = getIntent().getExtras().getString("title", "详情");
		((TextView) titleOut.findViewById(R.id.tv_header)).setText(title);
		titleOut.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStoreDetails.this.onBackPressed();
			}
		});
	}

	private void initView() {
		ll_advertis = (LinearLayout) findViewById(R.id.advertis);
		ViewGroup.LayoutParams linearParams = ll_advertis.getLayoutParams();
		// Setting the height to the screen width makes the banner square.
		linearParams.height = ScreenUtils.getScreenWidth(mContext);
		ll_advertis.setLayoutParams(linearParams);
		tv_name = textView(R.id.tv_name);
		rb_level = (RatingBar) findViewById(R.id.rb_level);
		tv_score = textView(R.id.tv_score);
		tv_address = textView(R.id.tv_address);
		findViewById(R.id.ib_call).setOnClickListener(this);

		listview = (MyListView) findViewById(R.id.listview);
	}

	private void loadData() {
		String url = "http://api.example/shopapp/Apporg/getOrgById.json" ;
		RequestParams params = new RequestParams();
		params.add("id", storeId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject object = new JSONObject(response).getJSONObject("obj");
					JSONArray imglist = object.getJSONArray("UsrImglist");
					List<String> imgPaths = new ArrayList<String>();
					for (int i = 0; i < imglist.length(); i++) {
						// Image paths come back relative, so the host is prefixed to each one.
						imgPaths.add("http://api.example" + imglist.getJSONObject(i).optString("imgPath"));
					}
					ADCommonView adView = new ADCommonView(mContext, imgPaths);
					ll_advertis.addView(adView);
					// The "org" field is parsed separately into the StoreVO that initData reads.
					vo = (StoreVO) GsonUtil.getInstance().convertJsonStringToObject(object.getString("org"), StoreVO.class);
					initData();
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("商户数据有误");
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg("服务繁忙，请稍候再试");
			}
		});
	}

	private void loadProducts() {
		String url = "http://api.example/shopapp/goGoodSell/getGoodSellByOrgId.json" ;
		RequestParams params = new RequestParams();
		params.add("orgId", storeId);
		// Three goods per page, so the footer example below assumes steps of three.
		params.add("pageSize", "3");
		params.add("page",  page + "");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject object = new JSONObject(response).getJSONObject("obj");
					// Both keys must be present; otherwise the local page and total stay as they
					// were.
					if (object.has("page") && object.has("total")) {
						page = object.getInt("page");
						total = object.getInt("total");
					}
					if (object.has("rows")) {
						String str = object.getString("rows");
						Gson gson = new Gson();
						List<GoodsVO> datas = gson.fromJson(str, new TypeToken<List<GoodsVO>>() {}.getType());
						// Appending keeps earlier pages, so the list grows as 3, 6, 9 and so on.
						list.addAll(datas);
					}
					// The footer is removed before it is added again below, so the list never
					// shows it twice.
					if (moreView != null) {
						listview.removeFooterView(moreView);
					}
					if (list.size() > 0) {
						// With a total of 7, pages 1 and 2 leave 3 and then 6 items, so "more" is
						// offered; after page 3 the list holds 7, so the end text is shown.
						listview.addFooterView(obtainFooterView(list.size() < total));
						adapter = new AdapterStoreProducts(mContext, list);
						listview.setAdapter(adapter);
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
								Log.d(TAG, "onItemClick" + position);
								// The click position is used directly as an index into list.
								GoodsVO itemClickVO = list.get(position);
								mContext.startActivity(new Intent(mContext, ActivityProductDetails.class).putExtra("goodsId", itemClickVO.getId()));
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("套餐数据有误");
				}
			}

			@Override
			public void failed(Throwable error) {
				// Undoes the footer's page++ so that a retry requests the same page; page 1 is
				// never lowered.
				if (page > 1) {
					page--;
				}
				showErrorMsg("服务繁忙，请稍候再试");
			}
		});
	}

	private View obtainFooterView(final boolean hasMore) {
		// The footer is inflated once and reused, so the later removeFooterView call finds the
		// same instance.
		if (moreView == null) {
			moreView = View.inflate(mContext, R.layout.view_loadmore, null);
		}
		TextView tv = (TextView) moreView.findViewById(R.id.textview);
		if (hasMore) {
			tv.setText("加载更多...");
			tv.setTextColor(getResources().getColor(R.color.black));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					page++;
					loadProducts();
				}
			});
		} else {
			tv.setText("没有更多了");
			tv.setTextColor(getResources().getColor(R.color.gray));
			// The listener is cleared so the end-state footer no longer starts loads.
			tv.setOnClickListener(null);
		}
		return moreView;
	}


	private void initData() {
		tv_name.setText(vo.getName());
		// Disabled so the rating only displays the store score.
		rb_level.setEnabled(false);
		rb_level.setRating(vo.getScore());
		// The score is shown with one fraction digit followed by the score unit.
		tv_score.setText(ArithUtil.formatFractionDigits(vo.getScore(), 1) + "分");
		// This placeholder stays until the reverse geocode callback replaces it with the address.
		tv_address.setText("定位中...");
		GeoCoderUtil gcUtil = GeoCoderUtil.getInstance(mContext);
		gcUtil.setGeoCodeResulListener(new GeoCoderUtil.OnGeoCodeResultListener() {
			@Override
			public void onReverseGeoCodeResult(final ReverseGeoCodeResult result) {
				tv_address.setText(result.getAddress());
				tv_address.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the store's coordinates as strings and the geocoded address text
						// to the navigation helper.
						navigationUtil.navigate(null,null,null,
								String.valueOf(vo.getLatitude()),String.valueOf(vo.getLongitude()),result.getAddress());
					}
				});
			}
			@Override
			public void onGeoCodeResult(GeoCodeResult geoCodeResult) {
			}
		});
		gcUtil.getReverseGeoCoderResult(new LatLng(vo.getLatitude(), vo.getLongitude()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_call:
			// Before the store request succeeds there is no phone number, so the tap is ignored.
			if (vo == null) {
				break;
			}
			final String phoneNumber = vo.getPhone();
			if (StringUtil.isBlank(phoneNumber)) {
				showErrorMsg("抱歉，该商家暂未设置联系电话");
			} else {
				// Confirming opens the dialer with the number filled in; ACTION_DIAL does not
				// place the call itself.
				AlertUtils.alert("拨打 " + phoneNumber, null, mContext, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                        startActivity(intent);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the navigation helper before the activity is torn down.
		navigationUtil.onDestroy();
		super.onDestroy();
	}
}
