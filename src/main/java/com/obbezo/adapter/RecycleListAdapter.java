/*
 * Binds a list of RecycleListViewModel rows to a ListView, showing each row's icon, name,
 * introduction, type and bili text. Rows are recycled through a holder kept in the view's tag.
 * Each row's button opens a confirmation dialog. On confirm, the stored user id from
 * SaveGetUserMsg decides whether LoginActivity or RecycleActivity starts, and RecycleActivity
 * receives that row's fields as extras.
 */
package com.obbezo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.obbezo.R;
import com.obbezo.activity.LoginActivity;
import com.obbezo.activity.RecycleActivity;
import com.obbezo.model.RecycleListViewModel;
import com.obbezo.util.SaveGetUserMsg;

import java.util.List;

public class RecycleListAdapter extends BaseAdapter{

    Context context;
    List<RecycleListViewModel> recycleList;
    /**
     * Built once in the constructor, but getUserId is only called when a dialog is confirmed, not
     * when the row is drawn.
     */
    SaveGetUserMsg userMsg;
    public RecycleListAdapter( Context context, List<RecycleListViewModel> recycleList ) {
        this.context = context;
        this.recycleList = recycleList;
        userMsg = new SaveGetUserMsg( context );
    }

    @Override
    public int getCount( ) {
        return recycleList.size( );
    }

    @Override
    public Object getItem( int position ) {
        return recycleList.get( position );
    }

    @Override
    public long getItemId( int position ) {
        // Every row reports id 0, so only the position tells rows apart.
        return 0;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent ) {
        RecycleHolder recycleHolder;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // child views are looked up once into a holder stored as the tag. Otherwise the holder
        // from an earlier inflate is read back, which avoids calling findViewById on every bind.
        if ( convertView == null ) {
            convertView = LayoutInflater.from( context ).inflate( R.layout.item_recycle_listview, null );
            recycleHolder = new RecycleHolder();
            recycleHolder.gameIcon = (ImageView) convertView.findViewById( R.id.recycle_game_icon );
            recycleHolder.name = (TextView) convertView.findViewById( R.id.recycle_game_name );
            recycleHolder.introduction = (TextView) convertView.findViewById( R.id.recycle_game_introduction );
            recycleHolder.recycleType = (TextView) convertView.findViewById( R.id.recycle_game_type );
            recycleHolder.recycleBili = (TextView) convertView.findViewById( R.id.recycle_recycle_bili );
            recycleHolder.recycleBtn = (TextView) convertView.findViewById( R.id.recycle_list_recycle_btn );
            convertView.setTag( recycleHolder );
        } else {
            recycleHolder = (RecycleHolder) convertView.getTag( );
        }

        // Every field is rebound on each call because a recycled row still shows the values of
        // whatever position it held before.
        AbImageLoader.getInstance( context ).display( recycleHolder.gameIcon, recycleList.get( position ).getImgUrl( ) );
        recycleHolder.name.setText( recycleList.get( position ).getName( ) );
        recycleHolder.introduction.setText( recycleList.get( position ).getGameIntroduction( ) );
        recycleHolder.recycleType.setText( recycleList.get( position ).getRecycleType( ) );
        recycleHolder.recycleBili.setText( recycleList.get( position ).getRecycleBili( ) );

        // The listener is replaced on every bind so the captured final position matches the row
        // currently shown, not the row the view was first created for.
        recycleHolder.recycleBtn.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                AlertDialog.Builder builder = new AlertDialog.Builder( context );
                builder.setTitle( "提示：" );
                builder.setMessage( "确定回收该账号包含的所有游戏吗？" );
                builder.setNegativeButton( "取消", new DialogInterface.OnClickListener( ) {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss( );
                    }
                } );
                // Either branch starts an activity before the dialog is dismissed.
                builder.setPositiveButton( "确定", new DialogInterface.OnClickListener( ) {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {

                        // Not logged in: go to login first
                        if ( userMsg.getUserId( ).equals( "" ) ) {
                            Intent intent = new Intent( context, LoginActivity.class );
                            context.startActivity( intent );
                        } else {
                            // The extra keys must match what RecycleActivity reads; label is
                            // always 0 from this adapter.
                            Intent intent = new Intent( context, RecycleActivity.class );
                            intent.putExtra( "label", 0 );
                            intent.putExtra( "gameId", recycleList.get( position ).getGameId( ) );
                            intent.putExtra( "imgUrl", recycleList.get( position ).getImgUrl( ) );
                            intent.putExtra( "name", recycleList.get( position ).getName( ) );
                            intent.putExtra( "recycleType", recycleList.get( position ).getRecycleType( ) );
                            intent.putExtra( "recycleBili", recycleList.get( position ).getRecycleBili( ) );
                            context.startActivity( intent );
                        }
                        dialog.dismiss( );
                    }
                } );
                builder.show( );
            }
        } );
        return convertView;
    }

    /**
     * Caches the six child views of one row so rebinding skips findViewById.
     */
    class RecycleHolder {
        ImageView gameIcon;
        TextView name;
        TextView introduction;
        TextView recycleType;
        TextView recycleBili;
        TextView recycleBtn;
    }
}
