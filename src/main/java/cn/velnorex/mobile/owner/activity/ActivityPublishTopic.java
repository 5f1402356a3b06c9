/*
 * Lets the user write a post, attach up to nine photos from the camera or a gallery screen, and
 * send the text, position and images to a server. imagePathList holds the chosen photos followed
 * by one trailing "add" placeholder with status 0. Grid clicks, activity results and submission
 * all rely on that placeholder being the last element. The position comes from stored preferences
 * or from a LocationUtil listener, and must be set before submitting. A camera capture writes to a
 * timestamped file under FILE_PIC_SCREENSHOT, and the file name is kept in a static field until
 * the result returns.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.velnorex.mobile.owner.adapter.ImagePickerAdapter;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.model.Photo;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.BMapUtil;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyGridView;
import cn.velnorex.yl.R;

import com.baidu.mapapi.model.LatLng;
import com.example.imagepicker.activity.PhotoWallActivity;
import com.example.imagepicker.utils.ScreenUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表动态
 */
public class ActivityPublishTopic extends Container implements View.OnClickListener {
    /**
     * 标签
     */
    private static final String TAG = "ActivityPublishTopic";
    /**
     * requestCode要求代码 选择地址
     */
    private static final int requestCode_selectAddr = 100;
    // 要求添加标识
    final static private int requestCode_photo = 2;
    /**
     * Folder name under external storage; FILE_LOCAL and FILE_PIC_SCREENSHOT are built from it.
     */
    public static final String IMAGE_PATH = "heiche";

    /**
     * SD卡的目录 /mnt/sdcard
     */
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    /**
     * 本地路径 /mnt/sdcard/heiche
     */
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);

    // 临时截取文件
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");
    private static final int FLAG_CHOOSE_IMG = 5;
    private static final int requestCode_Address = 17;
    /**
     * Request code for the camera intent started in photo(); onActivityResult rebuilds the
     * captured file path when this code comes back.
     */
    private static final int FLAG_CHOOSE_PHONE = 6;
    private static final int FLAG_MODIFY_FINISH = 7;
    /**
     * Set by photo() just before the camera is launched and read back in onActivityResult. Being
     * static, it is shared by every instance of this activity.
     */
    private static String localTempImageFileName = "";

    private File cameraFile;

    private ImagePickerAdapter adapter;
    /**
     * 图片
     */
    private List<Photo> imagePathList = new ArrayList<Photo>();
    /**
     * 图片名字id
     */
    private List<String> imgIds = new ArrayList<String>();
    /**
     * Stays null until a position is known; doSubmit refuses to send while it is null.
     */
    private LatLng latLng; // 用户当前的位置;

    /**
     * Registers this screen with MyActivityManager and makes the header text "发布" a submit button
     * handled by onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_topic);
        MyActivityManager.getInstance().addActivity(this);
        initTitle("发布动态");
        textView(R.id.tv_common).setText("发布");
        textView(R.id.tv_common).setOnClickListener(this);
        ScreenUtils.initScreen(this);
        initView();
    }

    private void initView() {
        /**
         * 从用户的信息中心获取经纬度
         */
        String lat = UtilPreference.getStringValue(mContext,
                "locationLat");
        String lon = UtilPreference.getStringValue(mContext,
                "locationLon");
        // If either stored coordinate is blank, a location request is started and the listener
        // fills latLng later. Otherwise the stored strings are parsed, and Double.parseDouble
        // throws if they are not numeric.
        if (StringUtil.isBlank(lat) || StringUtil.isBlank(lon)) {
            LocationUtil.getInstance(mContext).startLocation(false);

            LocationUtil.getInstance(mContext).setLocationListener(
                    new LocationUtil.OnLocationListener() {
                        @Override
                        public void onLocationResult(final LocationVO locationResult) {
                            latLng = new LatLng(locationResult.getLatitude(),
                                    locationResult.getLontitude());

                        }
                    });
        } else {
            latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        }

        /**
         * 	上传图片的gridview
         */
        MyGridView mainGV = (MyGridView) findViewById(R.id.main_gridView);
        // The placeholder uses an asset path and status 0; it must stay at the end of the list.
        Photo photo_add = new Photo("assets://icon_addpic_unfocused.png");
        photo_add.setStatus(0);
        imagePathList.add(photo_add);
        adapter = new ImagePickerAdapter(this, imagePathList);
        mainGV.setAdapter(adapter);
        mainGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "选择图片"+imagePathList.get(position).getImgPath());
                // The last position is always the placeholder. A size above 9 means nine photos
                // plus the placeholder, so a tenth is refused.
                if (position == imagePathList.size() - 1) {
                    Log.d(TAG, "选择图片");
                    if (imagePathList.size() > 9) {
                        showErrorMsg("限制最多只能上传9张，请长按图片删除！");
                        return;
                    }
                    String[] array = new String[] {"拍照", "从相册中选取"};

                    AlertUtils.selectItems(mContext, array, "上传图片", cameraListener);
                } else {
                    Photo photo = imagePathList.get(position);
                    startActivity(new Intent(mContext, ActivityPhotoview.class).putExtra("url",
                            "file:///" + photo.getImgPath()));
                }
            }
        });
        mainGV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final Photo photo = imagePathList.get(position);

                Log.d(TAG, "删除图片"+photo.getImgPath());
                // Only non-placeholder items with status 2 or 3 get the removal prompt. Every long
                // press still returns true, so the event is consumed either way.
                if (position != imagePathList.size() - 1
                        && (photo.getStatus() == 2 || photo.getStatus() == 3)) {
                    // 如果图片没有上传成功，那么出提示框。
                    String msg = "该图片暂不上传？";
                    // 提示框
                    AlertUtils.alert("提示", msg, mContext, "确定", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the photo by object identity and its path from
                                    // imgIds, then refreshes the grid so the placeholder shifts
                                    // back.
                                    imagePathList.remove(photo);
                                    imgIds.remove(photo.getImgPath());
                                    // 提示刷新
                                    adapter.notifyDataSetChanged();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }

                return true;
            }
        });
    }
    /**
     * 这个Activity的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled pickers or a cancelled camera leave the list
        // untouched.
        if (resultCode == -1) {
            switch (requestCode) {
                case requestCode_photo: // 从相册选择
                    // The gallery screen returns the chosen file paths in "paths", and each
                    // becomes a Photo with status 11.
                    ArrayList<String> paths = data.getStringArrayListExtra("paths");
                    /**
                     * 跳转之后的结果
                     */
                    List<Photo> listphoto = new ArrayList<Photo>();
                    for (String s : paths) {
                        Photo p = new Photo(s);
                        p.setStatus(11);
                        listphoto.add(p);
                    }
                    // A fresh placeholder is appended after the new photos so it stays last once
                    // the old one is removed. Example: [A, +] plus picks B and C gives [A] + [B,
                    // C, +] = [A, B, C, +].
                    Photo photo_add = new Photo("assets://icon_addpic_unfocused.png");
                    photo_add.setStatus(0);
                    /**
                     * 添加"+"号
                     */
                    listphoto.add(photo_add);
                    Log.i("paths=", paths.size() + "");
                    /**
                     * 去掉上一个"+"号
                     */
                    imagePathList.remove(imagePathList.size() - 1);
                    /**
                     * 加入新的list
                     */
                    imagePathList.addAll(listphoto);
                    /**
                     * 从新显示gridView
                     */
                    adapter.notifyDataSetChanged();

                    break;
                case FLAG_CHOOSE_PHONE:

                    // The intent data is not read here, because the camera was told to write to
                    // this exact file in photo().
                    File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
                    String photo = f.getAbsolutePath();
                    List<Photo> listp = new ArrayList<Photo>();
                    Photo p = new Photo(photo);
                    p.setStatus(11);
                    listp.add(p);
                    /**
                     * 添加"+"号
                     */
                    Photo photo_add2 = new Photo("assets://icon_addpic_unfocused.png");
                    photo_add2.setStatus(0);
                    listp.add(photo_add2);
                    /**
                     * 去掉上一个"+"号
                     */
                    imagePathList.remove(imagePathList.size() - 1);
                    /**
                     * 加入新的list
                     */
                    imagePathList.addAll(listp);
                    /**
                     * 从新显示gridView
                     */
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选择拍照还是从相册选择
     *
     */
    private DialogInterface.OnClickListener cameraListener = new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Index 0 is "拍照" in the items array, and any other index opens the gallery. NeedCount
            // = 10 - size: with [A, +] that is 10 - 2 = 8, which brings the total to at most 9
            // photos.
            if (which == 0) {
                photo();
            }else{
                startActivityForResult(new Intent(mContext, PhotoWallActivity.class)
                        .putExtra("NeedCount", 10 - imagePathList.size()),
                        requestCode_photo);
            }
            dialog.dismiss();
        }
    };


    /**
     * 拍照获取图片
     */
    public void photo() {
        // If external storage is not mounted, nothing happens and no message is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                localTempImageFileName = "";
                // The file name is the current time in milliseconds plus ".png", so each capture
                // gets a new file.
                localTempImageFileName = String.valueOf((new Date()).getTime())
                        + ".png";
                File filePath = FILE_PIC_SCREENSHOT;
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                // "output" is the key of MediaStore.EXTRA_OUTPUT, which asks the camera app to
                // save the full image to the file URI instead of returning a thumbnail.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                File f = new File(filePath, localTempImageFileName);
                Uri u = Uri.fromFile(f);
                intent.putExtra("orientation", 0);
                intent.putExtra("output", u);
                // If no app can handle the capture intent, ActivityNotFoundException is caught and
                // an error is shown.
                startActivityForResult(intent, FLAG_CHOOSE_PHONE);

            } catch (ActivityNotFoundException e) {
                showErrorMsg("未找到可用的相机应用");
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common:
                // 获取输入的内容
                doSubmit();
                break;
            default:
                break;
        }

    }

    /**
     * 提交发布动态
     */
    private void doSubmit() {
        // 获取输入的内容
        String content = editText(R.id.et_content).getText().toString();
        // Checks run in order: blank text, then a length of 10 to 300 characters inclusive, then
        // location, then image files. The first failure shows a message and stops.
        if (StringUtil.isBlank(content)) {
            showErrorMsg("内容不能为空！");
            return;
        }
        if (content.length() < 10 || content.length() > 300) {
            showErrorMsg("发布字数要求(10-300字)");
            return;
        }
        String url = "http://api.example/socialApp/topic/pubTopicImgs.json";
        // A size of 1 or less means only the placeholder remains, so the no-image endpoint is
        // used.
        if (imagePathList.size() <= 1) {
            url = "http://api.example/socialApp/topic/pubTopicNoImg.json";
        }
        RequestParams params = new RequestParams();
        params.add("topicContent", content);
        // Checked after the params are built, but before any file is attached or any request is
        // sent.
        if (latLng == null) {
            showErrorMsg("正在获取位置，请稍后再试");
            return;
        }
        params.add("lat", latLng.latitude+"");
        params.add("lon", latLng.longitude+"");
        // Skips the last element, the placeholder. Parts are numbered from 1: [A, B, +] sends
        // file1 and file2, after each path is passed through BMapUtil.fileTofile.
        for (int i = 0; i < imagePathList.size() - 1; i++) {
            String paths=BMapUtil.fileTofile(mContext,imagePathList.get(i).getImgPath());
            try {
                // Any failure to attach a file aborts the whole submission, so nothing is posted.
                params.put("file" + (i + 1), new File(paths), "image/jpg");
            } catch (Exception e) {
                e.printStackTrace();
                showErrorMsg("图片添加失败，请重新选择图片");
                return;
            }
        }

        // Both the success and failure callbacks dismiss this progress dialog first.
        showProgress("提交中...");
        HttpUtil.post(url, params, new HttpUtil.RequestListener() {

            @Override
            public void success(String response) {
                disShowProgress();
                try {
                    JSONObject result = new JSONObject(response);
                    // Only a status of exactly "success" shows the server message and leaves the
                    // screen. Any other status shows the message in a dialog and keeps the user's
                    // input.
                    if ("success".equals(result.optString("status"))) {
                        showErrorMsg(result.optString("message"));
                        ActivityPublishTopic.this.onBackPressed();
                    } else {
                        AlertUtils.alert(result.optString("message"), mContext);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON is reported as a data error, because the post may still
                    // have been saved on the server.
                    showErrorMsg("服务器返回数据异常，请稍后查看发布结果");
                }

            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                // A network or HTTP failure shows the generic error page through showE404.
                showE404();
            }
        });
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the superclass; location and the grid are set up only once, in
        // onCreate.
        super.onResume();

    }

}
