/*
 * Binds a list of oil cards into rows that show the owner, a masked card number, a default tick
 * and a type logo, and lets the user make one card the default. Tapping a row's select area either
 * acts at once or first asks in a dialog, depending on clickClose. Both paths snapshot every
 * card's flag with rememberDefaults, mark only the tapped card as default, redraw, and call isdef
 * to post the change. Every failure branch of isdef's callbacks calls restoreDefaults, so the
 * snapshot must be taken before any flag is touched. The host context is cast to ActivityOilCard
 * for progress, error display and closing.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityAddOilCard;
import cn.velnorex.mobile.owner.activity.ActivityOilCard;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.OilCardVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdapteroilCard extends AdapterBase<OilCardVO> {

    private static final String TAG = "AdapterAddress";

    private Context context;
    private List<OilCardVO> data = new ArrayList<OilCardVO>();
    /**
     * When true, a tap sets the default at once and the screen closes after a successful request.
     * When false, a confirmation dialog comes first and the screen stays open afterwards.
     */
    private boolean clickClose;
    /**
     * Holds each card's isDefault value, in the same order as data, taken just before a local
     * change; restoreDefaults writes these values back.
     */
    private int[] previousDefaults;
    public AdapteroilCard(List<OilCardVO> list, Context context,boolean clickClose) {
        super(list, context);
        this.context = context;
        // data is the same list reference handed to the superclass, so a flag changed here is what
        // the redrawn rows show.
        this.data = list;
        this.clickClose= clickClose;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A new row is inflated without a parent and its child views are cached in a
            // ViewHolder stored as the view's tag; recycled rows read the holder back from that
            // tag.
            convertView = mInflater.inflate(R.layout.item_oilcard, null);
            holder.ll_oil_select = (LinearLayout) convertView.findViewById(R.id.ll_oil_select);
            holder.name = (TextView) convertView.findViewById(R.id.tv_oil_name);
            holder.num = (TextView) convertView.findViewById(R.id.tv_oil_num);
            holder.select = (ImageView) convertView.findViewById(R.id.iv_oil_select);
            holder.edit = (ImageView) convertView.findViewById(R.id.iv_oil_edit);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_oil_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OilCardVO vo = data.get(position);

        holder.name.setText(vo.getOilcardOwen());
        String cardnum =vo.getOilcardNumber();
        // Numbers of 8 or more characters keep the first and last four with four asterisks
        // between, e.g. "1234567890123456" shows "1234****3456". Shorter numbers are shown in
        // full, and a null number is concatenated as "null".
        if (cardnum != null && cardnum.length()>=8) {
            holder.num.setText("卡号 "+ cardnum.substring(0, 4)+"****"+cardnum.substring(cardnum.length()-4));
        } else {
            holder.num.setText("卡号 "+cardnum);
        }
        //是否为默认油卡
        if (vo.getIsDefault()==0) {
            // An isDefault of 0 shows the empty tick; any other value shows the filled tick.
            holder.select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_untick_blue));
        } else {
            holder.select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_tick_blue));
        }
        // equals is called on the type code, so it must be non-null here; codes other than the two
        // matched leave the logo empty.
        if (vo.getOilcardTypeSTR().equals("ZSY")) {
            holder.img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.oil_zgsy));
        } else if (vo.getOilcardTypeSTR().equals("ZSH")) {
            holder.img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.oil_zsh));
        }else {
            holder.img.setImageDrawable(null);
        }
        // Listeners are reattached on every bind so that a recycled row's handlers capture the
        // current position and card.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The whole card goes to the edit screen as an extra, which putExtra only allows
                // for a Serializable or Parcelable type.
                mContext.startActivity(new Intent(mContext, ActivityAddOilCard.class).putExtra("OilCardVO", vo));
            }
        });

        holder.ll_oil_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickClose) {
                    // Exactly one card ends with isDefault 1, the tapped position, and every other
                    // card is reset to 0. The flags change before the request is sent, and isdef
                    // restores them if the request fails.
                    rememberDefaults();
                    for (int i = 0; i < data.size(); i++) {
                        if (i==position) {
                            data.get(i).setIsDefault(1);
                        }else {
                            data.get(i).setIsDefault(0);
                        }
                    }
                    notifyDataSetChanged();
                    isdef(vo);
                }else {
                    // Confirm path: the flags change and the request is sent only when the
                    // positive button is pressed; the negative button just closes the dialog.
                    AlertUtils.alert("选中当前油卡为默认", "", mContext,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    rememberDefaults();
                                    for (int i = 0; i < data.size(); i++) {
                                        if (i==position) {
                                            data.get(i).setIsDefault(1);
                                        }else {
                                            data.get(i).setIsDefault(0);
                                        }
                                    }
                                    notifyDataSetChanged();
                                    isdef(vo);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                }

            }
        });
        return convertView;
    }



    private void rememberDefaults() {
        // Each call allocates a new array sized to the current list and replaces the previous
        // snapshot, so only the most recent change can be undone.
        previousDefaults = new int[data.size()];
        for (int i = 0; i < data.size(); i++) {
            previousDefaults[i] = data.get(i).getIsDefault();
        }
    }

    private void restoreDefaults() {
        // Restoring is skipped when no snapshot exists or the list size has changed since it was
        // taken, because the saved indices would no longer match the cards.
        if (previousDefaults == null || previousDefaults.length != data.size()) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setIsDefault(previousDefaults[i]);
        }
        notifyDataSetChanged();
    }

    private static final class ViewHolder {
        LinearLayout ll_oil_select;
        TextView name;
        TextView num;
        ImageView select,edit,img;
    }
    /**
     * 设置默认
     */
    private void isdef(OilCardVO addressVO) {
        // The request carries the card id, the member id read from preferences, and isdefault "1".
        // Only the server reply decides whether the local change stays.
        String url = "http://api.example/oilCardApp/memberOilcard/setDefault.json";
        RequestParams params = new RequestParams();
        params.add("id", addressVO.getId());
        params.add("memberId", UtilPreference.getStringValue(
                mContext, "memberId"));
        params.add("isdefault", "1");
        ((ActivityOilCard) mContext).showProgress("");
        // Progress is shown just before the post, and each callback dismisses it first.
        HttpUtil.post(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                ((ActivityOilCard) mContext).disShowProgress();
                // The progress indicator is dismissed before parsing; a malformed response shows
                // an error message and restores the previous flags.
                try {
                    JSONObject result = new JSONObject(response);
                    // Any status other than "success" restores the snapshot and shows the server's
                    // message. On success with clickClose set, the screen is closed through
                    // onBackPressed.
                    if ("success".equals(result.optString("status"))) {
                        if (clickClose) {
                            ((ActivityOilCard) mContext).onBackPressed();
                        }

                    } else {
                        restoreDefaults();
                        ((ActivityOilCard) mContext).showErrorMsg(result
                                .optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    restoreDefaults();
                    ((ActivityOilCard) mContext).showErrorMsg("设置默认油卡失败");
                }
            }

            @Override
            public void failed(Throwable error) {
                ((ActivityOilCard) mContext).disShowProgress();
                // A network failure undoes the local change and shows the generic error page.
                restoreDefaults();
                ((ActivityOilCard) mContext).showE404();

            }
        });
    }
}
