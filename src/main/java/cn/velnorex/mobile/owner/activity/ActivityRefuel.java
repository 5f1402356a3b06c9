/*
 * Shows a car's refuelling records and monthly fuel summary for a chosen month, and lets the user
 * edit a record's fuel amount or open the manual entry screen. Every load goes through loadData.
 * Its shared listener switches the loading and data panels, fills the list from the body's results
 * array and the summary cards from the first month entry, and shows any result message. reportTime
 * holds the shown month as its first day. onResume and the date picker both reload through it, and
 * a successful edit calls refresh to reload that same month.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterRefuel;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarOilVO;
import cn.velnorex.mobile.owner.model.RefuelVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ViewSelectDate;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRefuel extends Container implements View.OnClickListener{
	private static final String TAG = "ActivityRefuel";
	private Button btn_new_refuel;
	private LinearLayout view_loading,view_datas;
	/**
	 * Panel states passed to viewSwitch; their values must stay 1, 2 and 3 to match its case
	 * labels.
	 */
	private int DATA_LOAD_ING = 1,DATA_LOAD_COMPLETE =2,DATA_LOAD_FAIL = 3;
	private ListView lv_refuel;
	/**
	 * Each successful load that carries results replaces this list, which is then handed to a new
	 * adapter.
	 */
	private List<RefuelVO> list = new ArrayList<RefuelVO>();
   @Override
    protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   mContext=this;
	   setContentView(R.layout.activity_refuel);
	 ((TextView)findViewById(R.id.tv_header)).setText("油耗管理");
		View backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	    tv_not_data = (TextView)findViewById(R.id.tv_not_data);
		LinearLayout ll_select_date = (LinearLayout) findViewById(R.id.ll_select_date);
		// The date picker reports a month through onSelectDate, which reloads the data for that
		// month.
		ll_select_date.addView(new ViewSelectDate(mContext, onSelectDate, false, false,true));
		// The new-record button lives inside the picker's layout, so it is looked up there after
		// the picker is added.
		btn_new_refuel = (Button)ll_select_date.findViewById(R.id.btn_new_refuel);
		btn_new_refuel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ActivityRefuelInfo.class);
				startActivity(intent);
			}
		});
		lv_refuel = (ListView)findViewById(R.id.lv_refuel);
		initView();
   }
   private void initView(){
	   view_loading = (LinearLayout) findViewById(R.id.view_loading);
	   view_datas = (LinearLayout) findViewById(R.id.view_datas);
	   tv_month_refuel = (TextView) findViewById(R.id.tv_month_refuel);
	   tv_drive_mileage = (TextView) findViewById(R.id.tv_drive_mileage);
	   tv_avg_oil = (TextView) findViewById(R.id.tv_avg_oil);
	   tv_use_money = (TextView) findViewById(R.id.tv_use_money);
   }
   private TextView tv_not_data,tv_month_refuel,tv_drive_mileage,tv_avg_oil,tv_use_money;
   /**
    * Empty until the first refresh; after that it is the first day of the shown month, in the form
    * yyyy-MM-01.
    */
   private String reportTime = "";
   
   private void refresh()
   {
	   // The first run defaults to the current month: getCurrentDate gives yyyy-MM and the request
	   // uses yyyy-MM-01. Later runs keep the last chosen month.
	   if(StringUtil.isBlank(reportTime))
		{
			String current = StringUtil.getCurrentDate("yyyy-MM");
			reportTime = current+"-01";
			loadData(reportTime);
		}else{
			loadData(reportTime);
		}
   }
   @Override
   public void onResume() {
	   // Reloading here also picks up records added on the entry screen once the user comes back.
	   refresh();
	   super.onResume();
   }
   private ViewSelectDate.OnSelectDate onSelectDate=new ViewSelectDate.OnSelectDate() {
		
		@Override
		public void reloadDatas(String selectDate) {
			// The picker gives a year-month string; adding -01 keeps the same first-day form that
			// refresh builds.
			reportTime=selectDate+"-01";
			loadData(reportTime);
		}
	};
   @Override
    public void onClick(View v) {
    }
   /**
    * Fills the four summary cards, putting value and unit on a second line, or showing just the
    * label when the value is blank.
    */
   private void initOilInfo(CarOilVO vo)
   {
	   if(!StringUtil.isBlank(vo.getFeeOil()))
	  	   {
	  		 tv_month_refuel.setText("本月加油\n"+vo.getFeeOil()+"L");
	  	   }else{
	  		 tv_month_refuel.setText("本月加油");
	  	   }
	   
	   if(!StringUtil.isBlank(vo.getDriverMile()))
	   {
		   tv_drive_mileage.setText("行驶里程\n"+vo.getDriverMile()+"km");
	   }else{
		   tv_drive_mileage.setText("行驶里程");
	   }
	   if(!StringUtil.isBlank(vo.getAvgOil()))
	   {
		   tv_avg_oil.setText("平均油耗\n"+vo.getAvgOil()+"L/100km");
	   }else{
		   tv_avg_oil.setText("平均油耗");
	   }
	   if(!StringUtil.isBlank(vo.getOilFee()))
	   {
		   tv_use_money.setText("参考金额\n"+vo.getOilFee()+"¥");
	   }else{
		   tv_use_money.setText("参考金额");
	   }
	   // A value of "0" means automatic fuel tracking is off for this car, so the user is offered
	   // the manual entry screen. The first listener opens it and the second only closes the
	   // dialog.
	   if(vo.getIsAutoAddOil().equals("0"))
	   {
		   AlertUtils.alert("该车暂不支持自动加油统计，请手动添加加油记录", null, mContext, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(mContext, ActivityRefuelInfo.class);
				startActivity(intent);
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	   }
	   
   }
   /**
    * Shared with every list row through the adapter; it expects the tapped view's tag to hold the
    * record's oil id as a String.
    */
   private View.OnClickListener clickListener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		final String oilId = ((String)v.getTag());
		final EditText edittext = new EditText(mContext);
		edittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		AlertUtils.editAlert(mContext, "修改加油量", edittext, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String oil = edittext.getText().toString();
				// Blank or non-numeric input only marks the field with an error; valid input is
				// sent to doUpdateOil.
				if(StringUtil.isBlank(oil)||!StringUtil.isNumeric(oil))
				{
					edittext.setError("油量不能为空");
			    	edittext.requestFocus();
				}else{
					doUpdateOil(oilId, oil);
				}
			}
		});
	}
  };
   private void loadData(String time)      
   {
	   // Show the loading panel until the listener switches it back.
	   viewSwitch(view_loading, view_datas, DATA_LOAD_ING);
       String carId = UtilPreference.getStringValue(mContext, "carId");
       int vType = 5;
       String url = "http://service.example/appLoadOilData.do";
       RequestParams params = new RequestParams();
       params.add("carId", carId);
       params.add("reportTime", time);
       HttpUtil.getVirtual(mContext, vType, url, params, listener);
   }
   private HttpUtil.RequestListener listener = new HttpUtil.RequestListener(){
		@Override
        public void success(String response) {
	        // Switch to the data panel before parsing, so it stays visible even if parsing throws.
	        viewSwitch(view_loading, view_datas, DATA_LOAD_COMPLETE);
	        try {
		        JSONObject obj = new JSONObject(response).getJSONObject("body");
		        
		        // The three body keys are checked independently, so one response can fill the
		        // list, fill the summary and show a message.
		        if(obj.has("results"))
		        {
		        	String datas  = obj.getString("results");
		        	Gson gson = new Gson();
	        		list = (List<RefuelVO> )gson.fromJson(datas, new TypeToken<List<RefuelVO>>() {}.getType());
	        		// An empty or missing array hides the list and shows the no-data text instead.
	        		if(list!=null&&list.size()>0)
	        		{
	        			lv_refuel.setVisibility(View.VISIBLE);
	        			tv_not_data.setVisibility(View.GONE);
	        			lv_refuel.setAdapter(new AdapterRefuel(mContext, list, clickListener));
	        		}else{
	        	        lv_refuel.setVisibility(View.GONE);
	        			tv_not_data.setVisibility(View.VISIBLE);
	        		}
		        }
		        if(obj.has("month"))
		        {
		        	String caroil = obj.getString("month");
		        	Gson gson = new Gson();
	        		List<CarOilVO> carOilVOs = (List<CarOilVO> )gson.fromJson(caroil, new TypeToken<List<CarOilVO>>() {}.getType());
	        		// Only the first month entry feeds the summary; an empty array leaves the
	        		// cards as they were.
	        		if(carOilVOs!=null&&carOilVOs.size()>0)
	        		{
	        			initOilInfo(carOilVOs.get(0));
	        		}
		        }
		        if(obj.has("result"))
		        {
		        	showErrorMsg(obj.getString("result"));
		        }
	                        
	        } catch (JSONException e) {
	                // Parse errors are only logged, and the data panel is already showing.
	                Log.e(TAG, "loadData() Exception: "+e.getMessage());
	        }catch (Exception e) {
                Log.e(TAG, "loadData() Exception: "+e.getMessage());
            }
        }
        @Override
        public void failed(Throwable error) {
                // On failure both panels are hidden, so the loading view does not stay up.
                viewSwitch(view_loading, view_datas, DATA_LOAD_FAIL);
        }
};
       /**
        * Sends the new amount for one record and shows the server's result text.
        */
       private void doUpdateOil(String oilId,String oil)
       {
    	   String url = "http://service.example/appEditOil.do";
           RequestParams params = new RequestParams();
           params.add("oilId", oilId);
           params.add("oil", oil);
           HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				
				JSONObject result;
				try {
					result = new JSONObject(response).getJSONObject("body");
					showErrorMsg(result.getString("result"));
					// A result containing 成功 (success) reloads the current month; any other text
					// is shown and nothing is reloaded.
					if(result.getString("result").contains("成功"))
					{
						refresh();
					}
				} catch (JSONException e) {
					// A body without a result key also ends up here and shows the generic network
					// message.
					e.printStackTrace();
					showErrorMsg("网络异常，请重新再试！");
				}
				
			}
			
			@Override
			public void failed(Throwable error) {
				showErrorMsg("网络异常，请重新再试！");
			}
		});
       }
       
       @Override
       public void viewSwitch(View loading,View datas,int type) {
	           switch (type) {
	           case 1:
	                   datas.setVisibility(View.GONE);
	                   loading.setVisibility(View.VISIBLE);
	                   break;
	           case 2:
	                   datas.setVisibility(View.VISIBLE);
	                   loading.setVisibility(View.GONE);
	                   break;
	           case 3:
	                   datas.setVisibility(View.GONE);
	                   loading.setVisibility(View.GONE);
	                   break;
	           default:
	                   break;
	           }
	   }
}
