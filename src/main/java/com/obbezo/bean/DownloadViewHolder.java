package com.obbezo.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下载界面viewholder
 */
public class DownloadViewHolder
{
	/**
	 * Plain field holder with no logic; whoever inflates the row fills it in.
	 */
	public View rootView;//最外部视图
	public TextView tvNameFinish;//完成项目名字
	public TextView tvSizeFinish;//完成项目大小
	public LinearLayout llFinish;//完成部分视图
	public TextView tvVersionFinish;//完成项目版本号
	public TextView tvOpenFinish;//完成打开按钮
	public TextView tvSpeed;//下载速度
	public TextView tvNameLoading;//加载项目名字
	public TextView tvPercentProgress;//项目加载进度百分比显示
	public TextView tvSizeProgress;//下载进度大小
	public ImageView ivImage;//图片
	public ProgressBar pbProgress;//进度
	public ImageView ivChange;//启动和暂停按钮
	public LinearLayout llLoading;//加载线性布局
}
