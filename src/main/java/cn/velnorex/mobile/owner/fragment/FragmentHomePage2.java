/*
 * Builds a home screen whose banner container is sized from the screen width and given an ad
 * banner. It registers this fragment as the click listener for a set of text and image views and
 * creates a car-selection popup. onClick maps each view id to an activity to start, and the
 * popup's callbacks update the shown plate and store the chosen car in preferences. initView runs
 * from onActivityCreated, which Android calls before onResume, so mCarWindow already exists when
 * onResume uses it.
 */
package cn.velnorex.mobile.owner.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.velnorex.iflytek.ActivityIatVoice;
import cn.velnorex.mobile.owner.activity.ActivityCarDetection;
import cn.velnorex.mobile.owner.activity.ActivityCarManager;
import cn.velnorex.mobile.owner.activity.ActivityNavigator;
import cn.velnorex.mobile.owner.activity.ActivityOilCardRecharge;
import cn.velnorex.mobile.owner.activity.ActivityPublicWeb;
import cn.velnorex.mobile.owner.activity.ActivityRegulationWeb;
import cn.velnorex.mobile.owner.model.NewCarVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.ScreenUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ADBannerView;
import cn.velnorex.mobile.owner.widget.SelectCarWindow;
import cn.velnorex.yl.R;

public class FragmentHomePage2 extends AbstractFragment implements
		View.OnClickListener {
	private LinearLayout ll_advertis;
	private SelectCarWindow mCarWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View newsLayout = inflater.inflate(R.layout.fragment_homepage_2,
				container, false);
		return newsLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		ll_advertis = (LinearLayout) fragment.findViewById(R.id.advertis);
		// Banner height follows the screen width at a 2.5:1 ratio
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_advertis
				.getLayoutParams();
		// Example: a screen 1080 px wide gives 1080 / 2.5 = 432 px, and the int cast drops any
		// fraction.
		linearParams.height = (int) (ScreenUtils.getScreenWidth(mContext) / 2.5);
		ll_advertis.setLayoutParams(linearParams);
		
		ADBannerView adView = new ADBannerView(mContext, true, null);
		ll_advertis.addView(adView);
		
		// Every view registered here is dispatched through the single onClick below by its view
		// id.
		textView(R.id.tv_car_s).setOnClickListener(this);
		textView(R.id.tv_city).setOnClickListener(this);
		textView(R.id.tv_1).setOnClickListener(this);
		textView(R.id.tv_2).setOnClickListener(this);
		textView(R.id.tv_3).setOnClickListener(this);
		textView(R.id.tv_4).setOnClickListener(this);
		textView(R.id.tv_5).setOnClickListener(this);
		imageView(R.id.iv_home_center).setOnClickListener(this);
		imageView(R.id.iv_home_menu1).setOnClickListener(this);
		imageView(R.id.iv_home_menu2).setOnClickListener(this);
		imageView(R.id.iv_home_menu3).setOnClickListener(this);
		imageView(R.id.iv_home_menu4).setOnClickListener(this);
		imageView(R.id.iv_home_menu5).setOnClickListener(this);
		imageView(R.id.iv_home_menu6).setOnClickListener(this);
		textView(R.id.et_search).setOnClickListener(this);
		imageView(R.id.iv_voice).setOnClickListener(this);
		// The callbacks refer to mCarWindow itself, which is assigned before either callback can
		// run.
		mCarWindow = new SelectCarWindow(mContext) {

			@Override
			public void onSelected(NewCarVO vo) {
				mCarWindow.dismiss();
				textView(R.id.tv_car_s).setText(vo.getCarNumber());
				showErrorMsg("当前车辆："+vo.getCarNumber());
				// The category and model objects are null-checked so a car without them stores
				// null for those ids instead of throwing.
				UtilPreference.saveCarInfo(mContext, vo.getId(), vo.getCarNumber(), vo.getdId(), vo.getLogoPath(), vo.getCategoryId() == null ? null : vo.getCategoryId().getCategoryId(), vo.getCpId(), vo.getCarModel() == null ? null : vo.getCarModel().getId());
			}

			@Override
			public void onInit() {
				// A blank "chePai" value hides the plate view and prompts to add a car; otherwise
				// the plate is shown upper-cased.
				String carNum = UtilPreference.getStringValue(mContext, "chePai");
				if(StringUtil.isBlank(carNum)){
					textView(R.id.tv_car_s).setVisibility(View.GONE);
					AlertUtils.alertAddCar(mContext);
				}else{
					textView(R.id.tv_car_s).setVisibility(View.VISIBLE);
					textView(R.id.tv_car_s).setText(carNum.toUpperCase());
				}
			}

		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search:
			startActivity(new Intent(mContext, ActivityIatVoice.class));
			break;
		case R.id.tv_car_s:

			mCarWindow.show(v);
			break;
		case R.id.tv_1:
			// The car manager and detection screens need a non-blank "deviceNo" preference;
			// without one the add-car prompt is shown instead.
			if(StringUtil.isBlank(UtilPreference.getStringValue(mContext, "deviceNo"))){
				AlertUtils.alertAddCar(mContext);
			}else{
				startActivity(new Intent(mContext, ActivityCarManager.class));
			}
			break;
		case R.id.tv_2:
			if(StringUtil.isBlank(UtilPreference.getStringValue(mContext, "deviceNo"))){
				AlertUtils.alertAddCar(mContext);
			}else{
				startActivity(new Intent(mContext, ActivityCarDetection.class));
			}
			break;
		case R.id.tv_3:
			startActivity(new Intent(mContext, ActivityRegulationWeb.class));
			break;
		case R.id.tv_4:
			startActivity(new Intent(mContext, ActivityNavigator.class));
			break;
		case R.id.iv_voice:
			// The voice button and the centre image start the same voice activity with the same
			// "voice" and "isFirst" extras.
			startActivity(new Intent(mContext, ActivityIatVoice.class).putExtra("voice", true).putExtra("isFirst", true));
			
			break;
		case R.id.iv_home_center:
			startActivity(new Intent(mContext, ActivityIatVoice.class).putExtra("voice", true).putExtra("isFirst", true));
			
			break;
			
		case R.id.iv_home_menu2:
			String url1="http://test1.95590.cn/ebiz/view/onlinePartnerMobile/opmBaseInfo.jsp?utm_source=kli";
			// The in-app web activity receives the page to load through the "url" extra and its
			// heading through "title".
			startActivity(new Intent(mContext, ActivityPublicWeb.class).putExtra("title", "惠美保险").putExtra("url", url1));
			break;
			
		case R.id.iv_home_menu3:
			String url="http://wap.zcmlc.com";
			startActivity(new Intent(mContext, ActivityPublicWeb.class).putExtra("url", url).putExtra("title", "惠车理财"));
			break;

		case R.id.iv_home_menu4:
			startActivity(new Intent(mContext, ActivityOilCardRecharge.class));

			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The stored plate is shown as saved, without the upper-casing done in onInit, before the
		// popup reloads its car list.
		String carNum = UtilPreference.getStringValue(mContext, "chePai");
		textView(R.id.tv_car_s).setText(carNum);
		mCarWindow.loadCars(this);
	}

}
