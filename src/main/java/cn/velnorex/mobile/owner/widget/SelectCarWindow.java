/*
 * Drop-down popup that lists the user's cars and ends in a footer row that opens the car edit
 * screen. loadCars fetches the cars over HTTP, refills the shared list and rewrites the stored
 * current-car preferences, then calls onInit. show measures the rows, rebinds the adapter to the
 * list and drops the popup below a view. Tapping a car row calls onSelected, which subclasses
 * supply.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityCarInfoEdit;
import cn.velnorex.mobile.owner.adapter.MyAdapter;
import cn.velnorex.mobile.owner.adapter.MyViewHolder;
import cn.velnorex.mobile.owner.fragment.AbstractFragment;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.NewCarVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SelectCarWindow {
	private CommonPopupWindow mCommonPopupWindow;
	private Context mContext;
	private ListView listView;
	private MyAdapter<NewCarVO> mNewCarAdapter;
	/**
	 * The adapter is built on this same list object; loadCars changes it in place with clear and
	 * addAll, so the adapter keeps seeing it.
	 */
	private List<NewCarVO> mNewCarVOs = new ArrayList<NewCarVO>();
	private int mHeight = 0;

	public SelectCarWindow(Context context) {
		super();
		mContext = context;
		// init uses mContext for the adapter and the footer, so mContext must be set before this
		// call.
		init();
	}

	private void init() {
		mCommonPopupWindow = new CommonPopupWindow(R.layout.window_car_list);
		listView = (ListView) mCommonPopupWindow.getView(R.id.lv_car);
		mCommonPopupWindow.setAnimationStyle(R.style.popup_scale);

		mNewCarAdapter = new MyAdapter<NewCarVO>(mContext, mNewCarVOs,
				R.layout.item_down_select_car) {

			@Override
			public void setViewData(int position, MyViewHolder viewHolder,
					NewCarVO vo) {
				TextView tv_car = viewHolder.getView(R.id.tv_no);
				tv_car.setText(vo.getCarNumber());
			}
		};

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the footer item opens the add-car page
				if (position >= mNewCarVOs.size()) {
					mContext.startActivity(new Intent(mContext,
							ActivityCarInfoEdit.class));
					dismiss();
				} else {
					// The popup stays open here; closing it after a choice is left to onSelected.
					onSelected(mNewCarVOs.get(position));
				}

			}
		});

		View footerView = LayoutInflater.from(mContext).inflate(
				R.layout.window_car_list_footer, null);
		// The footer is added before setAdapter, an order that older Android versions require for
		// addFooterView.
		listView.addFooterView(footerView);

		listView.setAdapter(mNewCarAdapter);

	}

	public void show(View v) {
		// Because the footer is added, the adapter the list returns wraps it, so the measured
		// total includes the footer row.
		mHeight = getListHeight(listView);
		// Rebinding here picks up a list that setDatas swapped in after construction.
		mNewCarAdapter.setData(mNewCarVOs);
		mCommonPopupWindow.showAsDropDown(v);
		mNewCarAdapter.notifyDataSetChanged();
	}

	public void dismiss() {
		mCommonPopupWindow.dismiss();
	}

	/**
	 * Builds every row through the adapter and measures it with both measure specs 0, which is
	 * UNSPECIFIED, so each row reports its natural height; dividers and padding are not added.
	 */
	public static int getListHeight(ListView list) {

		ListAdapter listAdapter = list.getAdapter();// 得到对应的适配器
		int height = 0;// 初始化高度number
		if (listAdapter == null) {// 列表适配器为null显然高度为0
			height = 0;
		} else {// 当适配器有值，遍历每一项，并计算每项高度
			for (int i = 0, count = listAdapter.getCount(); i < count; i++) {
				// 得到i对应的每一个ListView项
				View listItem = listAdapter.getView(i, null, list);
				// 计算高度
				listItem.measure(0, 0);
				// 总高度=每项高度相加
				height += listItem.getMeasuredHeight();
			}
		}
		return height;
	}

	/**
	 * On success the list is replaced, the stored car is reselected and onInit runs; on a
	 * non-success status only an error message is shown and the list is left as it was.
	 */
	public void loadCars(final AbstractFragment fragment) {

		String url = "http://api.example/carapp/carInf/queryCarInf";
		RequestParams params = new RequestParams();

		String userId = UtilPreference.getStringValue(mContext, "userId");

		// The user id saved in preferences is sent as the mId query parameter.
		params.add("mId", userId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String content) {

				try {
					JSONObject results = new JSONObject(content);

					if (!"success".equalsIgnoreCase(results
							.optString("status", ""))) {
						fragment.showErrorMsg(results.optString("message",
								"访问失败！"));
						return;
					}

					String sObj = results.optString("obj");
					List<NewCarVO> cars = GsonUtil.getInstance()
							.convertJsonStringToList(sObj,
									new TypeToken<List<NewCarVO>>() {
									}.getType());

					mNewCarVOs.clear();
					mNewCarVOs.addAll(cars);

					// Read before the reset below, which would otherwise overwrite it.
					String currCarId = UtilPreference.getStringValue(mContext,
							"carId");

					// Clears the stored car first, so if the previously chosen id is no longer in
					// the list the stored car stays blank.
					UtilPreference.saveCarInfo(mContext, "", "", "", "", "",
							"", "");

					// 如果有原来选择过的车辆id
					if (!StringUtil.isBlank(currCarId)) {
						for (NewCarVO car : mNewCarVOs) {
							if (currCarId.equals(car.getId())) {
								UtilPreference.saveCarInfo(mContext,
										car.getId(), car.getCarNumber(),
										car.getdId(), car.getLogoPath(), car
												.getCategoryId() == null ? null : car.getCategoryId()
												.getCategoryId(),
										car.getCpId(), car.getCarModel() == null ? null
												: car.getCarModel().getId());
								break;
							}
						}
					} else {
						if (mNewCarVOs.size() > 0) {
							NewCarVO car = mNewCarVOs.get(0);
							UtilPreference.saveCarInfo(mContext, car.getId(),
									car.getCarNumber(), car.getdId(),
									car.getLogoPath(), car.getCategoryId() == null ? null : car.getCategoryId()
											.getCategoryId(), car.getCpId(), car
											.getCarModel() == null ? null : car.getCarModel().getId());
						}
					}

					// Runs only on the success path, after the stored car choice has been settled.
					onInit();

				} catch (JSONException e) {
					e.printStackTrace();
					fragment.showErrorMsg("尊敬的用户，由于您长时间未操作，需要重新登录");
					UtilPreference.clearAppSid(mContext);
					MyActivityManager.getInstance().logout(mContext);
				}

			}

			@Override
			public void failed(Throwable msg) {
				// Network failures show the 404 screen and leave the list unchanged.
				fragment.showE404();
			}
		});
	}

	public abstract void onSelected(NewCarVO vo);

	public abstract void onInit();

	public void setDatas(List<NewCarVO> ovs) {
		// Swaps the list reference without telling the adapter; show rebinds it.
		mNewCarVOs = ovs;
	}
}
