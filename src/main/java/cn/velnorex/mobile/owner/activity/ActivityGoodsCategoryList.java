/*
 * Shows the category picker. One request fetches every category, which is kept in full in list,
 * while GoodsCategoryVOHelper.getAllGoodsList derives the outer rows held in Pidlist. Each outer
 * row renders its own grid from GoodsCategoryVOHelper.getGoodsList over the full list. Tapping a
 * row header or a grid cell either returns that category to the caller, when the
 * isonActivityResult extra is true, or opens ActivityServiceProductList with it and leaves this
 * screen. Both lists are filled only by loadData's success callback, so the adapters show nothing
 * until the reply is parsed.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;
import cn.velnorex.mobile.owner.model.GoodsCategoryVOHelper;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.MyGridView;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择分类界面
 */
public class ActivityGoodsCategoryList extends Container {
	private static final String TAG = "ActivityGoodsCategoryList";
	private ListView lv;
	private MyListAdapter lvadapter;
	private GridView gridView;
	/**
	 * Full set of categories from the last reply; every bind builds the per-row grids from it.
	 */
	private List<GoodsCategoryVO> list = new ArrayList<GoodsCategoryVO>();
	/**
	 * Rows of the outer list view, derived from list and rebuilt in the same callback as list.
	 */
	private List<GoodsCategoryVO> Pidlist = new ArrayList<GoodsCategoryVO>();
	// 判断是不是onActivityResult的请求
	private boolean isonActivityResult;
	private int columnType;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_category_list);
		MyActivityManager.getInstance().addActivity(this);
		isonActivityResult = getIntent().getBooleanExtra("isonActivityResult",
				false);

		type = getIntent().getIntExtra("type", -1);
		// Only the values 1 and 2 are sent to the server, and any other value leaves columnType
		// out of the request; type is left out only at its default of -1.
		columnType = getIntent().getIntExtra("columnType", 1);
		TextView tv = ((TextView) this.findViewById(R.id.tv_header));
		tv.setText("更多分类");
		this.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityGoodsCategoryList.this.onBackPressed();
			}
		});
		initView();
		loadData();
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv_goods_category);

		lvadapter = new MyListAdapter();
		lv.setAdapter(lvadapter);
	}

	private void loadData() {
		showProgress("加载中...");
		String url = "http://a.appserver.example/shopapp/category/categoryList";
		RequestParams params = new RequestParams();
		// A page size of 5000 on page 1 fetches all categories in one call; loadData runs once and
		// the screen does no paging.
		params.add("pageSize", "5000");
		params.add("page", "1");
		if (type != -1) {
			params.add("type", type + "");
		}
		if (columnType == 2) {
			params.add("columnType", "2");
		} else if (columnType == 1) {
			params.add("columnType", "1");
		}

		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String json) {
				disShowProgress();
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A reply without obj only clears the progress dialog and leaves both lists
					// and the view unchanged; a malformed body or a missing rows field goes to
					// showE404.
					if (jsonObject.has("obj")) {
						String result = jsonObject.getJSONObject("obj").getString("rows");
						Gson gson = new Gson();
						List<GoodsCategoryVO> obj = gson.fromJson(result, new TypeToken<List<GoodsCategoryVO>>() {
						}.getType());
						list.clear();
						list.addAll(obj);
						// The helper's result is copied into Pidlist before notifyDataSetChanged,
						// so the adapter redraws from the new rows.
						List<GoodsCategoryVO> Pidlisttemp = GoodsCategoryVOHelper.getAllGoodsList(list);
						Pidlist.clear();
						Pidlist.addAll(Pidlisttemp);

						lvadapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showE404();
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}

	private class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (Pidlist != null) ? Pidlist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return Pidlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Item item;
			// View-holder reuse: a recycled row keeps its Item in the tag, so only the bound data
			// and the listeners are replaced below.
			if (convertView == null) {
				item = new Item();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_category_list, null);
				item.tv_title = (TextView) convertView.findViewById(R.id.tv_category_title);
				item.iv_title = (ImageView) convertView.findViewById(R.id.iv_category_title);
				item.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
				item.gv = (MyGridView) convertView.findViewById(R.id.gv_category);
				convertView.setTag(item);
			} else {
				item = (Item) convertView.getTag();
			}
			final GoodsCategoryVO vo = Pidlist.get(position);
			item.tv_title.setText(vo.getCatName());
			// The grid's contents are recomputed from the full list on every bind, and a fresh
			// grid adapter is set each time, so a recycled row shows this category's children.
			final List<GoodsCategoryVO> gvlist = GoodsCategoryVOHelper.getGoodsList(vo, list);
			// Relative picture paths are prefixed with the server host; rows with a blank path
			// skip the image load.
			if (!StringUtil.isBlank(vo.getPicturePath())) {
				ImageLoader.getInstance().displayImage("http://a.appserver.example" + vo.getPicturePath(), item.iv_title);
			}
			item.gv.setAdapter(new MyGridviewAdapter(gvlist));
			item.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position here is the grid cell, not the outer row, and gvlist is the
					// list captured for this binding.
					if (isonActivityResult) {
						Intent intent = new Intent();
						intent.putExtra("GoodsCategoryVO", gvlist.get(position));
						setResult(RESULT_OK, intent);
						finish();
					} else {
						startActivity(new Intent(mContext, ActivityServiceProductList.class).putExtra("GoodsCategoryVO",
								gvlist.get(position)));
						onBackPressed();
					}
				}
			});
			// Tapping the row header picks the outer category vo itself, with the same two
			// outcomes as a grid cell. Either a RESULT_OK intent carries it under GoodsCategoryVO,
			// or a product list screen opens with it while this one is backed out of.
			item.ll_goods.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isonActivityResult) {
						Intent intent = new Intent();
						intent.putExtra("GoodsCategoryVO", vo);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						startActivity(new Intent(mContext, ActivityServiceProductList.class).putExtra("GoodsCategoryVO",
								vo));
						onBackPressed();
					}
				}
			});
			return convertView;
		}

		private class Item {
			private TextView tv_title;
			private ImageView iv_title;
			private LinearLayout ll_goods;
			private MyGridView gv;

		}
	}

	private class MyGridviewAdapter extends BaseAdapter {
		private List<GoodsCategoryVO> gvlist = new ArrayList<GoodsCategoryVO>();

		public MyGridviewAdapter(List<GoodsCategoryVO> gvlist) {
			// Holds the caller's list reference directly; a null list gives a count of zero.
			this.gvlist = gvlist;
		}

		@Override
		public int getCount() {
			return (gvlist != null) ? gvlist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return gvlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Item item;
			if (convertView == null) {
				item = new Item();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_category, null);

				item.tv_title = (TextView) convertView.findViewById(R.id.tv_item_more_title);
				convertView.setTag(item);
			} else {
				item = (Item) convertView.getTag();
			}
			GoodsCategoryVO vo = gvlist.get(position);
			item.tv_title.setText(vo.getCatName());
			return convertView;
		}

		private class Item {
			private TextView tv_title;
		}
	}

}
