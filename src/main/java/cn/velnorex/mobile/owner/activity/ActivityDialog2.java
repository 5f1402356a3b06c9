/*
 * Shows the strings from the "data" extra as a list of buttons. Tapping one returns its position
 * as "index" with RESULT_OK to the calling activity and closes this screen. The adapter is the
 * single click listener for every row and finds the row from the position stored in each button's
 * tag. Touching the activity outside the list finishes it without setting a result.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

import org.json.JSONObject;

public class ActivityDialog2 extends Container implements View.OnClickListener{
	
	private View view;
	private JSONObject object;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_listview);
		mContext = this;
		initView();
	}

	private void initView() {
		// The extra must be a String array, because getCount reads its length for the list size.
		String[] datas = (String[]) getIntent().getExtras().getSerializable("data");
		ListView listview = (ListView) findViewById(R.id.lv_dialog);
		listview.setAdapter(new MyAdapter(datas));
	}
	
	private void loadDatas() {
		Bundle extras = getIntent().getExtras();
		String road = extras.getString("road");
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// No setResult happens here, so the caller receives Android's default RESULT_CANCELED.
		finish();
		return super.onTouchEvent(event);
	};

	@Override
	public void onClick(View v) {
		
	}
	
	private class MyAdapter extends BaseAdapter implements View.OnClickListener {

		private String[] datas;
		
		private MyAdapter(String[] data) {
			this.datas = data;
		}
		
		@Override
		public int getCount() {
			return this.datas.length;
		}

		@Override
		public Object getItem(int position) {
			return this.datas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view and holder are made only when convertView is null, and
			// otherwise the holder is taken back from the view's tag.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_btn, null);
				viewHolder.trash = (Button) convertView.findViewById(R.id.btn_item_dialog);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.trash.setText(this.datas[position]);
			// The position is stored on the button and read back in onClick, because one listener
			// serves every row.
			viewHolder.trash.setTag(position);
			viewHolder.trash.setOnClickListener(this);
			
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// The tag is converted through its string form to an int, with -1 as the fallback
			// value.
			int index = StringUtil.getInt(String.valueOf(v.getTag()), -1);
			Intent data = new Intent();
			data.putExtra("index", index);
			// The caller reads the chosen position from the "index" extra in its result handler.
			setResult(RESULT_OK, data);
			finish();
		}

		private final class ViewHolder {
			Button trash;
		}
	}
}
