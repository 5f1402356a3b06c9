/*
 * Shows the used-car trading list. Each time the fragment resumes, it requests the first 50
 * entries of category 2 for the stored agent, parses the "rows" array into sale items and hands
 * them to the list adapter as type 1. An empty result hides the list and shows the no-data text
 * instead. Tapping a row reads the item type and the item object from the row's view tags,
 * serializes the item to JSON and opens the detail screen with it.
 */
package cn.velnorex.mobile.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.mobile.chat.activity.ActivityNewDetail;
import cn.velnorex.mobile.owner.adapter.AdapterNew;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.owner.model.NewMarketVO;
import cn.velnorex.mobile.owner.model.NewSaleVO;
import cn.velnorex.mobile.owner.model.NewVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.chat.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 二手车交易
 */
public class FragmentUsedCar extends AbstractFragment {
	private final String TAG="FragmentUsedCar";
	/**
	 * Replaced wholesale by each successful response and passed to the adapter.
	 */
	private List<NewVO> list = new ArrayList<NewVO>();
	/**
	 * Read from preferences once in onActivityCreated and sent with every request, so a changed
	 * value is only seen after the view is recreated.
	 */
	private String agentId;
	ListView lv_new;
	private TextView tv_not_data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_new, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The lifecycle runs onActivityCreated before onResume, so lv_new and tv_not_data are
		// bound before loadSaleData or its callback uses them.
		lv_new = (ListView) fragment.findViewById(R.id.lv_new);
		lv_new.setOnItemClickListener(myOnItemClickListener);
		agentId = UtilPreference.getStringValue(mContext, "agentId");
		tv_not_data = findTextViewById(R.id.tv_not_data);
	}

	public void loadDatas(List<NewVO> list, int newType) {
		// A new adapter is built on every load rather than updating the old one; this fragment
		// always passes newType 1, the sale item kind.
		lv_new.setAdapter(new AdapterNew(mContext, list, lv_new, newType));
	}
	
	@Override
	public void onResume() {
		// Reloads on every resume, so returning from the detail screen fetches the list again.
		Log.d(TAG, "onResume()");
		// 加载二手车交易
		loadSaleData();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		super.onDestroy();
	}
	
	/**
	 * 加载二手车交易(二手车)数据
	 */
	private void loadSaleData() {
		Log.d(TAG, "加载二手车交易(二手车)数据...");
		String url = "http://api.example/appQBusiness.do";
		RequestParams params = new RequestParams();
		params.add("page", "1");
		// Only page 1 with up to 50 rows is requested.
		params.add("rows", "50");
		// 二手车交易tIds -- 2
		params.add("tIds", "2");
		params.add("agentId", agentId);
		loadDatas(url, params);
	}
	
	private void loadDatas(String url, RequestParams params) {
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				// Progress is dismissed first in both callbacks, whatever the outcome.
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					// getJSONArray throws if "rows" is missing or not an array; the JSONException
					// is only logged, so both views keep their previous visibility.
					JSONArray datas = result.getJSONArray("rows");
					if (datas != null && datas.length() > 0) {
						// The array is read again as a raw string so Gson can map it to NewSaleVO
						// objects; e.g. a rows array of 3 objects becomes a 3-item list shown as
						// type 1.
						String results = result.getString("rows");
						Gson gson = new Gson();
						list = gson.fromJson(results,
								new TypeToken<List<NewSaleVO>>() {
								}.getType());
						loadDatas(list, 1);
						tv_not_data.setVisibility(View.GONE);
						lv_new.setVisibility(View.VISIBLE);
					} else {
						tv_not_data.setVisibility(View.VISIBLE);
						lv_new.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				// The error text is shown as a toast, and the list is left as it was.
				Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView tv_data = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_time);
			// Type 0 means a market item and type 1 a sale item; the matching object is taken from
			// the title view's tag.
			int new_type = (Integer) tv_type.getTag();
			Log.i("ViewNew", "选择资讯类型:" + new_type);
			// For any other type, data stays empty, yet the detail screen is still opened with it.
			String data = "";
			if(new_type==0){
				NewMarketVO vo = (NewMarketVO) tv_data.getTag();
				data = GsonUtil.getInstance().convertObjectToJsonString(vo);
			}
			if(new_type==1){
				NewSaleVO vo = (NewSaleVO) tv_data.getTag();
				data = GsonUtil.getInstance().convertObjectToJsonString(vo);
			}
			Log.i("ViewNew", "进入资讯详情页面:" + data);

			Intent intent = new Intent(mContext, ActivityNewDetail.class);
			// ActivityNewDetail receives the JSON under "dataStr" and the type under "new_type".
			intent.putExtra("dataStr", data);
			intent.putExtra("new_type", new_type);
			mContext.startActivity(intent);
		}
	};
}
