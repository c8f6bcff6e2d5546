/*
 * Tests submitting a game account for recycling with screenshots. The form needs a platform picked
 * from a dialog, typed account fields and at least one picture, added either through the picker
 * grid or by handing a result straight to onActivityResult. A successful submit toasts and
 * finishes the screen, and the backend record then holds the typed game and the estimate. A failed
 * upload must close the loading dialog again. pickerShown and the TradeViews helpers find dialogs
 * and views by their visible text.
 */
package com.obbezo.activity;

import static com.obbezo.testing.TradeViews.find;
import static com.obbezo.testing.TradeViews.findText;
import static com.obbezo.testing.TradeViews.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.obbezo.R;
import com.obbezo.backend.Users;
import com.obbezo.testing.AppTestCase;
import com.obbezo.util.LoadingDialog;
import com.obbezo.widget.SelectDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;


public class SubmitRecycleActivityTest extends AppTestCase {

	private SubmitRecycleActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitRecycleActivity.class)
				.putExtra("chargeMoney", "1000").putExtra("testMoney", "145").putExtra("game", "星辰战纪");
		return Robolectric.buildActivity(SubmitRecycleActivity.class, intent).setup().get();
	}

	private static boolean pickerShown(String title) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// True only while the latest dialog is showing and contains the given title, so it also
		// waits out a dialog that is still opening.
		return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), title) != null;
	}

	@Test
	public void submitsAccountWithScreenshot() throws Exception {
		Users.User user = loggedIn("13800000002", "abc123");
		SubmitRecycleActivity activity = start();
		activity.findViewById(R.id.tv_platform).performClick();
		waitFor(() -> pickerShown("平台选择"));
		// Item 0 of the platform picker is 官方平台.
		pick(0);
		assertEquals("官方平台", ((TextView) activity.findViewById(R.id.tv_platform)).getText().toString());
		((EditText) activity.findViewById(R.id.et_game)).setText("幻境仙途");
		((EditText) activity.findViewById(R.id.et_role)).setText("剑客");
		((EditText) activity.findViewById(R.id.et_account)).setText("myacct");
		((EditText) activity.findViewById(R.id.et_pwd)).setText("secret");
		((EditText) activity.findViewById(R.id.et_area)).setText("1区");
		// Idling lets the typed text settle before the submit reads it.
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.btn_submit).performClick();
		// Without a screenshot, the submit must show the hint inside the screen's own views, where
		// findText looks.
		assertNotNull(findText(activity.getWindow().getDecorView(), "请选择游戏截图"));

		// the add cell, then 相册: the picker grid lists the pictures on the device's storage
		File shot = new File(Environment.getExternalStorageDirectory(), "DCIM/shot1.png");
		shot.getParentFile().mkdirs();
		Files.write(shot.toPath(), new byte[] {1, 2, 3});
		RecyclerView cells = activity.findViewById(R.id.recyclerView);
		// Position 0 is the add cell. In the SelectDialog it opens, row 1 is the album choice.
		cells.findViewHolderForAdapterPosition(0).itemView.performClick();
		ListView choices = shown(SelectDialog.class).findViewById(R.id.lv_select);
		choices.performItemClick(null, 1, 1);
		// The grid must be built from this started intent, and the same intent is used again in
		// receiveResult.
		Intent toGrid = shadowOf(activity).getNextStartedActivity();
		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, toGrid).setup().get();
		// Selects the first picture in the grid and confirms with 完成, which sets the grid's result
		// code and items.
		find(grid.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
		findText(grid.getWindow().getDecorView(), "完成").performClick();
		shadowOf(activity).receiveResult(toGrid, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());

		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.btn_submit).performClick();
		// With a picture attached, the submit succeeds and closes the screen.
		assertEquals("提交成功,请到个人中心我的回收查看回收进度", waitForToast());
		assertTrue(activity.isFinishing());
		// the game as typed on the form goes to the backend
		assertTrue(call("yunyoutype=0013&userid=" + user.id).contains("幻境仙途（官方平台）1区 剑客，估价¥145"));
	}

	@Test
	public void platformsNeedLogin() {
		SubmitRecycleActivity activity = start();
		activity.findViewById(R.id.tv_platform).performClick();
		// Opening the platform picker without a logged-in user must show the login prompt instead.
		assertEquals("请先登录", waitForToast());
	}

	@Test
	public void refusedUploadClosesTheLoadingDialog() throws Exception {
		loggedIn("13800000003", "abc123");
		SubmitRecycleActivity activity = start();
		activity.findViewById(R.id.tv_platform).performClick();
		waitFor(() -> pickerShown("平台选择"));
		pick(0);
		type(activity, R.id.et_role, "剑客");
		type(activity, R.id.et_account, "myacct");
		type(activity, R.id.et_pwd, "secret");
		type(activity, R.id.et_area, "1区");
		File shot = new File(Environment.getExternalStorageDirectory(), "DCIM/shot2.png");
		shot.getParentFile().mkdirs();
		Files.write(shot.toPath(), new byte[] {1, 2, 3});
		ImageItem item = new ImageItem();
		// An ImageItem with the file path is wrapped in a list under extra_result_items, the way
		// the picker returns it. It is passed straight to onActivityResult with result code 1004.
		item.path = shot.getAbsolutePath();
		// the picture as the picker hands it back
		activity.onActivityResult(SubmitRecycleActivity.REQUEST_CODE_SELECT, 1004,
				new Intent().putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(item))));
		ShadowLooper.idleMainLooper();

		// the upload server turns the pictures down
		HttpServer uploads = answering("{\"status\":0,\"msg\":\"图片上传失败\"}");
		try {
			activity.findViewById(R.id.btn_submit).performClick();
			awaitToast("图片上传失败");
			// After the refusal, the loading dialog must no longer be showing.
			assertNull(shown(LoadingDialog.class));
		} finally {
			// stop(0) closes the server without waiting for open exchanges.
			uploads.stop(0);
		}
	}
}
