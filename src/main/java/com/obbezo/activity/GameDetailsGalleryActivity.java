/*
 * A full-screen image pager that takes a String array of image URLs ("detailImgs") and a start
 * index ("position") from the intent. It copies the URLs into the adapter's list, opens at the
 * given page and keeps a 1-based "n/total" counter in sync as pages change. A tap that barely
 * moves closes the screen, while touches still reach the pager so swipes work.
 */
package com.obbezo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.adapter.GameDetailsViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GameDetailsGalleryActivity extends BaseActivity {
    ViewPager viewPager;
    GameDetailsViewPagerAdapter adapter;
    List<String> list = new ArrayList<String>();
    /**
     * Touch-down coordinates, compared on ACTION_UP to tell a tap from a swipe.
     */
    private float x;
    private float y;
    LinearLayout back;
    TextView currentPosition;
    /**
     * Replaced in onCreate by the "detailImgs" extra, which must be a String array.
     */
    String[] imgUrls = new String[]{};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_details_gallery);
        imgUrls = (String[]) getIntent().getSerializableExtra("detailImgs");
        back = (LinearLayout) findViewById(R.id.game_details_gallery_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        currentPosition = (TextView) findViewById(R.id.game_details_gallery_current_position);
        viewPager = (ViewPager) findViewById(R.id.game_details_gallery_viewpager);
        adapter = new GameDetailsViewPagerAdapter(this, list);
        viewPager.setAdapter(adapter);
        // Fills the pager before setCurrentItem so the target page already exists.
        setLocalList();
        int position = getIntent().getExtras().getInt("position");
        // The index is 0-based, so position 0 of five images shows "1/5".
        currentPosition.setText(position + 1 + "/" + imgUrls.length);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition.setText(position + 1 + "/" + imgUrls.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(position);


        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = ev.getX();
                        y = ev.getY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // a tap without movement closes the gallery
                        if (Math.abs(ev.getX() - x) < 3 && Math.abs(ev.getY() - y) < 3) {
                            finish();
                        }
                        break;
                }
                // Returning false leaves the event to the ViewPager, so swipes still change pages.
                return false;
            }
        });


    }


    /**
     * Copies the URLs in order, so each list index matches its pager position.
     */
    void setLocalList() {
        for (int i = 0; i < imgUrls.length; i++) {
            list.add(imgUrls[i]);
        }
        adapter.notifyDataSetChanged();
    }
}
