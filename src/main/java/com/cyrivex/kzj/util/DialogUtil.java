/*
 * Builds a modal custom dialog from title_two_button_dialog and connects four text views to the
 * four callbacks of OnButtonChooseListner3. The OK and cancel views close the dialog before
 * calling back, while the two content views call back and leave the dialog open.
 */
package com.cyrivex.kzj.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivex.kzj.R;

public class DialogUtil {
    //    1.两个按钮的弹窗
	public static void showTwoButtonDialog(Activity context,String okText, String cancelText,
                                           final OnButtonChooseListner3 onButtonChooseListner) {
		
		// Back presses and outside taps are both disabled, so the go and cancel views are the only
		// built-in ways to close it.
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        
		// The root of the layout must be a RelativeLayout or this cast fails; it is inflated with
		// no parent and attached by setContentView.
		RelativeLayout holder = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.title_two_button_dialog, null);
		// 内容
		TextView go = holder.findViewById(R.id.go);
		TextView content = holder.findViewById(R.id.content);
		TextView content_t = holder.findViewById(R.id.content_t);
		
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonChooseListner.onContent();
			}
		});
		
		content_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonChooseListner.onContentT();
			}
		});
		
		// 按钮OK
		{
			go.setText(okText);
			go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed first, so the callback runs with it already gone and
					// may open another dialog.
					dialog.dismiss();
					onButtonChooseListner.onOk();
				}
			});
		}
		// 按钮取消
		{
			TextView cancel = holder.findViewById(R.id.cancel);
			cancel.setText(cancelText);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					onButtonChooseListner.onCancle();
				}
			});
		}
		dialog.setContentView(holder);
		dialog.show();
	}
    /**
     * onOk answers go, onCancle answers cancel, and onContent and onContentT answer the two
     * content texts; all are called from click handlers on the UI thread.
     */
    public interface OnButtonChooseListner3 {
		void onOk();
		void onContent();
		void onContentT();
		void onCancle();
	}
}
