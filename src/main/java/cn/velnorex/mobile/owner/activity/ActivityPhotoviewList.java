/*
 * Shows a swipeable full-screen preview of a list of PhotoVO items passed in the intent, opening
 * at a given index. One FragmentPhoto is built per item up front and served by a
 * FragmentPagerAdapter. A "(n/total)" counter and the current item's remark are set once for the
 * starting page and then refreshed by the page-change listener.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.mobile.owner.fragment.FragmentPhoto;
import cn.velnorex.mobile.owner.model.PhotoVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityPhotoviewList extends FragmentActivity implements View.OnClickListener {
	private String title="图片预览";					//头部标题标注
	private List<PhotoVO> paths = new ArrayList<PhotoVO>();				//图片集路径
	private ViewPager viewpager;
    private TextView curr_select,remark;
    private int position;
    private List<FragmentPhoto> fragmentlist = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photolist);

		// finish() does not stop this method; with no extras the paths lookup below yields null
		// and the early return takes over.
		if(getIntent().getExtras() == null)
			finish();
		paths = (List<PhotoVO>) getIntent().getSerializableExtra("paths");
		if(paths == null) {
			Toast.makeText(getApplicationContext(), "缺少必要参数", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Defaults to 0, and must index into paths because initView reads paths.get(position)
		// directly.
		position=getIntent().getIntExtra("position", 0);

		// Order matters: initView fills the counter and remark TextViews that the pager's page
		// listener later writes to.
		initTilte();
		initView();
		initViewpager();
	}
	/**
	 * 
	 * @Description: (初始化界面)
	 */
	private void initView(){
		curr_select=(TextView) findViewById(R.id.curr_select);
		remark=(TextView) findViewById(R.id.remark);
		
		// The counter is 1-based, e.g. position 2 in a list of 5 shows "(3/5)".
		int index=position+1;
		curr_select.setText("("+index+"/"+paths.size()+")");							//总张数显示
		remark.setText(paths.get(position).getRemark());								//备注显示
	}
	
    /**
     * 
     * @Description: (图片浏览)
     */
    private void initViewpager() {
    	fragmentlist = new ArrayList<FragmentPhoto>();
    	for (int i = 0;i< paths.size();i++) {
    		FragmentPhoto photoFragment =null;
    		// A blank local image path falls back to the item's web image path, so each item
    		// yields exactly one fragment.
    		if(StringUtil.isBlank(paths.get(i).getImgPath())){
    			photoFragment = new FragmentPhoto(paths.get(i).getWebimgPath());
    		}else{
    			photoFragment = new FragmentPhoto(paths.get(i).getImgPath());
    		}
            
            fragmentlist.add(photoFragment);
		}
    	viewpager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter hands out the fragments prebuilt above by index rather than creating them on
        // demand.
        viewpager.setAdapter(new MyViewpagerAdapter(getSupportFragmentManager()));
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int status) {
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			// Keeps the counter and remark in step with the page the user swipes to, using the
			// same 1-based format as initView.
			public void onPageSelected(int arg0) {
				curr_select.setText("("+(arg0+1)+"/"+paths.size()+")");
				remark.setText(paths.get(arg0).getRemark());
			}
		});
        // Jumps to the requested start page after the adapter is attached; initView has already
        // shown its counter and remark.
        viewpager.setCurrentItem(position);
    }
    private class MyViewpagerAdapter extends FragmentPagerAdapter{
        public MyViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentlist.get(position);
        }

        @Override
        public int getCount() {
            // Reports zero pages when the list has not been built yet.
            return (fragmentlist!=null)?fragmentlist.size():0;
        }
    }
	/**
	 * 
	 * @Description: (初始化标题栏)
	 */
	private void initTilte() {
		TextView head = (TextView) findViewById(R.id.tv_header);
		head.setText(title);


		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityPhotoviewList.this.finish();
			}
		});
		
	}
	@Override
	public void onClick(View v) {
	}
}
