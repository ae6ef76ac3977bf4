/*
 * Backs a ListView of platform-coin records. setList replaces the backing list and asks for a
 * redraw. getView then inflates or recycles an item_lz_platform_money row and writes each record's
 * coin, info and create_time values into it without formatting. The two static helpers format
 * epoch-millisecond strings, but getView does not call them.
 */
package com.example.paysdk.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.paysdk.bean.entity.PlatformMoneyEntity;
import com.example.paysdk.utils.SDKInflaterUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@TargetApi(Build.VERSION_CODES.N)
public class LZPlatformMoneyAdapter extends BaseAdapter {

    Context activity;
    private LayoutInflater mInflater;

    /**
     * Empty until setList runs, so no rows show; setList stores the caller's list itself, and a
     * null list makes getCount throw.
     */
    private List<PlatformMoneyEntity.DataBean.ListBean> recordList = new ArrayList<>();

    public LZPlatformMoneyAdapter(Context context) {
        activity = context;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(List<PlatformMoneyEntity.DataBean.ListBean> list) {
        this.recordList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift across setList calls.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PlatformMoneyEntity.DataBean.ListBean dataBean = recordList.get(position);
        final ViewHolder viewHolder;
        // A holder with the three text views is built once per inflated row and kept in its tag,
        // so recycled rows skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(SDKInflaterUtils.getLayout(activity, "item_lz_platform_money"), null);
            viewHolder.moneySum = convertView.findViewById(SDKInflaterUtils.getControl(activity, "tv_lz_item_money"));
            viewHolder.getType = convertView.findViewById(SDKInflaterUtils.getControl(activity, "tv_lz_item_get_type"));
            viewHolder.time = convertView.findViewById(SDKInflaterUtils.getControl(activity, "tv_lz_item_time"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call because a recycled row still shows the previous
        // record's text.
        viewHolder.moneySum.setText(dataBean.getCoin());
        viewHolder.getType.setText(dataBean.getInfo());
        viewHolder.time.setText(dataBean.getCreate_time());
        return convertView;
    }

    /**
     * Throws NumberFormatException unless the string is a whole number of epoch milliseconds; hh
     * is the 12-hour field, so 13:05 prints as 01:05.
     */
    public static String getStrTime(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 hh:mm");
        long l = Long.valueOf(timeStamp);
        return sdf.format(new Date(l));
    }

    /**
     * Same parse, but with the 24-hour HH field and seconds.
     */
    public static String stampToDate(String s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }


    static class ViewHolder {
        TextView moneySum;
        TextView getType;
        TextView time;
    }

}
