/*
 * Builds a dialog from dialog_twobutton_layout, filling in a title and a message and wiring the
 * cancel and confirm buttons to listeners the caller passes. It then applies the two_dialog theme
 * and the mystyle window animations, lets a touch outside cancel it, and sets the width to 40 less
 * than DisplayUtil.getWidth.
 */
package net.fennelor.app.onejob.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.fennelor.app.onejob.R;

public class TwoButtonDialogUtil {
	
	private static DialogUtil dialogUtil= new DialogUtil();
	

	private TwoButtonDialogUtil() {
		
	}
	
	/**
	 * 获取DialogUtil的单例
	 */
	public static DialogUtil getInstance() {
		return dialogUtil;
	}
	

	/**
	 * 创建2个按钮的dialog <br/>
	 */
	public Dialog addDialog(Context context,View.OnClickListener cancelListener,
			View.OnClickListener commitListener,String titleContent,String msg) {

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_twobutton_layout, null);
        TextView title=(TextView) view.findViewById(R.id.title);
        title.setText(titleContent);
        TextView message=(TextView) view.findViewById(R.id.message);
        message.setText(msg);
		Button cancelBtn = (Button) view.findViewById(R.id.bt_cancle);
		Button commitBtn = (Button) view.findViewById(R.id.bt_config);
		cancelBtn.setOnClickListener(cancelListener);
		commitBtn.setOnClickListener(commitListener);
		return setDialogStyle(view, context, 0);
	}

	/**
	 * 设置dialog的样式,在0中间，1底部
	 */
	private Dialog setDialogStyle(View view, Context context, int index) {
		// index 0 centers the window and 1 docks it at the bottom; any other value leaves the
		// theme's gravity, and addDialog always passes 0.
		Dialog dialog = new Dialog(context, R.style.two_dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		switch (index) {
		case 0:
			window.setGravity(Gravity.CENTER);
			break;
		case 1:
			window.setGravity(Gravity.BOTTOM);
			break;
		default:
			break;
		}
		window.setWindowAnimations(R.style.mystyle);
		int width = DisplayUtil.getWidth(context);
		// The height wraps the content; e.g. a DisplayUtil width of 1080 gives a window 1040 wide.
		window.setLayout(width-40, WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams windowparams = window.getAttributes();
		window.setAttributes(windowparams);
		return dialog;
	}

	
}
