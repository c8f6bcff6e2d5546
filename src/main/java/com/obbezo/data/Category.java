/*
 * Keeps one header label and the open-service game entries under it, and serves them as a flat
 * sequence where slot 0 is the label and each later slot is an entry, so an adapter can index
 * header and rows alike.
 */
package com.obbezo.data;

import com.obbezo.model.OpenServiceGameModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Category {
	String label;
	OpenServiceGameModel model;
	List<OpenServiceGameModel> list = new ArrayList<OpenServiceGameModel>();

	public Category(String title) {

		if ("今天".equals(title)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

			Date date = new Date(System.currentTimeMillis());
			String day = dateFormat.format(date);
			// For the title 今天 the label gets today's date, formatted as year-month-day, after
			// four spaces.
			label = title + "    " + day;

		}else{
			label =title;
		}
		
	}

	public void addItem(String gameid, String gameImgPath, String gameName,
			String gameArea, String gameOpenTime) {
			

		model = new OpenServiceGameModel();
		
		model.setGameId(gameid);
		model.setImgPath(gameImgPath);
		model.setGameName(gameName);
		model.setArea(gameArea);
		model.setOpenTime(gameOpenTime);
		
		list.add(model);
		
	}

	public Object getItem(int index) {
		// Index 0 yields the label String and index i yields entry i-1, so index 3 gives
		// list.get(2).
		return index == 0 ? label : list.get(index - 1);
	}

	public int getItemCount() {
		
		return list.size() + 1;
		
	}

}
