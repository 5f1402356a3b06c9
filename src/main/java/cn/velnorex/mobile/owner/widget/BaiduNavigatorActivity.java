package cn.velnorex.mobile.owner.widget;

import android.os.Bundle;

import cn.velnorex.mobile.owner.activity.Container;
import cn.velnorex.yl.R;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * The guidance screen the navigator opens (its config Bundle comes as the extras): shows where the
 * trip starts and ends and the straight-line distance between them. The Bundle carries the start
 * and end as "start_name"/"start_lat"/"start_lon" and "end_name"/"end_lat"/"end_lon" (doubles).
 */
public class BaiduNavigatorActivity extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_navigator);
		initTitle("导航");
		Bundle config = getIntent().getExtras();
		if (config == null) {
			config = new Bundle();
		}
		LatLng start = new LatLng(config.getDouble("start_lat"), config.getDouble("start_lon"));
		LatLng end = new LatLng(config.getDouble("end_lat"), config.getDouble("end_lon"));
		textView(R.id.tv_start).setText("起点：" + config.getString("start_name", "我的位置"));
		textView(R.id.tv_end).setText("终点：" + config.getString("end_name", ""));
		double meters = DistanceUtil.getDistance(start, end);
		textView(R.id.tv_distance).setText(meters >= 1000
				? String.format("全程约%.1f公里", meters / 1000) : String.format("全程约%d米", Math.round(meters)));
	}
}
