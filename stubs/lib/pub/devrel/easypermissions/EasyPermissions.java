/*
 * Checks, requests and dispatches runtime permissions: the request answer is split into granted
 * and denied lists for PermissionCallbacks receivers, and only when nothing was denied are the
 * matching no-argument @AfterPermissionGranted methods run by reflection.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for EasyPermissions (pub.devrel:easypermissions), whose served versions need AndroidX: the members
 * the app calls, on the platform's runtime permissions (through the support library's compat calls).
 */
public class EasyPermissions {

	public interface PermissionCallbacks {
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Asks for the permissions; shows the rationale first where the platform says it should be shown. */
	public static void requestPermissions(final Activity activity, String rationale, final int requestCode, final String... perms) {
		boolean showRationale = false;
		for (String perm : perms) {
			showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
		}
		if (!showRationale) {
			ActivityCompat.requestPermissions(activity, perms, requestCode);
			return;
		}
		new AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(activity, perms, requestCode);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (activity instanceof PermissionCallbacks) {
							((PermissionCallbacks) activity).onPermissionsDenied(requestCode, Arrays.asList(perms));
						}
					}
				}).show();
	}

	/**
	 * Hands the platform's answer on: granted and denied lists to each receiver that implements
	 * PermissionCallbacks, and, when all were granted, runs the receiver's @AfterPermissionGranted(requestCode) methods.
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
		List<String> granted = new ArrayList<>();
		List<String> denied = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			(grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
		}
		for (Object receiver : receivers) {
			if (receiver instanceof PermissionCallbacks) {
				if (!granted.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
				}
				if (!denied.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
				}
			}
			if (denied.isEmpty()) {
				for (Method method : receiver.getClass().getDeclaredMethods()) {
					AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
					// Annotated methods that take parameters are skipped silently in this stub,
					// unlike the library, which throws a RuntimeException for them.
					if (ann != null && ann.value() == requestCode && method.getParameterTypes().length == 0) {
						try {
							method.setAccessible(true);
							method.invoke(receiver);
						} catch (Exception e) {
							throw new RuntimeException("cannot run @AfterPermissionGranted method " + method, e);
						}
					}
				}
			}
		}
	}
}
