/*
 * Lists a fixed set of help questions with their answers in a plain list with one text per row.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.velnorex.yl.R;

/**
 * 帮助文档：常见问题与解答的列表。
 */
public class ActivityHelpDoc extends Container {

	/**
	 * Each entry is a question, a newline and its answer, shown together in one row.
	 */
	private static final String[] HELP = {
			"如何绑定设备？\n在“绑定设备”页手动输入或扫描包装盒条形码下方的设备ID，选择车牌和车型后提交即可。",
			"如何添加或切换车辆？\n在“我的”-“我的车辆”中添加车辆；首页顶部的车牌处可以切换当前车辆。",
			"如何查看车辆位置和行车轨迹？\n首页点击“车辆管理”查看车辆当前位置，在轨迹页面按日或按月查看行车记录。",
			"为什么收不到提醒？\n请确认车辆已绑定设备、设备在线，并在“智能提醒”中打开相应的提醒开关。",
			"如何使用离线地图？\n在“我的”-“离线地图”中搜索城市并下载，下载完成后导航时不再消耗流量。",
			"忘记密码怎么办？\n在登录页点击“忘记密码”，通过手机验证码重新设置密码。" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_doc);
		initTitle("帮助文档");
		ListView lv_help = (ListView) findViewById(R.id.lv_help);
		// The array goes straight into the adapter, so rows appear in array order.
		lv_help.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, HELP));
	}
}
