/*
 * Shows images full-screen in a swipeable pager. The URL array "detailImgs" and the start index
 * "position" come from the launching intent. The URLs are copied into the list that backs the
 * pager adapter, the pager jumps to the given index, and a 1-based "current/total" counter follows
 * page changes. The back view or a tap without movement closes the screen.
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
import com.obbezo.adapter.ClaimDetailsViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClaimDetailsGalleryActivity extends BaseActivity {

    ViewPager viewPager;
    LinearLayout back;
    TextView currentPosition;
    List<String> list = new ArrayList<String>();
    /**
     * Starts as an empty array and is replaced by the intent extra in onCreate.
     */
    String[] imgUrls = new String[0];
    ClaimDetailsViewPagerAdapter adapter;
    private float x;
    private float y;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen window flag is set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_details_gallery);
        imgUrls = (String[]) getIntent().getSerializableExtra("detailImgs");

        back = (LinearLayout) findViewById(R.id.game_details_gallery_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        currentPosition = (TextView) findViewById(R.id.game_details_gallery_current_position);

        viewPager = (ViewPager) findViewById(R.id.game_details_gallery_viewpager);

        // The adapter shares list, which is still empty here; setLocalList fills it and then
        // notifies the adapter.
        adapter = new ClaimDetailsViewPagerAdapter(this, list);
        viewPager.setAdapter(adapter);
        setLocalList();
        int position = getIntent().getExtras().getInt("position");
        // The counter is 1-based: a position of 0 with five URLs shows "1/5".
        currentPosition.setText((position + 1) + "/" + imgUrls.length);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                currentPosition.setText((position + 1) + "/" + imgUrls.length);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(position);

        // A tap without movement closes the gallery
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The press point is saved so that the release can be measured against it.
                        x = event.getX();
                        y = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Movement under 3 pixels on both axes counts as a tap. For example, a
                        // press at (100,200) released at (102,201) closes the gallery, while a
                        // release at (110,200) does not.
                        if (Math.abs(event.getX() - x) < 3 && Math.abs(event.getY() - y) < 3) {
                            finish();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the pager still handles swipes.
                return false;
            }
        });
    }

    /**
     * URLs are copied in array order, and the adapter is notified once after all of them are
     * added.
     */
    void setLocalList() {
        for (int i = 0; i < imgUrls.length; i++) {
            list.add(imgUrls[i]);
        }
        adapter.notifyDataSetChanged();
    }
}
