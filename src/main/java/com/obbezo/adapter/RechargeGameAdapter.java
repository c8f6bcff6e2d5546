/*
 * Lists recharge games with a name, a thumbnail and a check icon; the row whose gameappid equals
 * checkedId gets the selected image and all other rows the plain icon.
 */
package com.obbezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obbezo.R;
import com.obbezo.model.RechargeGameTwo;

import java.util.List;

/**
 * 直充游戏列表，选中的游戏显示勾选
 */
public class RechargeGameAdapter extends BaseAdapter {
    private Context context;
    private List<RechargeGameTwo.DataBean.ProductarrayBean> list;
    private String checkedId = "";

    public RechargeGameAdapter(Context context, List<RechargeGameTwo.DataBean.ProductarrayBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only stores the id; rows change when they are next drawn, for example after
     * notifyDataSetChanged.
     */
    public void setCheckedId(String checkedId) {
        this.checkedId = checkedId;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; every field is rebound below, so nothing from the previously
        // shown game remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_game, parent, false);
        }
        RechargeGameTwo.DataBean.ProductarrayBean game = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_game_name)).setText(game.getGamename());
        // Glide loads the thumbnail into the reused view, replacing any earlier request on that
        // view.
        Glide.with(context).load(game.getThumb()).into((ImageView) convertView.findViewById(R.id.iv_game_thumb));
        ((ImageView) convertView.findViewById(R.id.iv_game_check)).setImageResource(checkedId.equals(game.getGameappid())
                ? R.drawable.recharge_type_ledou_selected : R.drawable.recharge_type_icon);
        return convertView;
    }
}
