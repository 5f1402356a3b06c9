/*
 * Lists address-book entries whose phone numbers are known to the server. getPhoneContacts reads
 * numbers from the contacts provider, keeps only cell numbers, normalizes them and stores each
 * number and display name in two parallel lists. It then sends the numbers to loadData as one
 * comma-separated string. loadData parses the `rows` reply with Gson and appends each entry whose
 * ISSTATUS is not "0" to the adapter's list, naming it from the matching local contact. Row taps
 * reach `listener`: status "0" offers an SMS invite through sendApply, and other statuses send a
 * friend application through addContact, whose reply goes to requestListener.
 */
package cn.velnorex.mobile.chat.activity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.adapter.AdapterPhoneContact;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.chat.model.PhoneContactVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.chat.widget.MainConstant;
import cn.velnorex.yl.chat.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPhoneContact extends Container {
	private ListView list;
	private AdapterPhoneContact adapter;
	private String userId;
	private String channelId;
	// 联系人的用户名列表
    private ArrayList<String> mContactsName = new ArrayList<String>(); 
    private ArrayList<String> mContactsPhone = new ArrayList<String>();
    /**
     * Backing list of the adapter; loadData appends to it, and initView clears it before the
     * adapter is created.
     */
    private List<PhoneContactVO> contacts = new ArrayList<PhoneContactVO>();  
    private TextView tv_not_data;
     /**
      * The index constants below point into this projection, so its column order must not change.
      */
     private static final String[] PHONES_PROJECTION = new String[] { 
             Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID }; 
     private static final int PHONES_DISPLAY_NAME_INDEX = 0; 
     private static final int PHONES_NUMBER_INDEX = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = ActivityPhoneContact.this;
		setContentView(R.layout.activity_phone_contact);
		MyActivityManager.getInstance().addActivity(ActivityPhoneContact.this);
		((TextView) findViewById(R.id.tv_header)).setText("通讯录");
		Button btnBack=(Button)findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	onBackPressed();
            }
        });
		userId=UtilPreference.getStringValue(mContext, "userId");
		channelId=UtilPreference.getStringValue(mContext, "channelId");
        initView();
        // The address book is read once at creation; the list is not reloaded on resume.
        getPhoneContacts();
	}
	private void initView() {
		list=(ListView) findViewById(R.id.lv_list);
		contacts.clear();
		adapter=new AdapterPhoneContact(mContext, contacts,listener);
		list.setAdapter(adapter);
		tv_not_data = (TextView) findViewById(R.id.tv_not_data);
	}
	private OnClickListener listener = new OnClickListener() {
		 
		@Override
		public void onClick(View v) {
			// The row's tag is read as a Bundle carrying status, tel, fchannelId, friendId and
			// applyNickName.
			final Bundle info=(Bundle) v.getTag();
			if(info.getString("status").equals("0")){
				AlertUtils.alert("确定发送邀请？", mContext,new DialogInterface.OnClickListener() {
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The SMS invite is sent only after the user confirms the dialog.
						sendApply(info.getString("tel"));
					}
				});
			}else{
				addContact(info.getString("fchannelId"),info.getString("friendId"),info.getString("applyNickName"));
			}
		}
	};
	private void loadData(String phoneStr) {
		String url="http://api.example/appAddrBook.do";
		RequestParams params=new RequestParams();
		params.add("phone", phoneStr);
		// One page of up to 5000 rows is requested, so a single call covers the whole number list.
		params.add("page", "1");
		params.add("userId", userId);
		params.add("rows", "5000");
		HttpUtil.post(url, params, new RequestListener() {
			
			@Override
			public void success(String json) {
				// Dismisses the progress dialog shown at the start of getPhoneContacts.
				disShowProgress();
				try {
					JSONObject result=new JSONObject(json);
					String results = null;
					results = result.getString("rows");
					Gson gson=new Gson();
					// Gson maps each element of `rows` onto PhoneContactVO.
					List<PhoneContactVO> datas= gson.fromJson(results, new TypeToken<List<PhoneContactVO>>(){}.getType());
					int index;
					for(PhoneContactVO vo:datas){
						if(!vo.getISSTATUS().equals("0")){
							// indexOf returns the first match. If a number appears under two local
							// contacts, the first contact's name is used.
							index=mContactsPhone.indexOf(vo.getPHONE());
							String name=mContactsName.get(index);
							vo.setContactName(name);
							contacts.add(vo);
						}
					}
					// Entries from successive calls accumulate in contacts, since nothing clears
					// it here.
					if(contacts.size() > 0){
				             tv_not_data.setVisibility(View.GONE);
				             list.setVisibility(View.VISIBLE);
				    }else{
				             tv_not_data.setVisibility(View.VISIBLE);
				             list.setVisibility(View.GONE);
				    }
					adapter.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable replies leave the list hidden and the empty-data label shown.
					tv_not_data.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}
	private void sendApply(String tel) {
		// Fixed invite text, with a download link, sent to the given number through the server's
		// SMS endpoint.
		String content="您的好友邀请你加入示例应用，示例应用android app下载地址：http://download.example:8787/oem/app/App.apk";
		String url="http://api.example/sendSms.do";
		RequestParams params=new RequestParams();
		params.add("tele", tel);
		params.add("content", content);
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String json) {
				try {
					JSONObject result=new JSONObject(json);
					// Shows the server's `body.result`; a parse failure is only logged, with no
					// message to the user.
					String data=result.getJSONObject("body").getString("result");
					showErrorMsg(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void failed(Throwable error) {
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}
	public void addContact(String fchannelId,final String friendId,String applyNickName) {
		// Both checks use the MainConstant singleton: the current user name, and the contact map
		// keyed by channel id. Either match stops the request before it is sent.
		if (MainConstant.getInstance(mContext).getUserName().equals(fchannelId)) {
			showErrorMsg("不能添加自己");
			return;
		}
		if (MainConstant.getInstance(mContext).getContactList().containsKey(fchannelId)){
			showErrorMsg("此用户已是你的好友");
			return;
		}
		String url="http://api.example/easemobapp/friendApply/appFriendApply";
		RequestParams params=new RequestParams();
		params.add("userId", userId);
		params.add("channelId", channelId);
		params.add("friendId", friendId);
		params.add("fchannelId", fchannelId);
		// The application note is the applicant's nick name followed by a fixed request sentence.
		params.add("applyNote", applyNickName + "申请添加您为好友");
		doRequest(url,params);
	}
	private void doRequest(String url,RequestParams params){
		HttpUtil.get(url, params, requestListener);
	}
	/**
	 * Shared by every friend application from this screen; it shows the server's `body.result`
	 * text.
	 */
	HttpUtil.RequestListener requestListener=new RequestListener() {
		
		@Override
		public void success(String json) {
			try {
				JSONObject result=new JSONObject(json).getJSONObject("body");
				showErrorMsg(result.getString("result"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void failed(Throwable error) {
			error.printStackTrace();
			showErrorMsg("网络异常，请重新再试！");
		}
	};
	//获取通讯录列表
		private void getPhoneContacts() {
			// This progress dialog is dismissed either in loadData's callback or below when no
			// usable numbers are found.
			showProgress("正在加载数据...");
            ContentResolver resolver = mContext.getContentResolver(); 
            String phoneStr="";
            // 获取手机联系人
            Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null); 
            if(phoneCursor != null){ 
                while(phoneCursor.moveToNext()){ 
                        //得到手机号码 
                        String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX); 
                        //当号码为空或不是手机号时 跳过当前循环 
                        if(TextUtils.isEmpty(phoneNumber) || !StringUtil.isCellPhone(phoneNumber))
                                continue; 
                        //处理+86，去除空格
                        phoneNumber = phoneNumber.replace("+86", "");
                        // "+86" is removed first, and then every run of spaces; for example "+86
                        // 138 0000 0000" becomes "13800000000".
                        phoneNumber = phoneNumber.replaceAll(" +", "");
                        // Each number is followed by a comma, so the joined string ends with one.
                        phoneStr+=phoneNumber+",";
                        mContactsPhone.add(phoneNumber);
                        //得到联系人名称 
                        String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX); 
                        mContactsName.add(contactName); 
                }
                phoneCursor.close(); 
            }
            // When no usable numbers are found, no request is made and only the progress dialog is
            // closed.
            if(!StringUtil.isBlank(phoneStr)){
            	loadData(phoneStr);
            }else{
            	disShowProgress();
            }
		}
}
