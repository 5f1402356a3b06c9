/*
 * Runs the main tabbed screen shown after login. onCreate builds four tab fragments in a
 * FragmentTab keyed by string tags, checks the session with a server request, starts the push and
 * message services on background threads, starts an update check, registers a chat connection
 * listener and starts location. A tab click calls selectTab with a tag and doSelect with an index,
 * so the tabs, tabIcon and tabIconSelector arrays must all follow that same index order. A chat
 * disconnect whose error mentions "conflict", or a new intent carrying the "conflict" extra, opens
 * a non-cancelable dialog whose OK button clears local values and logs out. The back key has to be
 * pressed twice within three seconds before the task moves to the back.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.mobile.chat.service.MessageService;
import cn.velnorex.mobile.owner.business.UpdateManager;
import cn.velnorex.mobile.owner.dialog.CustomDialog;
import cn.velnorex.mobile.owner.fragment.FragmentHomePage2;
import cn.velnorex.mobile.owner.fragment.FragmentIntegralStore;
import cn.velnorex.mobile.owner.fragment.FragmentSetting;
import cn.velnorex.mobile.owner.fragment.FragmentSocial;
import cn.velnorex.mobile.owner.fragmenttab.FragmentTab;
import cn.velnorex.mobile.owner.fragmenttab.TabItemImpl;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.model.NewCarVO;
import cn.velnorex.mobile.owner.service.PushService;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = "ActivityHome";

	private FragmentTab mFragmentTab;

	private Context mContext;

	private int pageIndex = 0;

	/**
	 * Each index k of tabIconSelector, tabIcon and tabs names one tab, 0 to 3, in the order
	 * onClick passes to doSelect. The tabIconSelector drawable is drawn on the selected tab and
	 * the tabIcon drawable on every other tab.
	 */
	private static final int[] tabIconSelector = { R.drawable.home_1,
			R.drawable.home_2, R.drawable.home_4, R.drawable.home_5 };

	private static final int[] tabIcon = { R.drawable.home_1_s,
			R.drawable.home_2_s, R.drawable.home_4_s, R.drawable.home_5_s };

	private static final int[] tabs = { R.id.tv_home_1, R.id.tv_home_2,
			R.id.tv_home_4, R.id.tv_home_5 };
	
	private TextView tv_msg_2;

	private List<NewCarVO> mCarVOs = new ArrayList<NewCarVO>();

	private TextView tv_msg_4;
	
    // 未读消息
    private ImageView iv_unread_msg;
    
    /**
     * Holds the number of back presses since the last reset. A timer sets it back to 0 three
     * seconds after the first press.
     */
    private int keyBackClickCount = 0;
    
	/**
	 * Set to true only after the conflict dialog has actually been shown, and from then on
	 * onResume skips EMChatManager.activityResumed.
	 */
	private boolean isConflict = false;// 是否在类似于另一设备登录的对话框中了
	/**
	 * 账号在别处登录
	 */
	private boolean isConflictDialogShow;

    private CustomDialog.Builder conflictBuilder;

    private Dialog conflictDialog;

    private MyConnectionListener connectionListener;
    
    /**
     * Read from preferences once in onCreate. Only the exact value "0" makes doIsBindOBD ask about
     * a device.
     */
    private String isBandObd;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mContext has to be set before any step below, because the HTTP callbacks, services and
		// dialogs all use it.
		mContext = this;
		// The layout must be inflated before initView, because initView looks up the tab views
		// with findViewById.
		setContentView(R.layout.activity_home);
		MyActivityManager.getInstance().addActivity(this);
		isBandObd = UtilPreference.getStringValue(mContext, "isBandObd");
		initView();
		loadContacts();
		startPushService();
		startMessageService();
		versionUpdate();
		
		// The listener is kept in a field so onDestroy can remove this same instance.
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(
                connectionListener);

		EMChat.getInstance().setAppInited();
		
		// The location callback is empty, so startLocation(false) runs but each result is dropped
		// here.
		LocationUtil.getInstance(mContext).setLocationListener(new LocationUtil.OnLocationListener() {

			@Override
			public void onLocationResult(LocationVO arg0) {}

		});

		LocationUtil.getInstance(mContext).startLocation(false);
		
	}
	
	/**
	 * 验证登录
	 */
	private void loadContacts() {
		String url = "http://api.carowner.example/carapp/carInf/queryCarInf";

		RequestParams params = new RequestParams();
		String userId = UtilPreference.getStringValue(mContext,
				"userId");
		params.add("mId", userId);
		
		// A network failure is ignored, so only a successful reply that does not parse can log the
		// user out. This path clears only the app sid, whereas loadCars clears the non-key values.
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					// only an unparsable response is treated as an expired session
					new JSONObject(response);
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg("尊敬的用户，由于您长时间未操作，需要重新登录");
					UtilPreference.clearAppSid(mContext);
					MyActivityManager.getInstance().logout(mContext);
				}
			}

			@Override
			public void failed(Throwable t) {}
		});
	}
	
	/**
	 * Initialize view
	 */
	private void initView() {
		// All four tab containers send their clicks to this activity's onClick.
		findViewById(R.id.rl_home_1).setOnClickListener(this);
		findViewById(R.id.rl_home_2).setOnClickListener(this);
		findViewById(R.id.rl_home_4).setOnClickListener(this);
		findViewById(R.id.rl_home_5).setOnClickListener(this);
		
		tv_msg_2 = findTextViewById(R.id.h_unread_msg_number_2);
		tv_msg_4 = findTextViewById(R.id.h_unread_msg_number_4);
		
		// The tags given to TabItemImpl are the keys that selectTab and findFragmentByTag use
		// later; onActivityResult, for example, looks up "guard".
		mFragmentTab = new FragmentTab(getSupportFragmentManager());

		mFragmentTab.addTabItem(new TabItemImpl<FragmentHomePage2>(mContext,
				"carManager", FragmentHomePage2.class));

		mFragmentTab.addTabItem(new TabItemImpl<FragmentIntegralStore>(
				mContext, "guard", FragmentIntegralStore.class));
		
		mFragmentTab.addTabItem(new TabItemImpl<FragmentSocial>(
				mContext, "things", FragmentSocial.class));
		
		mFragmentTab.addTabItem(new TabItemImpl<FragmentSetting>(mContext,
				"more", FragmentSetting.class));

		// The first tab is shown as "carManager", and pageIndex 0 highlights the matching index 0.
		mFragmentTab.selectTab("carManager");
		doSelect(pageIndex);
	}

	@Override
	public void onClick(View v) {
		// Each case pairs a tab tag with its index. For example, rl_home_4 selects "things" and
		// calls doSelect(2), which highlights tabs[2], R.id.tv_home_4.
		switch (v.getId()) {
		case R.id.rl_home_1:
			mFragmentTab.selectTab("carManager");
			doSelect(0);
			break;
		case R.id.rl_home_2:
			mFragmentTab.selectTab("guard");
			doSelect(1);
			break;
		case R.id.rl_home_4:
			mFragmentTab.selectTab("things");
			doSelect(2);
			break;
		case R.id.rl_home_5:
			mFragmentTab.selectTab("more");
			doSelect(3);
			break;
		}
	}
	
	/**
	 * 判断是否绑定obd设备
	 */
	private void doIsBindOBD(final int position) {
		// Null, or any value other than "0", goes straight to doSelect. With "0", the first dialog
		// listener opens ActivityPublicWeb with url and title extras and leaves the tab icons
		// unchanged, and the second listener highlights the tab.
		if(isBandObd != null && isBandObd.equals("0")) {
			AlertUtils.confirm("提示", "没有绑定智能硬件设备，请确认你是否已购买智能硬件设备？", mContext, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(mContext, ActivityPublicWeb.class);
					intent.putExtra("url", "http://item.taobao.com/item.htm?id=520063293449");
					intent.putExtra("title", "购买设备");
					startActivity(intent);
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doSelect(position);
				}
			});
		} else {
			doSelect(position);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The post-increment makes the switch test the old count. The first press (0) shows a
			// toast and schedules the reset. A second press (1) within three seconds moves the
			// task to the back. Any further press (2 or more) does nothing until the reset.
			switch (keyBackClickCount++) {
			case 0:
				showErrorMsg("再按一次退出");
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						keyBackClickCount = 0;
					}
				}, 3000);
				break;
			case 1:
				MyActivityManager.getInstance().moveTaskToBack(mContext);
				break;
			default:
				break;
			}
			// Returning true consumes the back key, so the activity is never finished by back
			// here.
			flag = true;
		}
		else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void doSelect(int position) {
		Resources res = getResources();
		// Every tab is repainted on each call. The selected index gets the tabIconSelector
		// drawable and purple text, and the others get tabIcon and gray text. A position outside 0
		// to 3 leaves every tab gray.
		for (int k = 0; k < tabIcon.length; k++) {
			if (k == position) {
				Drawable d = res.getDrawable(tabIconSelector[k]);
				// setCompoundDrawables draws with the drawable's own bounds, so the bounds must be
				// set first or the icon has no size.
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				findTextViewById(tabs[k]).setCompoundDrawables(null, d, null,
						null);
				findTextViewById(tabs[k]).setTextColor(res.getColor(R.color.purple));
			} else {
				Drawable d = res.getDrawable(tabIcon[k]);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				findTextViewById(tabs[k]).setCompoundDrawables(null, d, null,
						null);
				findTextViewById(tabs[k]).setTextColor(res.getColor(R.color.gray_normal));
			}
		}
	}
	
	public void startMessageService() {
		// The service is started from a new thread, using the intent from
		// MessageService.getIntent.
		Thread thread = new Thread(new Runnable() {
            public void run() {
            	Intent intent = MessageService.getIntent();
        		mContext.startService(intent);
            }
        });
		thread.start();
	}
	
	public void startPushService() {
		Thread thread = new Thread(new Runnable() {
            public void run() {
            	Intent intent = PushService.getIntent();
        		mContext.startService(intent);
            }
        });
		thread.start();
	}

	public void showErrorMsg(final String msg) {
		final String text = msg;
		// The toast is posted through Container's static handler rather than shown directly, so
		// HTTP callbacks and the back-key path can all call this.
		Container.handler.post(new Runnable() {
			public void run() {

				Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
	
	private void versionUpdate() {
		// If an update is required, this activity finishes. The check runs with the flag false.
		UpdateManager.getUpdateManager().setCallBack(new UpdateManager.OnCheckFinished() {
			@Override
			public void onNeedToUpdate() {
				finish();
			}
		});
		UpdateManager.getUpdateManager().checkAppUpdate(mContext, false);
	}

	private TextView findTextViewById(int viewId) {
		return (TextView) findViewById(viewId);

	}
	
    private void showConflictDialog() {
        isConflictDialogShow = true;
        // Nothing is shown while the activity is finishing. Any exception while building or
        // showing the dialog is only logged.
        if(!this.isFinishing()) {
            try {
                if(conflictBuilder == null) {
                    // The builder is created once and reused until the OK button or onDestroy sets
                    // it back to null.
                    conflictBuilder = new CustomDialog.Builder(mContext, R.style.MyDialogStyleBottom);
                }
                conflictBuilder.setTitle("下线通知");
                conflictBuilder.setMessage(R.string.connect_conflict);
                conflictBuilder.setContentView(null);
                // With cancel and outside touch turned off, the OK button is the only way to close
                // the dialog, and OK always logs out.
                conflictBuilder.setCancelable(false);
                conflictBuilder.setCanceledOnTouchOutside(false);
                conflictBuilder.setLine(1);
                conflictBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Setting the builder to null makes a later conflict build a fresh one.
                        conflictBuilder = null;
                        UtilPreference.clearLocalValues(mContext);
                        MyActivityManager.getInstance().logout(mContext);
                    }
                });
                conflictBuilder.setNegativeButton(null, null);
                conflictDialog = conflictBuilder.create();
                conflictDialog.show();
                isConflict = true;
            } catch (Exception e) {
                Log.e(TAG, "同一账号在别处登录逼退报错" + e.getMessage());
            }

        }

    }
    
	/***
     * 连接监听listener，当聊天账号在另一台设备或地方登录的时候
     *
     */
    private class MyConnectionListener implements ConnectionListener {

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisConnected(String errorString) {
            // Only an error string that contains "conflict" opens the dialog. Any other disconnect
            // is ignored.
            if (errorString != null && errorString.contains("conflict")) {
                showConflictDialog();
            }
        }

        @Override
        public void onReConnected() {
        }

        @Override
        public void onReConnecting() {
        }

        @Override
        public void onConnecting(String progress) {
        }
    }

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The dialog is shown only when the extra is true and it has not already been shown.
		if (intent.getBooleanExtra("conflict", false) && !isConflictDialogShow)
		    showConflictDialog();

	}
    
	@Override
	protected void onResume() {
		super.onResume();
		if (!isConflict) {
            EMChatManager.getInstance().activityResumed();
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removes the listener that was registered in onCreate.
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		
		// The dialog is dismissed here only while a builder still exists. After OK the builder is
		// already null, and OK has already dismissed the dialog.
		if(conflictBuilder!= null){
			if(conflictDialog != null) {
				conflictDialog.dismiss();
				conflictDialog = null;
			}
			conflictBuilder = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// GoodsCategoryView 的“更多”分类（请求码 1）由本页启动，选中的分类交给商城标签
		if (requestCode == 1 && resultCode == RESULT_OK && data != null
				&& getSupportFragmentManager().findFragmentByTag("guard") instanceof FragmentIntegralStore) {
			((FragmentIntegralStore) getSupportFragmentManager().findFragmentByTag("guard"))
					.reloadData((cn.velnorex.mobile.owner.model.GoodsCategoryVO) data.getSerializableExtra("GoodsCategoryVO"));
		}
	}
	
	/**
	 * A blank chipNo stores NOBD as false without making any request.
	 */
	private void loadNOBD(String chipNo) {
		String url = "http://api.carowner.example/appQDStatus.do";
		
		if(StringUtil.isBlank(chipNo)) {//未绑定OBD
			UtilPreference.saveBoolean(mContext, "NOBD", false);
		} else {
			RequestParams params = new RequestParams();
			params.add("deviceNo", chipNo);

			HttpUtil.get(url, params, new HttpUtil.RequestListener() {

				@Override
				public void success(String response) {
					try {
						JSONObject json = new JSONObject(response);
						
						String status = json.getJSONObject("body").getString("status");
						
						// The flag is the character at index 6 of body.status, read only when the
						// status is longer than 7 characters. For example, "00000010" has length
						// 8, index 6 is "1", so NOBD is stored as true. A status of exactly 7
						// characters falls to the else branch and stores false.
						if(status.length() > 7) {
							String flag = status.substring(6, 7);
							
							if("1".equals(flag)) {
								UtilPreference.saveBoolean(mContext, "NOBD", true);
							} else {
								UtilPreference.saveBoolean(mContext, "NOBD", false);
							}
						} else {
							UtilPreference.saveBoolean(mContext, "NOBD", false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void failed(Throwable t) {
				}

			});
		}
		
	}
	
	private void loadCars() {
		String url = "http://api.carowner.example/carapp/carInf/queryCarInf";

		RequestParams params = new RequestParams();
		String userId = UtilPreference.getStringValue(mContext,
				"userId");
		params.add("mId", userId);
		
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String result = json.optString("status", "");
					// The status is compared ignoring case. The parsed obj list replaces mCarVOs
					// completely.
					if ("success".equalsIgnoreCase(result)) {
						String obj = json.optString("obj");
						List<NewCarVO> list = (List<NewCarVO>) GsonUtil.getInstance().convertJsonStringToList(obj, new TypeToken<List<NewCarVO>>() {}.getType());
						mCarVOs.clear();
						mCarVOs.addAll(list);
						// Local saving runs only for a non-empty list, because saveCarInfoLocal
						// reads index 0 when no carId is stored.
						if (!list.isEmpty()) {
							saveCarInfoLocal();
						}
					} else {
						showErrorMsg(json.optString("message", "访问失败！"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("尊敬的用户，由于您长时间未操作，需要重新登录");
					UtilPreference.clearNotKeyValues(mContext);
					MyActivityManager.getInstance().logout(mContext);
				}
			}

			@Override
			public void failed(Throwable t) {
				showErrorMsg("系统繁忙，请稍候再试");
			}

		});
	}
	
	private void saveCarInfoLocal() {
		// If a saved carId exists, the matching car's details are stored, and nothing is stored
		// when no car matches that id. Without a saved carId, the first car is stored.
		String carId = UtilPreference.getStringValue(mContext, "carId");
		
		if(!StringUtil.isBlank(carId)) {
			for(NewCarVO carVO : mCarVOs) {
				if(carId.equals(carVO.getId())) {
					// isBandOBD is "1" when the car has a non-blank dId and "0" otherwise.
					String isBandOBD = "0";
					if(StringUtil.isBlank(carVO.getdId())) {
						isBandOBD = "0";
					} else {
						isBandOBD = "1";
					}
					
					UtilPreference.saveCarInfo(mContext, carVO.getId(), carVO.getCarNumber(),carVO.getdId(),
							carVO.getLogoPath(), isBandOBD, carVO.getCpId(), carVO.getCarModel().getId());
					break;
				}
			}
		} else {
			NewCarVO carVO = mCarVOs.get(0);
			
			String isBandOBD = "0";
			if(StringUtil.isBlank(carVO.getdId())) {
				isBandOBD = "0";
			} else {
				isBandOBD = "1";
			}
			
			UtilPreference.saveCarInfo(mContext, carVO.getId(), carVO.getCarNumber(),carVO.getdId(),
					carVO.getLogoPath(), isBandOBD,carVO.getCpId(), carVO.getCarModel().getId());
		}
	}
}
