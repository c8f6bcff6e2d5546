/*
 * Lists the activities of one game. The game id comes from the fragment arguments, and one POST is
 * sent when the view is created. Each entry of the response's activeinfo array becomes an
 * ActiveInfo shown by the inner adapter. The result is reported back to the hosting
 * GameDetailsActivity through getDataSuccess or getDataFailure, and tapping a row opens
 * ExerciseDetailActivity with that entry's link.
 */
package com.obbezo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.activity.ExerciseDetailActivity;
import com.obbezo.activity.GameDetailsActivity;
import com.obbezo.bean.ActiveInfo;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.LogUtils;
import com.obbezo.util.MyHttpUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The suppression is needed because of the constructor taking a game id. The id is kept in the
 * arguments Bundle so it survives when the system recreates the fragment through the no-argument
 * constructor.
 */
@SuppressLint("ValidFragment")
public class GameDetailsActivityFragment extends Fragment {
    private MyHttpUtils mHttpUtils;
    private GameDetailsActivity mActivity;
    private ListView lvActive;
    private MyAdapter mAdapter;
    private LoadingDialog mLoadingDialog;
    private ArrayList<ActiveInfo> mActiveInfoList = new ArrayList();
    private String mGameId;

    /**
     * Used when the system recreates the fragment, which then restores the arguments saved by the
     * other constructor.
     */
    public GameDetailsActivityFragment() {
    }

    public GameDetailsActivityFragment(String gameId) {
        Bundle args = new Bundle();
        args.putString("gameId", gameId);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a GameDetailsActivity; any other host makes this cast throw.
        mActivity = (GameDetailsActivity) getActivity();
        mGameId = getArguments().getString("gameId");
        View view = inflater.inflate(R.layout.fragment_game_details_activity, null);
        lvActive = (ListView) view.findViewById(R.id.lv_active);
        // The list is a field, so it is cleared before each new request to keep a recreated view
        // from showing rows twice.
        mActiveInfoList.clear();
        mAdapter = new MyAdapter();
        lvActive.setAdapter(mAdapter);

        mLoadingDialog = new LoadingDialog(mActivity);
        mHttpUtils = new MyHttpUtils(mActivity);
        Map<String, String> map = new HashMap();
        map.put("yunyoutype", "0203");
        // A null or empty stored id is sent as an empty userid, so the parameter is always
        // present.
        if(TextUtils.isEmpty(new SaveGetUserMsg(getActivity()).getUserId())){
            map.put("userid", "");
        }else{
            map.put("userid",new SaveGetUserMsg(getActivity()).getUserId());
        }
        map.put("type", "2");
        map.put("proid", mGameId);

        mHttpUtils.post(map, new MyHttpUtils.MyHttpListener() {
            @Override
            public void onStart() {
                // The loading dialog is dismissed in both onSuccess and onFailure.
                mLoadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                mLoadingDialog.dismiss();
                LogUtils.i("GameDetailsActivityFragment", content);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(content);
                    if (jsonObject.getString("status").equals("1")) {
                        jsonObject = jsonObject.getJSONObject("data");
                        JSONArray activeinfo = jsonObject.getJSONArray("activeinfo");
                        LogUtils.i("chi->", activeinfo.toString());
                        for (int i = 0; i < activeinfo.length(); i++) {
                            ActiveInfo activeInfo = new ActiveInfo();
                            jsonObject = activeinfo.getJSONObject(i);
                            activeInfo.title = jsonObject.getString("title");
                            activeInfo.link = jsonObject.getString("link");
                            activeInfo.time = jsonObject.getString("time");
                            mActiveInfoList.add(activeInfo);
                        }

                        // Success needs status "1" and at least one entry. An empty array, any
                        // other status or a parse error each call getDataFailure.
                        if (mActiveInfoList != null && mActiveInfoList.size() > 0) {
                            mAdapter.notifyDataSetChanged();
                            mActivity.getDataSuccess();
                        } else {
                            mActivity.getDataFailure();
                        }
                    } else {
                        mActivity.getDataFailure();
                    }
                } catch (Exception e) {
                    mActivity.getDataFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                mLoadingDialog.dismiss();
                ToastUtils.toast(mActivity, error.getMessage());
                mActivity.getDataFailure();
            }
        });

        // The tapped position indexes mActiveInfoList directly, which matches getItemId returning
        // the position.
        lvActive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ExerciseDetailActivity.class);
                intent.putExtra("url", mActiveInfoList.get(position).getLink());
                startActivity(intent);
            }
        });
        return view;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows rather than throwing if the list is null.
            return mActiveInfoList == null ? 0 : mActiveInfoList.size();
        }

        @Override
        public ActiveInfo getItem(int position) {
            return mActiveInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is given; its child views are looked up
            // again on every call.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.item_list_view_active_game_detail_activity, null);
            }

            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);

            ActiveInfo item = getItem(position);

            // Only title and time are shown; the link is used by the row click instead.
            tvTitle.setText(item.title);
            tvTime.setText(item.time);
            return convertView;
        }
    }
}
