/*
 * Lets the user pick one of four document tiles (travel, drive, ID card front and back) and then
 * get a photo for it from either the camera or the device gallery. A tap on a tile stores that
 * tile's id in mId and opens a two-item dialog, whose listener starts the camera or picker
 * activity for a result. The camera is told to write into a PNG in external storage, while a
 * gallery result is turned back into a file path in onActivityResult.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.yl.R;

import java.io.File;
import java.util.Date;

public class ActivityPerfectData extends Container implements View.OnClickListener {
	private RelativeLayout rl_travel,rl_drive,rl_id_card_a,rl_id_card_b;

	private final int REQUEST_CAMERA = 100;//相机回调码
	private final int REQUEST_ALBUM = 200;//相册回调码
	/**
	 * Built once per activity instance from the current millisecond timestamp, so every camera
	 * capture in this instance targets the same file name.
	 */
	private final String IMG_PATH= new Date().getTime()+".png";//照片路径

	private int mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_data);
		initView();
	}

	private void initView() {
		rl_travel = (RelativeLayout)findViewById(R.id.rl_travel);
		rl_drive = (RelativeLayout)findViewById(R.id.rl_drive);
		rl_id_card_a = (RelativeLayout)findViewById(R.id.rl_id_card_a);
		rl_id_card_b = (RelativeLayout)findViewById(R.id.rl_id_card_b);
		findViewById(R.id.tv_travel_details).setOnClickListener(this);
		findViewById(R.id.tv_driver_details).setOnClickListener(this);
		findViewById(R.id.tv_id_card_details).setOnClickListener(this);
		rl_travel.setOnClickListener(this);
		rl_drive.setOnClickListener(this);
		rl_id_card_a.setOnClickListener(this);
		rl_id_card_b.setOnClickListener(this);
		initTitle("完善资料");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_travel_details:
			startActivity(new Intent(this,TravelDetailsActivity.class));
			break;
		case R.id.rl_travel:
		case R.id.rl_drive:
		case R.id.rl_id_card_a:
		case R.id.rl_id_card_b:
			// The tile id is kept in a field because the dialog listener and the activity result
			// arrive later, after this View is out of scope.
			mId = v.getId();
			String[] array = {"拍照","本地相册"};
			// The dialog passes the tapped index to mCameraListener in array order, so index 0
			// starts the camera branch and index 1 the gallery branch.
			AlertUtils.selectItems(mContext, array,"上传头像", mCameraListener);
			break;
		}
	}

	private DialogInterface.OnClickListener mCameraListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			Intent intent = new Intent();
			switch (which) {
			case 0:
				//--------拍照
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				//指定图片的输出地址
				Uri uri= Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMG_PATH));
				// With EXTRA_OUTPUT set, the camera app writes the full image to this file instead
				// of returning it in the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				//验证是否有响应的activity
				if (intent.resolveActivity(getPackageManager())!=null){
					startActivityForResult(intent, REQUEST_CAMERA);
				}
				break;
			case 1:
				//------------本地相册
				intent.setAction(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

				Intent wrapperIntent = Intent.createChooser(intent, "");
				// The check is made on the inner pick intent because a chooser wrapper always
				// resolves to the system chooser itself.
				if (intent.resolveActivity(getPackageManager())!=null){
					startActivityForResult(wrapperIntent, REQUEST_ALBUM);
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored entirely.
		if (resultCode == RESULT_OK) { //数据是否获取成功
			switch (requestCode){
			case REQUEST_ALBUM: //选择相册
				Uri uri = data.getData();
				String[] proj = {MediaStore.MediaColumns.DATA};
				// Queries the media DATA column to turn a content Uri into a filesystem path; a
				// null cursor falls through to the Uri's own path.
				Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

				if (cursor != null){
					//获取图片路径所在列的索引
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
					//将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					//根据索引值获取图片路径
					String path = cursor.getString(column_index);
					cursor.close();
				}else{
					//查询不到时直接取Uri的路径
					String path = uri.getPath();
				}
				break;

			default:
				break;
			}
		}
	}

}
