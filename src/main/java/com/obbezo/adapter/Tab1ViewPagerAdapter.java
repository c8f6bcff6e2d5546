/*
 * Pages through banner images in a ViewPager, one page per Tab1TopBannerModel. instantiateItem
 * inflates a page, loads its image, adds it to the container and returns the page view itself as
 * the key. isViewFromObject matches that key by equals, and destroyItem removes it. Tapping an
 * image opens either a web page screen or a game details screen, depending on the banner's game
 * id.
 */
package com.obbezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ab.image.AbImageLoader;
import com.obbezo.R;
import com.obbezo.activity.GameDetailsActivity;
import com.obbezo.activity.Tab1GalleryDetails;
import com.obbezo.model.Tab1TopBannerModel;

import java.util.List;

public class Tab1ViewPagerAdapter extends PagerAdapter {

    Context context;
    List<Tab1TopBannerModel> list;
    LayoutInflater inflater;

    public Tab1ViewPagerAdapter( Context context, List<Tab1TopBannerModel> list ) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from( context );
    }

    @Override
    public void destroyItem( ViewGroup container, int position, Object object ) {
        // The key returned by instantiateItem is the page view itself, so it can be removed
        // directly.
        container.removeView( (View) object );
    }

    @Override
    public int getCount( ) {
        return list.size( );
    }

    // Banner click: gameId "0" opens the H5 page, otherwise the game details page
    @Override
    public Object instantiateItem( final ViewGroup view, final int position ) {
        View imageLayout = inflater.inflate( R.layout.item_view_pager, view, false );
        assert imageLayout != null;
        ImageView imageView = (ImageView) imageLayout.findViewById( R.id.imageView );
        // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
        imageView.setScaleType( ImageView.ScaleType.FIT_XY );
        final ProgressBar bar = (ProgressBar) imageLayout.findViewById( R.id.progressBar );

        AbImageLoader.getInstance( context ).display( imageView, list.get( position ).getImgUrl( ), -1, -2 );
        imageView.setOnClickListener( new View.OnClickListener( ) {

            @Override
            public void onClick( View v ) {
                // getGameId must be non-null here, or this equals call throws a
                // NullPointerException.
                if ( list.get( position ).getGameId( ).equals( "0" ) ) {
                    Intent intent = new Intent( context, Tab1GalleryDetails.class );
                    intent.putExtra( "title", list.get( position ).getTitle( ) );
                    intent.putExtra( "url", list.get( position ).getH5Url( ) );
                    context.startActivity( intent );
                } else {
                    Intent intent2 = new Intent(context, GameDetailsActivity.class);
                    intent2.putExtra("gameId", list.get(position).getGameId());
                    // detailLabelNum is always 0 when the details screen is opened from a banner
                    // tap.
                    intent2.putExtra("detailLabelNum", 0);
                    context.startActivity(intent2);
                }
            }
        } );

        // Inserts the page at index 0 of the container.
        view.addView( imageLayout, 0 );
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject( View view, Object object ) {
        return view.equals( object );
    }

    @Override
    public void restoreState( Parcelable state, ClassLoader loader ) {
    }

    /**
     * Returns null and restoreState ignores its input, so no adapter state is kept across save and
     * restore.
     */
    @Override
    public Parcelable saveState( ) {
        return null;
    }
}
