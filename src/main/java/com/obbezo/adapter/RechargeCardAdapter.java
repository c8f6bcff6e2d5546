/*
 * Shows recharge cards, each with its amount, a card title and an expiry line. The row's button
 * opens RechargeCardTwoActivity with the card's amount and id as extras. A card whose overtime is
 * 0 gets countdown text and a visible button; any other card shows "该卡已过时" and its button is
 * hidden. The date's style picks between a day count alone and a day, hour and minute countdown
 * that leaves out leading zero units. Rows are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.obbezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.activity.RechargeCardTwoActivity;
import com.obbezo.bean.RechargeCard;

import java.util.List;

/**
 * 卡卷列表
 */
public class RechargeCardAdapter extends BaseAdapter {
    private Context context;
    private List<RechargeCard.DataBean.CardlistBean> list;

    public RechargeCardAdapter(Context context, List<RechargeCard.DataBean.CardlistBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; use getItem or the position to tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view; a recycled view returns its
        // holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_card, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_card = (TextView) convertView.findViewById(R.id.tv_card);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_detial = (TextView) convertView.findViewById(R.id.tv_detial);
            viewHolder.tv_ok = (TextView) convertView.findViewById(R.id.tv_ok);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The same amount fills both the price text and the card title, e.g. 10 shows "￥10" and
        // "乐点卡10元券".
        viewHolder.tv_money.setText("￥" + list.get(position).getMoney());
        viewHolder.tv_card.setText("乐点卡" + list.get(position).getMoney() + "元券");
        // The listener is attached again on every bind, so a recycled row's button always sends
        // the card at its current position.
        viewHolder.tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RechargeCardTwoActivity.class);
                intent.putExtra("amount", list.get(position).getMoney());
                intent.putExtra("id", list.get(position).getId());
                context.startActivity(intent);
            }
        });
        // Both branches set the button's visibility because a recycled row keeps its last state;
        // INVISIBLE keeps the button's space in the layout.
        if (list.get(position).getOvertime() == 0) {

            // Style 0 shows days only, e.g. day 3 gives "3天后过期".
            if (list.get(position).getDate().getStyle() == 0) {
                viewHolder.tv_time.setText(list.get(position).getDate().getDay() + "天后过期");
            } else {
                // Any nonzero day count shows the full countdown, e.g. 1, 2, 30 gives
                // "1天2小时30分后过期".
                if (list.get(position).getDate().getDay() != 0) {
                    viewHolder.tv_time.setText(list.get(position).getDate().getDay() + "天" + list.get(position).getDate().getHour() + "小时" +
                            list.get(position).getDate().getMinute() + "分后过期");
                } else if (list.get(position).getDate().getDay() == 0 && list.get(position).getDate().getHour() != 0) {
                    viewHolder.tv_time.setText(list.get(position).getDate().getHour() + "小时" +
                            list.get(position).getDate().getMinute() + "分后过期");
                } else if (list.get(position).getDate().getDay() == 0 && list.get(position).getDate().getHour() == 0) {
                    viewHolder.tv_time.setText(list.get(position).getDate().getMinute() + "分后过期");
                }

            }
            viewHolder.tv_ok.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_time.setText("该卡已过时");
            viewHolder.tv_ok.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_money, tv_card, tv_time, tv_detial, tv_ok;
    }
}
