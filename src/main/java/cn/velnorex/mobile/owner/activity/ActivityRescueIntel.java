/*
 * Smart-rescue menu with two tappable rows. The person row opens ActivityRescuePerson. The car row
 * opens ActivityUnfinish and passes the title "车辆救援" as an extra.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.yl.R;

public class ActivityRescueIntel extends Container implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_intel);
        MyActivityManager.getInstance().addActivity(this);

        initTitle("智能救援");

        initView();
    }

    private void initView() {
        findViewById(R.id.rl_person).setOnClickListener(this);
        findViewById(R.id.rl_car).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and any id other than the two rows is ignored.
        switch (v.getId()) {
            case R.id.rl_person:
                startActivity(new Intent(mContext, ActivityRescuePerson.class));
                break;
            case R.id.rl_car:
                // ActivityUnfinish receives its screen title through the "title" extra.
                startActivity(new Intent(mContext, ActivityUnfinish.class).putExtra("title", "车辆救援"));
                break;
        }
    }
}
