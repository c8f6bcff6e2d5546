/*
 * Shows a ranked list of games and starts a download when a row's button is tapped. The first
 * three rows show a medal image and later rows show their 1-based rank. The button sends a user
 * with no stored user id to LoginActivity; otherwise getInfo posts the row's game id and opens the
 * returned load url with an ACTION_VIEW intent. If no activity accepts that url, downloadApp
 * repeats the same request, builds a Download record and adds it to the application's download
 * list. MyListener redraws the GHolder held in its user tag on progress and shows toasts when a
 * download finishes or fails.
 */
package com.obbezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.image.AbImageLoader;
import com.obbezo.R;
import com.obbezo.activity.DownloadActivity;
import com.obbezo.activity.LoginActivity;
import com.obbezo.bean.Download;
import com.obbezo.global.MyApplication;
import com.obbezo.model.ApkModel;
import com.obbezo.model.GameListModel;
import com.obbezo.okserver.download.DownloadInfo;
import com.obbezo.okserver.download.DownloadManager;
import com.obbezo.okserver.download.DownloadService;
import com.obbezo.okserver.listener.DownloadListener;
import com.obbezo.util.ApkUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.MyHttpUtils;
import com.obbezo.util.SDCardUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GameListAdapter extends BaseAdapter {
	Context context;
	List<GameListModel> list;
	/**
	 * Shown only while downloadApp's request runs, and dismissed on success or on any failure.
	 */
	private final LoadingDialog mLoadingDialog;
	private DownloadInfo downloadInfo;
	private MyListener listener;
	private DownloadManager downloadManager;
	private ApkModel apk;
	
	public GameListAdapter(Context context, List<GameListModel> list) {
		super();
		this.context = context;
		mLoadingDialog = new LoadingDialog(context);
		this.list = list;
		// Taken from DownloadService when the adapter is built, so every adapter uses the manager
		// the service holds at that moment.
		downloadManager = DownloadService.getDownloadManager();
		listener = new MyListener();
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
		// Every row reports id 0, so rows can't be told apart by id; use getItem or the position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GHolder gHolder;
		// A new row is inflated only when the list has no recycled view; a recycled view brings
		// back its holder from the view tag, so findViewById runs once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_game_list, null);
			gHolder = new GHolder(convertView);
			convertView.setTag(gHolder);
		} else {
			gHolder = (GHolder) convertView.getTag();
		}
		
		// The rank is the position plus one, so position 0 shows "1", and the number is set even
		// when a medal image hides it.
		gHolder.topNum.setText((position+1)+"");
		// Each case sets both views' visibility because a recycled row may still carry the other
		// state; positions 0, 1 and 2 get the three medal images and every later position shows
		// only the number.
		switch (position) {
		case 0:
			gHolder.topNumImg.setVisibility(View.VISIBLE);
			gHolder.topNumImg.setImageResource(R.drawable.game_top_num1);
			gHolder.topNum.setVisibility(View.INVISIBLE);
			break;
		case 1:
			gHolder.topNumImg.setVisibility(View.VISIBLE);
			gHolder.topNumImg.setImageResource(R.drawable.game_top_num2);
			gHolder.topNum.setVisibility(View.INVISIBLE);
			break;
		case 2:
			gHolder.topNumImg.setVisibility(View.VISIBLE);
			gHolder.topNumImg.setImageResource(R.drawable.game_top_num3);
			gHolder.topNum.setVisibility(View.INVISIBLE);
			break;

		default:
			gHolder.topNum.setVisibility(View.VISIBLE);
			gHolder.topNumImg.setVisibility(View.INVISIBLE);
			break;
		}
		AbImageLoader.getInstance(context).display(gHolder.gameIcon,list.get(position).getIconUrl());
		gHolder.name.setText(list.get(position).getGameName());
		gHolder.simpleIntroduction.setText(list.get(position).getSimpleIntroduction());
		gHolder.loadNum.setText(list.get(position).getLoadNum()+"次下载");
		gHolder.gameSize.setText(list.get(position).getGameSize());
		// A final copy, so the click listener below can hand this row's holder to getInfo.
		final GHolder holder = gHolder;
		holder.loadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty stored user id counts as logged out; the user is sent to log in and no
				// request is made.
				if(TextUtils.isEmpty(new SaveGetUserMsg(context).getUserId())){
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}else {
					getInfo(holder, list.get(position).getId());
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row's views, and keeps the last DownloadInfo passed to refresh for refreshUi to
	 * read.
	 */
	class GHolder {
		public TextView topNum;
		public ImageView topNumImg;
		public ImageView gameIcon;
		public TextView name;
		public TextView simpleIntroduction;
		public TextView loadNum;
		public TextView gameSize;
		public TextView loadBtn;
		private DownloadInfo downloadInfo;
		
		public GHolder(View convertView) {
			topNum = (TextView) convertView.findViewById(R.id.game_top_num);
			topNumImg = (ImageView) convertView.findViewById(R.id.game_top_num_img);
			gameIcon = (ImageView) convertView.findViewById(R.id.game_icon_img);
			name = (TextView) convertView.findViewById(R.id.game_list_name);
			simpleIntroduction = (TextView) convertView.findViewById(R.id.simple_introduction);
			loadNum = (TextView) convertView.findViewById(R.id.load_num);
			gameSize = (TextView) convertView.findViewById(R.id.game_list_size);
			loadBtn = (TextView) convertView.findViewById(R.id.game_list_load_btn);
		}
	  /**
	   * Stores the info before redrawing because refreshUi reads only this field.
	   */
	  public void refresh(DownloadInfo downloadInfo) {
	        this.downloadInfo = downloadInfo;
	        refreshUi();
	    }

	    /**
	     * Reads the holder's own downloadInfo, which refresh sets; called before any refresh, it
	     * dereferences null.
	     */
	    public void refreshUi() {
	        String currentSize = Formatter.formatFileSize(context, downloadInfo.getDownloadLength());
	        String totalSize = Formatter.formatFileSize(context, downloadInfo.getTotalLength());
	        String networkSpeed = Formatter.formatFileSize(context, downloadInfo.getNetworkSpeed());
	        // Only the FINISH state does any work: it checks the file at the target path with
	        // ApkUtils.isAvailable.
	        switch (downloadInfo.getState()) {
	            case DownloadManager.FINISH:
	                if (ApkUtils.isAvailable(context, new File(downloadInfo.getTargetPath()))) {
	                }
	                break;
	            default:
	                break;
	        }
	    }
	}
	
	private class MyListener extends DownloadListener {
		@Override
		public void onProgress(DownloadInfo downloadInfo) {
			// Progress is ignored when no holder has been set as the user tag.
			if (getUserTag() == null) return;
			GHolder holder = (GHolder) getUserTag();
			holder.refreshUi();
		}
		
		@Override
		public void onFinish(DownloadInfo downloadInfo) {
			System.out.println("onFinish");
			Toast.makeText(context, "下载完成:" + downloadInfo.getTargetPath(), Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
			System.out.println("onError");
			// A null message gives no toast at all.
			if (errorMsg != null) Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void downloadApp(String proid){
		// An empty game id ends here with a toast, and no request is sent.
		if (TextUtils.isEmpty(proid)) {
			ToastUtils.toast(context, "获取下载地址失败");
		} else {
			// These are the same parameters getInfo sends; a logged-out user is sent as an empty
			// userid, not left out.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("yunyoutype", "0202");
			if(TextUtils.isEmpty(new SaveGetUserMsg(context).getUserId())){
				map.put("userid","");
			}else {
				map.put("userid", new SaveGetUserMsg(context).getUserId());
			}
			map.put("proid", proid);
			map.put("type", "0");
			new MyHttpUtils(context).post(map,
			new MyHttpUtils.MyHttpListener() {
				@Override
				public void onStart() {
					mLoadingDialog.show();
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					mLoadingDialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(content);
						// Only the status string "1" counts as success; any other status, a
						// missing key or bad JSON ends in the same failure toast.
						if ("1".equals(jsonObject.getString("status"))) {
							jsonObject = jsonObject.getJSONObject("data").getJSONObject("commoninfo");
							Download download = new Download();
							download.name = jsonObject.getString("name");
							download.headUrl = jsonObject.getString("imurl");
							download.url = jsonObject.getString("loadurl");
							download.size = jsonObject.getString("count");
							// The "M" or "m" suffix is stripped, and the cast cuts the parsed
							// value to whole megabytes before it is scaled to bytes, e.g. "25.5M"
							// becomes 25 and then 26214400. A size that is not a number throws,
							// and the catch below turns that into the failure toast.
							download.needSpace = (long) Double.parseDouble((download.size).replace("M", "").replace("m", ""))* 1024l * 1024l;
							download.versionName = "1.0.0";
							// The file name is the returned game name plus ".apk", inside the path
							// that SDCardUtils gives.
							download.path = SDCardUtils.getDownloadPath(download.name+".apk");
							// A false result means the record was refused, and the user sees the
							// storage toast instead of DownloadActivity.
							if (MyApplication.mApplication.addToDownloadList(download)) {
								Intent intent = new Intent(context, DownloadActivity.class);
		                       	// The adapter's context must be an Activity; any other context
		                       	// throws here and ends in the catch's failure toast.
		                       	intent.putExtra("integerExtraDefaultDownloadIndex", 0);
		                        ((Activity) context).startActivity(intent);
							} else {
								onFinish(false, "存储位置不可用或存储空间不足");
							}
						} else {
							onFinish(false, "获取下载地址失败");
						}
					} catch (Exception e) {
						onFinish(false, "获取下载地址失败");
					}
				}
				
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					onFinish(false, error.getMessage());
				}
				
				// The shared failure path: it dismisses the dialog and toasts errMsg whenever
				// success is false.
				public void onFinish(boolean success, String errMsg) {
					mLoadingDialog.dismiss();
					if (!success) {
						ToastUtils.toast(context, errMsg);
					}
				}
			});
		}
	}
	
	/**
	 * 获取游戏信息并打开其下载地址
	 */
	private void getInfo(final GHolder holder, String proid) {
		// An empty game id ends here with a toast, and no request is sent.
		if (TextUtils.isEmpty(proid)) {
			ToastUtils.toast(context, "获取游戏信息失败");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("yunyoutype", "0202");
			if(TextUtils.isEmpty(new SaveGetUserMsg(context).getUserId())){
				map.put("userid","");
			}else {
				map.put("userid", new SaveGetUserMsg(context).getUserId());
			}
			map.put("proid", proid);
			map.put("type", "0");
			new MyHttpUtils(context).post(map,
			new MyHttpUtils.MyHttpListener() {
				// Unlike downloadApp, this request shows no loading dialog.
				@Override
				public void onStart() {
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						if ("1".equals(jsonObject.getString("status"))) {
							jsonObject = jsonObject.getJSONObject("data").getJSONObject("commoninfo");
							ApkModel apkInfo = new ApkModel();
							apkInfo.setName(jsonObject.getString("name"));
							apkInfo.setIconUrl(jsonObject.getString("imurl"));
							apkInfo.setUrl(jsonObject.getString("loadurl"));
							// An empty url gets its own toast. If no activity can open the url,
							// startActivity throws and the app downloads it itself (downloadApp).
							if(!TextUtils.isEmpty(apkInfo.getUrl())){
								try {
									context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkInfo.getUrl())));
								} catch (Exception e) {
									// The fallback sends downloadApp's own request for the same
									// game id, so the server is asked a second time.
									downloadApp(proid);
								}
							}else {
								ToastUtils.toast(context, "该游戏暂时无法下载");
							}
						} else {
							onFinish(false, "获取游戏信息失败");
						}
					} catch (Exception e) {
						onFinish(false, "获取游戏信息失败");
					}
				}
				
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					onFinish(false, error.getMessage());
				}
				
				// Toasts errMsg on failure; there is no dialog to dismiss on this path.
				public void onFinish(boolean success, String errMsg) {
					if (!success) {
						ToastUtils.toast(context, errMsg);
					}
				}
			});
		}
	}
}
