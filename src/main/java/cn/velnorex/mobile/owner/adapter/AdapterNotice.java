/*
 * Binds a list of notice records to ListView rows, each shown either as a section header or as a
 * content card with a progress value, a reference value and a marker image placed along a bar.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag. It shows exactly one
 * of the header and content layouts, then fills the value text from valuePercent or setNoticeTime.
 * It moves the marker and value text with doLocalCar, using the record's scale for the mileage
 * given to the constructor. Button clicks in a row go to the OnNoticeItemClick callback with the
 * button's grandparent view.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.ImageSelect;
import cn.velnorex.mobile.owner.model.NoticeVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterNotice extends BaseAdapter implements android.view.View.OnClickListener {

	/**
	 * Held by reference as passed in; getCount, getItem and getItemId treat a null list as empty.
	 */
	List<NoticeVO> noticeVOs;
	private OnNoticeItemClick onItemClick;
	private LayoutInflater mInflater;
	/**
	 * Passed to NoticeVO.getScale for every content row, so all markers are placed against the
	 * same mileage.
	 */
	float mileage = 0f;
	private Context context;

	// 构造器
	public AdapterNotice(Context context, List<NoticeVO> data, float mileage, OnNoticeItemClick onItemClick) {
		super();
		this.noticeVOs = data;
		this.mileage = mileage;
		this.onItemClick = onItemClick;
		this.context = context;
		// 将inflater实例化
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * 返回:得到集合中的元素总个数
	 */
	@Override
	public int getCount() {
		return noticeVOs == null ? 0 : noticeVOs.size();
	}

	/**
	 * 根据一个索引（位置）获得该位置的对象
	 */
	@Override
	public Object getItem(int position) {
		return noticeVOs == null ? null : noticeVOs.get(position);
	}

	/**
	 * 根据一个索引/位置返回与其相关的ID
	 */
	@Override
	public long getItemId(int position) {
		// The ID is just the position, so it changes whenever rows are inserted or removed before
		// it.
		return noticeVOs == null ? 0 : position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int p = position;
		// 初始化一个持有者，负责持有整个界面的所有引用
		ViewHolder holder = null;
		// Lookups are done only for a freshly inflated row; a recycled row reuses the holder from
		// its tag, so every field set below must be reset for each record.
		if (convertView == null) {
			holder = new ViewHolder();
			// 使用inflater动态导入布局
			convertView = mInflater.inflate(R.layout.item_notice, null);
			// 初始化holder里的所有引用
			holder.title = (TextView) convertView.findViewById(R.id.name);
			holder.mValue = (TextView) convertView.findViewById(R.id.mValue);
			holder.lastvalue = (TextView) convertView.findViewById(R.id.lastValue);
			holder.setValue = (TextView) convertView.findViewById(R.id.setValue);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			holder.common = (TextView) convertView.findViewById(R.id.change);
			holder.reset = (TextView) convertView.findViewById(R.id.reset);
			holder.shuoming = (TextView) convertView.findViewById(R.id.tv_shuoming);
			holder.line = (TextView) convertView.findViewById(R.id.tv_line);
			holder.car = (ImageView) convertView.findViewById(R.id.car_icon);
			holder.status = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.divid = (ImageView) convertView.findViewById(R.id.divid);

			// header
			holder.header = (TextView) convertView.findViewById(R.id.tv_header);
			holder.ll_header = (LinearLayout) convertView.findViewById(R.id.ll_header);
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);

			// 扩展字段
			holder.mtype = (TextView) convertView.findViewById(R.id.mtype);
			holder.mId = (TextView) convertView.findViewById(R.id.mId);
			holder.ntype = (TextView) convertView.findViewById(R.id.ntype);
			holder.note = (TextView) convertView.findViewById(R.id.note);
			holder.product = (TextView) convertView.findViewById(R.id.product);

			// 给view添加一个holder(存入)
			convertView.setTag(holder);
		} else {
			// 取出holder
			holder = (ViewHolder) convertView.getTag();
		}

		if (this.noticeVOs != null && this.noticeVOs.get(position) != null) {
			final NoticeVO vo = this.noticeVOs.get(position);

			// Header rows return early, so the datas, setting, change, reset and service listeners
			// further down are never bound on them.
			if (vo != null && !StringUtil.isBlank(vo.getHeader())) {
				holder.header.setText(vo.getHeader());
				holder.ll_header.setVisibility(View.VISIBLE);
				holder.ll_content.setVisibility(View.GONE);
				return convertView;
			} else {
				holder.ll_header.setVisibility(View.GONE);
				holder.ll_content.setVisibility(View.VISIBLE);
			}

			holder.title.setText(vo.getMaintainName());
			holder.mValue.setText("期间当量：" + vo.getmValue());
			holder.mValue.setVisibility(View.VISIBLE);

			holder.setValue.setText(vo.getSetValue());

			// 扩展字段
			holder.mtype.setText(vo.getMtype());
			holder.mId.setText(vo.getmId());
			holder.ntype.setText(vo.getNtype());
			holder.note.setText(vo.getNote());
			holder.product.setText(vo.getProduct());

			// The status image depends only on mId.
			holder.status.setImageResource(ImageSelect.selectImg(vo.getmId()));

			// Maintain records hide the explanation link and its separator; others show them.
			if (vo.isMaintain()) {
				holder.shuoming.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
			} else {
				holder.shuoming.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.VISIBLE);
			}

			// The dialog body is the hint for this mId, followed by the fixed tips text in red
			// HTML, titled with the maintain name.
			holder.shuoming.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tips = "此易智星功能是为车辆原配保养系统基础设置的最佳保养上限的辅助监控系统，当车辆原配系统保养项目标识灯提示时而易智星系统未达100%上限时，可到店保养，也可在易智星系统达到100%上限到店保养，建议不要超过120%。";

					String s = ImageSelect.selectHint(vo.getmId());
					s += "<br><font color='red'>" + tips + "</font>";

					AlertUtils.alertHtml(vo.getMaintainName(), s, context);
				}
			});

			// 更新进度条
			Float mVal = StringUtil.getFloat(vo.getmValue());
			// An unparsable or missing value counts as 0, which makes valuePercent return "0%".
			float mValue = mVal == null ? 0.00f : mVal;
			Float setvalue = StringUtil.getFloat(vo.getSetValue());
			float total = setvalue == null ? 0.00f : setvalue;
			// For ntype "1" the text is mValue as a share of setValue. Otherwise maintain records
			// use dvalue in the same way and hide the mValue label, and other records show a fixed
			// period from setNoticeTime instead of a percentage.
			if ("1".equals(vo.getNtype())) {
				holder.lastvalue.setText("0");
				holder.value.setText(valuePercent(holder.divid, mValue, total));
			} else {
				holder.lastvalue.setText("0");
				if (vo.isMaintain()) {
					holder.mValue.setVisibility(View.GONE);
					Float dVal = StringUtil.getFloat(vo.getDvalue());
					float dvalue = dVal == null ? 0.00f : dVal;
					holder.value.setText(valuePercent(holder.divid, dvalue, total));
				} else {
					holder.divid.setImageResource(R.drawable.notice_divid);
					holder.value.setText("");
					// The text was just cleared, so it stays empty when the name matches none of
					// setNoticeTime's keywords.
					setNoticeTime(holder.value, vo.getMaintainName());
				}
			}

			// 当量。杠图
			float scale = StringUtil.getFloat(vo.getScale(mileage));
			doLocalCar(holder.car, holder.value, scale, vo.getMaintainName());
		}
		// 设置监听事件
		TextView tv_datas = (TextView) convertView.findViewById(R.id.datas);
		tv_datas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row container is taken as the button's grandparent, so this depends on how
				// deeply the button is nested in item_notice.
				View view = (View) v.getParent().getParent();
				onItemClick.onDatas(view, noticeVOs.get(p));
			}
		});
		TextView tv_setting = (TextView) convertView.findViewById(R.id.setting);
		tv_setting.setOnClickListener(this);
		holder.common.setOnClickListener(this);
		holder.reset.setOnClickListener(this);
		TextView tv_service = (TextView) convertView.findViewById(R.id.tv_service);
		tv_service.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Resets the divider image first, because a recycled row may still show the red one. A zero or
	 * negative total or ratio gives "0%". A ratio of 1 or more turns the divider red. For example,
	 * if ArithUtil.div gives 1.2 for 90 over 75, the text is "120%" with a red divider. "#.##"
	 * drops trailing zeros, so 0.5 shows as "50%".
	 */
	private String valuePercent(ImageView divid, double dvalue0, double setvalue1) {
		divid.setImageResource(R.drawable.notice_divid);

		String result = "0%";

		if (setvalue1 <= 0) {
			return result;
		}

		double per = ArithUtil.div(dvalue0, setvalue1, 2);

		if (per <= 0) {
			return result;
		}

		if (per >= 1) {
			divid.setImageResource(R.drawable.notice_divid_red);
		}

		DecimalFormat format = new DecimalFormat("#.##");

		result = format.format(100 * per) + "%";

		return result;
	}

	/**
	 * The checks are separate ifs, not else-ifs, so later matches overwrite earlier ones. A name
	 * containing 交强险 also contains 保险, and both set the same 365-day text.
	 */
	private void setNoticeTime(TextView tv_time, String name) {
		if (name.contains("驾驶证")) {
			tv_time.setText("6 × 365(天)");
		}
		if (name.contains("交强险")) {
			tv_time.setText("365(天)");
		}
		if (name.contains("保险")) {
			tv_time.setText("365(天)");
		}
		if (name.contains("车辆年审")) {
			tv_time.setText("2 × 365(天)");
		}
	}

	/**
	 * Needs an exact name match; any other name falls through to 更换.
	 */
	private void settingCommandName(String name, TextView common) {
		if (("空调".equals(name)) || ("油路".equals(name)) || ("三元催化".equals(name))) {
			common.setText("清洗");
		} else if (("车辆年审".equals(name)) || ("驾驶证".equals(name))) {
			common.setText("年审");
		} else if (("交强险".equals(name)) || ("保险".equals(name))) {
			common.setText("购买");
		} else {
			common.setText("更换");
		}
	}

	/**
	 * Scales of 0.85 or more use a 10dp text size so the value near the right edge stays small;
	 * others use 14dp. The translation has zero duration and fillAfter set, so the car icon and
	 * value text jump straight to scale times the parent width and stay there. For example, 0.5
	 * moves them half the parent's width.
	 */
	private void doLocalCar(ImageView iv_car, TextView tv_value, float scale, String name) {
		Log.i(name + ",车辆定位比例", scale + "");

		if (scale >= 0.85) {
			tv_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		} else {
			tv_value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}

		// Only the X end point uses scale; the start point and the Y offsets are zero, relative to
		// the parent.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, scale,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

		translateAnimation.setDuration(0l);
		// 保持动画效果
		translateAnimation.setFillAfter(true);
		iv_car.setAnimation(translateAnimation);
		tv_value.setAnimation(translateAnimation);
		translateAnimation.start();
	}

	/**
	 * 存放控件
	 */
	private final static class ViewHolder {
		/**
		 * The child views of one item_notice row, looked up once when it is inflated.
		 */
		TextView title, lastvalue, setValue, value, mValue;
		TextView common, reset, shuoming, line;
		ImageView car, status, divid;

		// header
		TextView header;
		LinearLayout ll_header;
		LinearLayout ll_content;

		// 扩展字段
		TextView mtype;
		TextView mId;
		TextView ntype;
		TextView note;
		TextView product;

	}

	/**
	 * 列表项中各按钮的点击回调
	 */
	public interface OnNoticeItemClick {
		/**
		 * Every callback gets the clicked button's grandparent view; onDatas also gets the record
		 * at that row's position.
		 */
		public void onSetting(View view);

		public void onCommand(View view);

		public void onReset(View view);

		public void onService(View view);

		public void onDatas(View view, NoticeVO vo);
	}

	@Override
	public void onClick(View v) {
		// One shared listener serves the setting, service, change and reset buttons of every row
		// and dispatches by view id; any other id is ignored.
		View view = (View) v.getParent().getParent();
		switch (v.getId()) {
		case R.id.setting:
			onItemClick.onSetting(view);
			break;
		case R.id.tv_service:
			onItemClick.onService(view);
			break;
		case R.id.change:
			onItemClick.onCommand(view);
			break;
		case R.id.reset:
			onItemClick.onReset(view);
			break;
		default:
			break;
		}
	}

}
