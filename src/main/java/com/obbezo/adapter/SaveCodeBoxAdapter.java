/*
 * Shows saved gift codes in a list, one row per SaveCodeBoxListviewModel, with icon, game name,
 * gift type, start and end dates and the code. Rows are recycled through a holder kept in the view
 * tag. Each row's copy button puts that row's displayed code, trimmed, on the system clipboard and
 * shows a long toast.
 */
package com.obbezo.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.image.AbImageLoader;
import com.obbezo.R;
import com.obbezo.model.SaveCodeBoxListviewModel;

import java.util.List;

public class SaveCodeBoxAdapter extends BaseAdapter {

    Context context;
    List<SaveCodeBoxListviewModel> list;

    public SaveCodeBoxAdapter( Context context, List<SaveCodeBoxListviewModel> list ) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount( ) {
        return list.size( );
    }

    @Override
    public Object getItem( int position ) {
        return list.get( position );
    }

    @Override
    public long getItemId( int position ) {
        // Every row reports id 0, so only the position identifies a row.
        return 0;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        SaveCodeBoxHolder saveCodeBoxHolder;
        // Views are inflated and looked up only when no recycled row is offered; the holder is
        // then stored as the tag for later reuse.
        if ( convertView == null ) {
            convertView = LayoutInflater.from( context ).inflate( R.layout.item_save_code_listview, null );
            saveCodeBoxHolder = new SaveCodeBoxHolder();
            saveCodeBoxHolder.gameIcon = (ImageView) convertView.findViewById( R.id.save_code_box_game_icon );
            saveCodeBoxHolder.gameName = (TextView) convertView.findViewById( R.id.save_code_box_game_name );
            saveCodeBoxHolder.giftType = (TextView) convertView.findViewById( R.id.save_code_box_gift_type );
            saveCodeBoxHolder.dateStart = (TextView) convertView.findViewById( R.id.save_code_box_date_start );
            saveCodeBoxHolder.dateEnd = (TextView) convertView.findViewById( R.id.save_code_box_date_end );
            saveCodeBoxHolder.code = (TextView) convertView.findViewById( R.id.save_code_box_codenum );
            saveCodeBoxHolder.copy = (TextView) convertView.findViewById( R.id.save_code_box_copy );

            convertView.setTag( saveCodeBoxHolder );
        } else {
            saveCodeBoxHolder = (SaveCodeBoxHolder) convertView.getTag( );
        }

        // All fields are rebound on each call because a recycled row still holds the texts and
        // image of its previous position.
        AbImageLoader.getInstance( context ).display( saveCodeBoxHolder.gameIcon, list.get( position ).getIconPath( ) );
        saveCodeBoxHolder.gameName.setText( list.get( position ).getGameName( ) );
        saveCodeBoxHolder.giftType.setText( list.get( position ).getGiftType( ) );
        saveCodeBoxHolder.dateStart.setText( list.get( position ).getDateStart( ) );
        saveCodeBoxHolder.dateEnd.setText( list.get( position ).getDateEnd( ) );
        saveCodeBoxHolder.code.setText( list.get( position ).getCode( ) );
        // Captured as final for the listener. Because it is this row's own holder, the copy reads
        // whatever code text the row shows at click time. After recycling, that is the code of the
        // row's current position.
        final SaveCodeBoxHolder holder = saveCodeBoxHolder;
        saveCodeBoxHolder.copy.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                // Uses android.content.ClipboardManager, whose setText takes a CharSequence; trim
                // strips leading and trailing whitespace, e.g. " AB12 " becomes "AB12".
                ClipboardManager cmb = (ClipboardManager) context.getSystemService( Context.CLIPBOARD_SERVICE );
                cmb.setText( holder.code.getText( ).toString( ).trim( ) );
                Toast.makeText( context, "复制成功！", Toast.LENGTH_LONG ).show( );
            }
        } );

        return convertView;
    }

    /**
     * Holds the seven child views of one row.
     */
    class SaveCodeBoxHolder {
        ImageView gameIcon;
        TextView gameName;
        TextView giftType;
        TextView dateStart;
        TextView dateEnd;
        TextView code;
        TextView copy;
    }
}
