/*
 * Shows a short toast, posted through runOnUiThread so background threads can call it.
 */
package net.fennelor.app.onejob.util;

import android.app.Activity;
import android.widget.Toast;

public class MsgUtil {
	public static  void showMsg(final Activity instance,final String msg) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(instance,msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
