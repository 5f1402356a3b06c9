/*
 * Lets a member pick a recharge package for their default oil card and passes the choice on to
 * ActivityOilCardPay. Each onResume reloads the member's card list and keeps the first card with
 * isDefault == 1 as oilvo. initOilCard shows that card and calls loadData, which fetches the
 * packages for the card's type into list for the grid. Tapping a grid item makes it the only
 * marked package and, through doSelect, copies its values into the price fields. The confirm
 * button checks those fields and copies them onto oilvo before starting the pay screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;

import cn.velnorex.mobile.owner.adapter.AdapterOilCardMeal;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.OilCardVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyGridView;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	油卡充值界面
 * @ClassName:ActivityOilCardRecharge
 */
public class ActivityOilCardRecharge extends Container implements View.OnClickListener {
	/**
	 * The adapter was given this same list, so it is cleared and refilled in place; assigning a
	 * new list here would disconnect the adapter from it.
	 */
	private List<OilCardVO> list=new ArrayList<OilCardVO>();
	private AdapterOilCardMeal adapter;
	/**
	 * The member's default card, or null when there is none. At confirm time the selected package
	 * values are written onto this object.
	 */
	private OilCardVO oilvo;
    /**
     * These four fields mirror the tapped package through doSelect; zeros and an empty cardId mean
     * nothing is selected.
     */
    private double oldmoney;
    private double discount;
    private double money;
    private String cardId;//选择的卡id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oilcard_recharge);
		MyActivityManager.getInstance().addActivity(this);
		
		initTitle("油卡充值");
		ImageButton ib=(ImageButton)findViewById(R.id.btn_more);
		ib.setImageDrawable(getResources().getDrawable(R.drawable.oil_my));
		ib.setOnClickListener(this);
		
		initView();
	}


	private void initView() {
		MyGridView gridview=(MyGridView)findViewById(R.id.gridview);
		adapter=new AdapterOilCardMeal(list, mContext);
		gridview.setAdapter(adapter);
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.tv_oilcard_list).setOnClickListener(this);
		findViewById(R.id.ll_oilcard_list).setOnClickListener(this);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				OilCardVO vo=list.get(position);
				// isDefault is used as the selection marker: every item is reset to 0 and then
				// only the tapped item is set to 1, so the grid highlights exactly one.
				for (int i = 0; i < list.size(); i++) {
					OilCardVO vo2=list.get(i);
					vo2.setIsDefault(0);
				}
				vo.setIsDefault(1);
				adapter.notifyDataSetChanged();
				doSelect(vo);
			}
			
		});
	}
	
	@SuppressLint("NewApi")
	private void doSelect(OilCardVO vo){
		// A null argument clears the selection and the price labels, so confirm then fails the
		// blank-cardId check.
		if(vo==null){
			oldmoney=0.0;
	        discount=0.0;
	        money=0.0;
	        cardId="";
	        textView(R.id.oldmoney).setText("");
	        textView(R.id.discount).setText("");
	        textView(R.id.money).setText("");
	        return;
		}
		oldmoney=vo.getDenomination();
        discount=vo.getDiscount();
        money=vo.getAmount();
        cardId=vo.getId();
        textView(R.id.oldmoney).setText(oldmoney+"元");
        // The discount is shown as a fraction scaled by 10, so 0.9 becomes "9.0折".
        textView(R.id.discount).setText(discount*10d+"折");
        textView(R.id.money).setText(money+"元");
        
	}
	
	private void loadData(OilCardVO oil) {
		// The old packages and the old selection are cleared before the request, so nothing from a
		// different card type can be picked while loading.
		list.clear();
		adapter.notifyDataSetChanged();
		doSelect(null);
		showProgress("加载中...");
        String url="http://a.carapp.example/oilCardApp/oilCardOrder/selectOilcard.json";
        RequestParams params=new RequestParams();
        params.add("oilcardType", oil.getOilcardTypeSTR());
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {
            
            @Override
            public void success(String response) {
                disShowProgress();
                
                JSONObject result;
                try {
                    result = new JSONObject(response);
                    // getString throws if status is missing; that JSONException is only printed,
                    // and the list stays empty.
                    if(!"success".equalsIgnoreCase(result.getString("status"))){
                        showErrorMsg(result.getString("message"));
                        return;
                    }
                    Gson gson=new Gson();
                    List<OilCardVO> datas =gson.fromJson(result.getString("obj"), new TypeToken<List<OilCardVO>>(){}.getType());
                    list.clear();
                    list.addAll(datas);
                    adapter.notifyDataSetChanged();
                    // The new list replaces the old one, so any earlier choice is discarded and
                    // the user has to tap a package again.
                    doSelect(null);
                    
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
		    CheckBox cb=(CheckBox)findViewById(R.id.cb_agreement);
		    // Checks run in order: agreement, then card, then package, then positive amounts; the
		    // first failure shows its message and stops.
		    if(!cb.isChecked()){
		        showErrorMsg("您不同意油卡充值服务协议");
                return;
		    }
		    
		    if(oilvo==null){
		        showErrorMsg("您还没有选择油卡");
		        return;
		    }
		    if(StringUtil.isBlank(cardId)){
                showErrorMsg("您还没有选择油卡充值套餐");
                return;
            }
            // Blocks zero or negative prices, which a package with missing fields would leave at
            // 0.0 after parsing.
            if(discount<=0||money<=0||oldmoney<=0){
                showErrorMsg("数据有误");
                return;
            }
            // oilvo's id is replaced by the package id cardId; on the pay screen vo.getId() is
            // what gets sent as oilcardId.
            oilvo.setId(cardId);
            oilvo.setDiscount(discount);
            oilvo.setAmount(money);
            oilvo.setDenomination(oldmoney);
            startActivity(new Intent(mContext,ActivityOilCardPay.class).putExtra("OilCardVO", oilvo));
			break;
		case R.id.btn_more:
			startActivity(new Intent(mContext,ActivityOilCardRecord.class));
			break;
		case R.id.tv_oilcard_list:
		case R.id.ll_oilcard_list:
            // Both the text and its row open the card list with clickClose set; the new choice
            // appears when onResume reloads the list.
            startActivity(new Intent(mContext,ActivityOilCard.class).putExtra("clickClose", true));
            break;
		default:
			break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading on every resume picks up changes to the default card made on the screens
		// opened from here.
		loadOilCardList();
	}
	
	private void loadOilCardList(){
		showProgress("加载中...");
		String url="http://a.carapp.example/oilCardApp/memberOilcard/list.json";
		RequestParams params=new RequestParams();
		params.add("memberId", UtilPreference.getStringValue(mContext,"memberId"));
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
		    @Override
		    public void success(String response) {
		        disShowProgress();
		        
		        try {
		            JSONObject result=new JSONObject(response);
		            if("success".equals(result.optString("status"))){
		                String obj=result.getString("obj");
		                
		                Gson gson = new Gson();
                        List<OilCardVO> datas =gson.fromJson(obj, new TypeToken<List<OilCardVO>>(){}.getType());
                        // Resets to the no-card panel first, so a list without any default card,
                        // or an empty list, leaves that panel showing.
                        initOilCard(null);
                        for (int i = 0; i < datas.size(); i++) {
                            OilCardVO v=datas.get(i);
                            if(v.getIsDefault()==1){
                                initOilCard(v);
                                break;
                            }
                        }
		                
		            }else{
		                
		                showErrorMsg(result.optString("message"));
		            }
		        } catch (Exception e) {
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
	 * A null card only switches the panels. A real card also triggers loadData, so the packages
	 * always match the type of the card shown.
	 */
	protected void initOilCard(OilCardVO vo) {
        oilvo=vo;
        if(vo==null){
            findViewById(R.id.ll_vo_yes).setVisibility(View.GONE);
            findViewById(R.id.ll_vo_no).setVisibility(View.VISIBLE);
            return;
        }
        loadData(oilvo);
        findViewById(R.id.ll_vo_yes).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_vo_no).setVisibility(View.GONE);
        // Only the two type codes shown here have icons; any other type clears the image.
        if (oilvo.getOilcardTypeSTR().equals("ZSY")) {
            imageView(R.id.iv_vo_img).setImageDrawable(getResources().getDrawable(R.drawable.oil_zgsy));
        } else if (oilvo.getOilcardTypeSTR().equals("ZSH")) {
            imageView(R.id.iv_vo_img).setImageDrawable(getResources().getDrawable(R.drawable.oil_zsh));
        } else{
            imageView(R.id.iv_vo_img).setImageDrawable(null);
        }
        textView(R.id.tv_vo_name).setText(oilvo.getOilcardOwen());// 持卡人

        String s = oilvo.getOilcardNumber();
        // Numbers with 8 or more characters are masked to their first and last 4, so
        // "1234567890123456" shows as "1234****3456". Shorter numbers are shown as they are, and a
        // null number shows as "卡号 null".
        if (s != null && s.length() >= 8) {
            s = s.substring(0, 4) + "****" + s.substring(s.length() - 4);
            textView(R.id.tv_vo_num).setText("卡号 " + s);// 卡号
        }else{
            textView(R.id.tv_vo_num).setText("卡号 " + s);// 卡号
        }

    }
	
    
}
