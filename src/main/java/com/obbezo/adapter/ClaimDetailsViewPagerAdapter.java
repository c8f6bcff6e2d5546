/*
 * Reuses the game-details pager as it is: one screenshot per page from the given list of image
 * URLs.
 */
package com.obbezo.adapter;

import android.content.Context;

import java.util.List;

/**
 * 认领账号截图大图，每页一张（与游戏详情大图相同）
 */
public class ClaimDetailsViewPagerAdapter extends GameDetailsViewPagerAdapter {

    public ClaimDetailsViewPagerAdapter(Context context, List<String> imgUrls) {
        super(context, imgUrls);
    }
}
