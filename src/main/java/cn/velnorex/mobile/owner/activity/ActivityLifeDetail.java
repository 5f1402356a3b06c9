/*
 * Shows one topic with its author, car info, distance, time, counters, photo grid and comment
 * list, and lets the user comment, like, delete and open the author or photos. The topic arrives
 * as a serialized LifeVO extra; initView must run before initData and setRead, because setRead
 * fills the adapter that initView creates. setRead fetches the topic again and replaces the shared
 * comment list and counters; setComment calls setRead again after a successful post. The emoji
 * panel and the input box share input_et, and emoji are stored in the text as five-character
 * tokens from face.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterItemLife;
import cn.velnorex.mobile.owner.adapter.AdapterLifeComment;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.LifeVO;
import cn.velnorex.mobile.owner.model.PhotoVO;
import cn.velnorex.mobile.owner.model.SocialUserVO;
import cn.velnorex.mobile.owner.model.TopicCommentVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.SystemServiceManager;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ExpressionView;
import cn.velnorex.mobile.owner.widget.MyGridView;
import cn.velnorex.mobile.owner.widget.MyListView;
import cn.velnorex.mobile.owner.widget.RoundImageView;
import cn.velnorex.yl.R;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题详情
 *
 */
public class ActivityLifeDetail extends Container implements View.OnClickListener {

	private MyListView listview;
	private LifeVO lifevo;
	private List<TopicCommentVO> list = new ArrayList<TopicCommentVO>();
	private AdapterLifeComment adapter;
	private EditText input_et;
	/**
	 * Every token here is exactly five characters long, which is the fixed length onDelete strips.
	 */
	private String[] face = { "[@01]", "[@02]", "[@03]", "[@04]", "[@05]",
	        "[@06]", "[@07]", "[@08]", "[@09]", "[@10]", "[@11]", "[@12]",
	        "[@13]", "[@14]", "[@15]", "[@16]", "[@17]", "[@18]", "[@19]",
	        "[@20]" };
    /**
     * Receives picks from the emoji panel: onSelect appends the token at the end and moves the
     * cursor after it, whatever the current cursor position was.
     */
    private ExpressionView.OnMyViewClickListener myListener = new ExpressionView.OnMyViewClickListener() {

        @Override
        public void onSelect(String i) {
            input_et.setText(input_et.getText().toString() + i);
            input_et.setSelection(input_et.getText().toString().length());
        }

        @Override
        public void onDelete() {
            // Removes only a whole trailing emoji token; plain trailing characters and text
            // shorter than five characters are left alone. For example, "hi[@03]" has the tail
            // "[@03]", which matches, so the text becomes "hi"; with "hello" the tail does not
            // match, so nothing changes.
            String string = input_et.getText().toString();
            if (string.length() >= 5) {
                string = string.substring(string.length() - 5);
                boolean pass = false;
                for (int i = 0; i < face.length; i++) {
                    if (string.equals(face[i])) {
                        pass = true;
                        break;
                    }
                }
                if (pass) {
                    input_et.setText(input_et.getText().toString().substring(0, input_et.getText().toString().length() - 5));
                    input_et.setSelection(input_et.getText().toString().length());
                }

            }
        }
    };
    /**
     * Container for the emoji panel; it is hidden until the input_iv toggle shows it.
     */
    private LinearLayout bootom;
    /**
     * True while the keyboard mode is active; the first input_iv click flips it to false and opens
     * the emoji panel.
     */
    private boolean isFace = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life_detail);

		MyActivityManager.getInstance().addActivity(this);

		// Without this extra, the method returns before initView, so no click listeners are
		// attached and no request is sent.
		this.lifevo = (LifeVO) getIntent().getSerializableExtra("LifeVO");
		initTitle("评论");

		if (lifevo == null) {
			showErrorMsg("数据有误");
			return;
		}

		initView();

		initData();

		setRead(lifevo.getId());
	}

	private void initData() {
		RoundImageView iv = (RoundImageView) this.findViewById(R.id.l_headerimg);

		SocialUserVO user = lifevo.getMember();

		if (user != null) {

            ImageLoader.getInstance().displayImage("http://a.heicheapi.com/" + user.getImgPath(), iv);

		}

		if (user != null) {
			textView(R.id.l_name).setText(user.getName());

			if (StringUtil.isBlank(user.getName())) {
				textView(R.id.l_name).setText(user.getAccount());
			}
		}

		String[] cars = lifevo.getCarInfs();
		String carInfo = "";
		if (cars != null) {
			for (int i = 0; i < cars.length; i++) {
				carInfo += cars[i] + "   ";
			}
			textView(R.id.l_car_1).setText(carInfo);
		}

		// The topic position is measured against the location cached in preferences; if either
		// coordinate is blank, the distance field shows "--Km".
		LatLng latlong = new LatLng(lifevo.getLat(), lifevo.getLon());

		String lat = UtilPreference.getStringValue(mContext, "locationLat");
		String lon = UtilPreference.getStringValue(mContext, "locationLon");

		LatLng meLatLng = null;

		if (!StringUtil.isBlank(lat) && !StringUtil.isBlank(lon)) {
			meLatLng = new LatLng(Double.parseDouble(lat),
					Double.parseDouble(lon));
		}

		double distance = DistanceUtil.getDistance(latlong, meLatLng);

		// Under 1000 m the value is truncated to whole metres, so 850.7 becomes "850m"; otherwise
		// it is divided by 1000 before formatting, so 2500 gives 2.5 as the input to
		// getZeroDouble, followed by "Km".
		if (meLatLng != null) {
			textView(R.id.l_distance)
					.setText(
							distance < 1000 ? ((int) distance + "m")
									: (StringUtil.getZeroDouble(distance / 1000)
											+ "Km"));
		} else {
			textView(R.id.l_distance).setText(
					"--" + "Km");
		}

		// pubTime is split on a space into a date part and a time part. When the date part equals
		// the current date string, the label is "今天 " plus the first five characters of the time
		// part (for example "08:30" from "08:30:15"). Otherwise the date part is shown from index
		// 5 onward.
		String[] time = lifevo.getPubTime().split(" ");

		String currTime = StringUtil.getCurrentDate();

		if (currTime.equals(time[0])) {
			textView(R.id.l_time).setText(
					"今天 " + time[1].substring(0, 5));
		} else {
			textView(R.id.l_time).setText(
					time[0].substring(5) + " " + time[1].substring(0, 5));
		}

		textView(R.id.l_eye).setText(lifevo.getClickNum() + "");
		textView(R.id.l_comment).setText(lifevo.getCommentNum() + "");
		textView(R.id.l_good).setText(lifevo.getLikeNum() + "");

		textView(R.id.l_title).setText(lifevo.getTopicContent());

		MyGridView gv = (MyGridView) findViewById(R.id.gridView);
		gv.setAdapter(new AdapterItemLife(mContext, lifevo.getImgList()));
        // Any tap rebuilds the full photo list as PhotoVOs with absolute paths and passes the
        // tapped position, so the viewer can page through all images starting at that one.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                List<PhotoVO> photos = new ArrayList<PhotoVO>();

                for (int i = 0; i < lifevo.getImgList().size(); i++) {
                    PhotoVO photo = new PhotoVO();
                    photo.setWebimgPath("http://a.heicheapi.com/" + lifevo.getImgList().get(i));
                    photos.add(photo);
                }

                startActivity(new Intent(mContext, ActivityPhotoviewList.class).putExtra("paths", (Serializable) photos).putExtra(
                        "position", position));

            }
        });

		// An isLike of 1 shows the filled thumb icon; any other value shows the empty one.
		if (lifevo.getIsLike() == 1) {
			textView(R.id.l_good).setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.social_good_s, 0);
		} else {
			textView(R.id.l_good).setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.social_good, 0);
		}

		String userId = UtilPreference.getStringValue(mContext, "userId");

		// The delete control appears only when the author's id equals the userId stored in
		// preferences.
		if (user != null && user.getId().equals(userId)) {
			findViewById(R.id.l_delete).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.l_delete).setVisibility(View.GONE);
		}
	}

	/**
	 * Refreshes the view counter, the comment counter and the comment list from the server.
	 * Nothing changes if the response lacks "obj", and a failed request is ignored.
	 */
	protected void setRead(String id) {
		String url = "http://a.heicheapi.com/socialApp/topic/topicDetail.json";

		RequestParams params = new RequestParams();// 请求参数
		params.add("topicId", id);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {

				try {
					JSONObject result = new JSONObject(response);
					if (result.has("obj")) {

						JSONObject object = result.getJSONObject("obj");

						// The displayed view count and the stored one are both the server's
						// clickNum plus one.
						textView(R.id.l_eye).setText(
								(object.getInt("clickNum") + 1) + "");
						textView(R.id.l_comment).setText(
								object.getInt("commentNum") + "");

						String topicComments = object
								.optString("topicComments");

						lifevo.setClickNum(object.getInt("clickNum")+1);

						Gson gson = new Gson();

						List<TopicCommentVO> datas = gson.fromJson(
								topicComments,
								new TypeToken<List<TopicCommentVO>>() {
								}.getType());

						// The list is cleared before refilling, so repeated calls replace the
						// comments rather than add to them. A null parse result leaves the list
						// empty.
						list.clear();
						if (datas != null) {
							list.addAll(datas);
						}
						adapter.notifyDataSetChanged();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
			}
		});
	}

	private void initView() {
		listview = (MyListView) findViewById(R.id.listview);

		adapter = new AdapterLifeComment(mContext, list);
		listview.setAdapter(adapter);

		textView(R.id.l_good).setOnClickListener(this);
		textView(R.id.tv_send).setOnClickListener(this);
		findViewById(R.id.l_ll_user).setOnClickListener(this);
		findViewById(R.id.l_delete).setOnClickListener(this);
        findViewById(R.id.input_iv).setOnClickListener(this);

		input_et = editText(R.id.input_et);
        ExpressionView eView = new ExpressionView(mContext, myListener);
        bootom = linearLayout(R.id.bottom);
        bootom.addView(eView);
        bootom.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:
			String et_input = editText(R.id.input_et).getText().toString();
			if (StringUtil.isBlank(et_input)) {
				showErrorMsg("评论不能为空！");
				return;
			}
			setComment(et_input);
			break;
		case R.id.l_ll_user:
			startActivity(new Intent(mContext, ActivityFriendInfo.class)
					.putExtra("id", lifevo.getMemberId()));
			break;
		case R.id.l_delete:
			AlertUtils.alert("确定删除该动态", mContext, "确定", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setDel(lifevo);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;
		case R.id.l_good:
			// Floating label animated over the like button; in both branches it is hidden again
			// after 1000 ms.
			final TextView tv_one = textView(R.id.tv_one);
			final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.good_nn);
			// An already-liked topic only flashes "已赞" and sends no request.
			if (lifevo.getIsLike() == 1) {
			    tv_one.setText("已赞");
				tv_one.setVisibility(View.VISIBLE);
				tv_one.startAnimation(animation);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tv_one.setVisibility(View.GONE);
					}
				}, 1000);
				return;
			}
			// The like is applied locally before the request returns; setGood's failed callback
			// resets isLike and the icon.
			lifevo.setIsLike(1);

			tv_one.setText("+1");
			setGood(lifevo);

			textView(R.id.l_good).setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.social_good_s, 0);

			tv_one.setVisibility(View.VISIBLE);
			tv_one.startAnimation(animation);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tv_one.setVisibility(View.GONE);
				}
			}, 1000);

			break;
        case R.id.input_iv:
            // The toggle swaps between the emoji panel with the keyboard hidden and text entry
            // with the panel hidden. The icon shown is the mode the next click will switch to.
            isFace = !isFace;
            if (!isFace) {
                imageView(R.id.input_iv).setImageDrawable(getResources().getDrawable(R.drawable.face_input));
                SystemServiceManager.hideSoftInputFromWindow(mContext, input_et);
                bootom.setVisibility(View.VISIBLE);
            } else {
                imageView(R.id.input_iv).setImageDrawable(getResources().getDrawable(R.drawable.text_input));
                input_et.performClick();
                bootom.setVisibility(View.GONE);
            }
            break;
		}
	}

	/**
	 * Asks the server to delete the topic, then shows its message as an alert on a non-success
	 * status or as a toast on success. A transport failure shows the error page.
	 */
	protected void setDel(LifeVO vo) {
		String url = "http://a.heicheapi.com/socialApp/topic/deleteTopic.json";

		RequestParams params = new RequestParams();// 请求参数
		params.add("id", vo.getId());
		showProgress("");
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					if (!"success".equals(result.optString("status"))) {
						AlertUtils.alert(result.optString("message"), mContext);
					} else {
						ToastUtil.showL(mContext, result.optString("message"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}

	/**
	 * Posts a comment for the current topic. On success it shows the message, hides the keyboard,
	 * clears the input and calls setRead so the new comment and counts are fetched.
	 */
	private void setComment(String et_input) {
		String url = "http://a.heicheapi.com/socialApp/topic/topicComment.json";

		RequestParams params = new RequestParams();// 请求参数
		params.add("commentContent", et_input);
		params.add("topicId", lifevo.getId());
		showProgress("");
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					if (!"success".equals(result.optString("status"))) {
						AlertUtils.alert(result.optString("message"), mContext);
					} else {
						showErrorMsg(result.optString("message"));
                        SystemServiceManager.hideSoftInputFromWindow(mContext, editText(R.id.input_et));
						editText(R.id.input_et).setText("");

						setRead(lifevo.getId());

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}

	/**
	 * Sends a like for the topic. The "obj" integer in the reply becomes the like count text.
	 */
	protected void setGood(final LifeVO vo) {
		String url = "http://a.heicheapi.com/socialApp/topic/topicLike.json";

		RequestParams params = new RequestParams();// 请求参数
		params.add("topicId", vo.getId());
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response);
					if (result.has("obj")) {
						textView(R.id.l_good).setText(result.getInt("obj") + "");

					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that cannot be parsed is handled like a failed request, which undoes
					// the optimistic like.
					failed(e);
				}
			}

			@Override
			public void failed(Throwable error) {
				vo.setIsLike(0);
				textView(R.id.l_good).setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.social_good, 0);
				showE404();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
