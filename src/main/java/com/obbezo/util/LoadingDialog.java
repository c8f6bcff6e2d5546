/*
 * Shows a dialog with three dot images and animates them. A Timer started in onStart fires on a
 * background thread and sends a Message to THandler. THandler grays all dots, whitens the one
 * named by msg.what and advances loadingDianNum through 0, 1, 2 and back to 0. onCreate must run
 * before onStart because it builds imageViews and tHandler, and onStop cancels the Timer.
 */
package com.obbezo.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.obbezo.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog extends Dialog {
    ImageView dian1, dian2, dian3;
    ImageView[] imageViews;
    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }
    Timer timer;
    THandler tHandler;
    int loadingDianNum = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_view);
        dian1 = (ImageView)findViewById(R.id.loading_dian1);
        dian2 = (ImageView)findViewById(R.id.loading_dian2);
        dian3 = (ImageView)findViewById(R.id.loading_dian3);
        
        // The array order sets the order in which the dots light up.
        imageViews = new ImageView[]{dian1,dian2,dian3};
        
        // Handler() binds to the looper of the thread running onCreate, so the view updates happen
        // there rather than on the Timer thread.
        tHandler = new THandler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A cancelled Timer cannot be rescheduled, so each start creates a new one.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = loadingDianNum;
				tHandler.sendMessage(msg);
			}
		};
		// The first tick comes after 1000 ms, then one every 300 ms.
		timer.schedule(timerTask, 1000, 300);
    }

    @Override
    protected void onStop() {
        super.onStop();
        timer.cancel();
    }
    
    class THandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			for(int i = 0; i<imageViews.length; i++){
				imageViews[i].setImageResource(R.drawable.loading_dian_gray);
			}
			// Any value other than 0 to 2 leaves all dots gray and the index unchanged.
			switch (msg.what) {
			case 0:
				imageViews[0].setImageResource(R.drawable.loading_dian_white);
				loadingDianNum = 1;
				break;
			case 1:
				imageViews[1].setImageResource(R.drawable.loading_dian_white);
				loadingDianNum = 2;
				break;
			case 2:
				imageViews[2].setImageResource(R.drawable.loading_dian_white);
				loadingDianNum = 0;
				break;
			default:
				break;
			}
		}
	}
}
