/*
 * Backs a ListView of gift packs: setList swaps in the data and asks for a redraw, and getView
 * inflates or reuses a row, fills it according to the item's status and wires its clicks. A status
 * of 1 makes the row offer a claim that opens LZGetGiftActivity with the item's id and name. Any
 * other status shows the redeem code and lets the button copy it through copy. Two static helpers
 * turn epoch-millisecond strings into text.
 */
package com.example.paysdk.ui.adapter;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.paysdk.bean.entity.GiftInfoEntity;
import com.example.paysdk.ui.activity.LZGetGiftActivity;
import com.example.paysdk.utils.SDKInflaterUtils;
import com.example.paysdk.utils.StringUtils;
import com.example.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * API level N (24) is the first to ship android.icu.text.SimpleDateFormat, which both static
 * formatters use.
 */
@TargetApi(Build.VERSION_CODES.N)
public class LZGiftAdapter extends BaseAdapter {

    Context activity;
    private LayoutInflater mInflater;
    Handler mHandler;


    /**
     * Empty until setList runs, so the list shows no rows before data arrives.
     */
    private List<GiftInfoEntity.DataBean> giftList = new ArrayList<>();

    public LZGiftAdapter(Context context) {
        activity = context;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list object itself, so later edits to it show on the next redraw; passing
     * null makes getCount throw a NullPointerException.
     */
    public void setList(List<GiftInfoEntity.DataBean> list) {
        this.giftList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return giftList.size();
    }

    @Override
    public Object getItem(int position) {
        return giftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is reordered or replaced.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GiftInfoEntity.DataBean dataBean = giftList.get(position);
        final ViewHolder viewHolder;
        // Row views are looked up once per inflated row and cached in its tag; a recycled
        // convertView reuses that holder and skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The layout and view ids are looked up by string name through SDKInflaterUtils.
            convertView = mInflater.inflate(SDKInflaterUtils.getLayout(activity, "item_lz_gift"), null);
            viewHolder.packName = convertView.findViewById(SDKInflaterUtils.getControl(activity, "tv_lz_pack_name"));
            viewHolder.type = convertView.findViewById(SDKInflaterUtils.getControl(activity, "tv_gift_type_"));
            viewHolder.packSum = convertView.findViewById(SDKInflaterUtils.getControl(activity, "tv_lz_pack_sum"));
            viewHolder.packContent = convertView.findViewById(SDKInflaterUtils.getControl(activity, "tv_lz_pack_desc"));
            viewHolder.mButton = convertView.findViewById(SDKInflaterUtils.getControl(activity, "btn_lz_receive_pack"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.packName.setText(dataBean.getName());
        // Status 1 shows the remaining-count label with getAll(); every other status shows the
        // redeem-code label with getCdkey().
        if (dataBean.getStatus() == 1) {
//            可领取
            viewHolder.mButton.setText("领取");
            viewHolder.mButton.setBackgroundResource(SDKInflaterUtils.getDrawable(activity, "lz_cricle_15dp_bg_orange"));
            viewHolder.type.setText("礼包剩余数：");
            viewHolder.packSum.setText(dataBean.getAll());
        } else {
            viewHolder.mButton.setText("复制");
            viewHolder.mButton.setBackgroundResource(SDKInflaterUtils.getDrawable(activity, "lz_get_gift_state"));
            viewHolder.type.setText("兑换码：");
            viewHolder.packSum.setText(dataBean.getCdkey());
        }
        viewHolder.packContent.setText(dataBean.getContent());
        // Listeners are set on every call, not only on inflation, because a recycled row must act
        // on the item now at this position, captured in dataBean.
        viewHolder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is checked again at click time on the same dataBean; an empty code still
                // reaches copy, which then shows the no-content toast.
                if (dataBean.getStatus() == 1) {
                    //1可领取
                    Intent intent = new Intent(activity, LZGetGiftActivity.class);
                    // The id is turned into a String by concatenation, so the receiving activity
                    // must read kac_id as a String extra.
                    intent.putExtra("kac_id", dataBean.getId() + "");
                    intent.putExtra("kac_name", dataBean.getName());
                    activity.startActivity(intent);
                } else {
                    if (StringUtils.isEmpty(dataBean.getCdkey())) {
                        copy("");
                    } else {
                        copy(dataBean.getCdkey());
                    }
                }
            }
        });

        // A tap elsewhere on the row opens the claim screen for every status, including rows whose
        // button copies a code.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, LZGetGiftActivity.class);
                intent.putExtra("kac_id", dataBean.getId() + "");
                intent.putExtra("kac_name", dataBean.getName());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Parses the string as epoch milliseconds and throws NumberFormatException for null or
     * non-numeric input; hh is the 12-hour field, so 13:05 prints as 01:05.
     */
    public static String getStrTime(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 hh:mm");
        long l = Long.valueOf(timeStamp);
        return sdf.format(new Date(l));
    }

    /**
     * Same parse as getStrTime but with the 24-hour HH field and seconds, so 13:05 stays 13:05;
     * bad input throws the same NumberFormatException.
     */
    public static String stampToDate(String s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }

    //复制功能
    public void copy(String content) {
        // Empty content only gets a toast and leaves the clipboard untouched; otherwise the
        // trimmed text replaces the clipboard contents.
        if (StringUtils.isEmpty(content)) {
            ToastUtil.show(activity, "无内容复制~");
        } else {
            // 得到剪贴板管理器
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content.trim());
            ToastUtil.show(activity, "复制成功~");
        }
    }

    /**
     * Holds one row's views so getView can rebind them without searching the view tree again.
     */
    static class ViewHolder {
        TextView packName;
        TextView type;
        TextView packSum;
        TextView packContent;
        Button mButton;
    }

}
