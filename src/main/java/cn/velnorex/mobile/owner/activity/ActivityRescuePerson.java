/*
 * Personal-rescue screen whose confirm button opens a payment dialog. showPay inflates a custom
 * view with two payment rows and shows it in an AlertUtils dialog. Tapping a row records the
 * choice in the shared select field and restyles both rows so only that one looks checked. The
 * dialog's confirm button shows the current select value in a toast, and cancel just closes the
 * dialog.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.yl.R;

public class ActivityRescuePerson extends Container implements View.OnClickListener {
    /**
     * 0 means the ll_weixin row and 1 means the ll_zhifubao row. The field starts at 0 and keeps
     * its value between dialogs, because it lives on the activity.
     */
    private int select = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_person);
        MyActivityManager.getInstance().addActivity(this);

        initTitle("人员救援");

        initView();
    }

    private void initView() {
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                showPay();
                break;
        }
    }

    @SuppressLint("InflateParams")
    private void showPay() {
        // A new view is inflated on each call, so the row listeners below act only on this
        // dialog's own views.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pay, null);
        view.findViewById(R.id.ll_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row handler sets select and swaps both text colors and check icons, so the
                // two rows always show opposite states.
                select = 0;

                ((TextView) view.findViewById(R.id.tv_weixin)).setTextColor(getResources().getColor(R.color.purple_light));
                ((TextView) view.findViewById(R.id.tv_zhifubao)).setTextColor(getResources().getColor(R.color.gray));
                ((ImageView) view.findViewById(R.id.iv_weixin)).setImageDrawable(getResources().getDrawable(R.drawable.checked));
                ((ImageView) view.findViewById(R.id.iv_zhifubao)).setImageDrawable(getResources().getDrawable(R.drawable.checked_no));
            }
        });
        view.findViewById(R.id.ll_zhifubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select = 1;

                ((TextView) view.findViewById(R.id.tv_zhifubao)).setTextColor(getResources().getColor(R.color.purple_light));
                ((TextView) view.findViewById(R.id.tv_weixin)).setTextColor(getResources().getColor(R.color.gray));
                ((ImageView) view.findViewById(R.id.iv_zhifubao)).setImageDrawable(getResources().getDrawable(R.drawable.checked));
                ((ImageView) view.findViewById(R.id.iv_weixin)).setImageDrawable(getResources().getDrawable(R.drawable.checked_no));
            }
        });
        // The price is the dialog title, the message is empty and the inflated chooser view is
        // passed as the dialog content, along with confirm and cancel labels and their listeners.
        AlertUtils.alert("360元/年",
                "",
                mContext,
                "确认",
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The toast shows the index, e.g. "当前选中1" after tapping the second row.
                        ToastUtil.showL(mContext, "当前选中" + select);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the dialog without reading select.
                        dialog.dismiss();
                    }
                },
                view,
                true,
                true,
                1);
    }
}
