/*
 * Shows a centered progress dialog for a multi-image upload, giving the total count and a running
 * count of finished images. createDialog builds the instance and stores it, with its progress
 * TextView, in static fields, so setMessage and setTitile act on the most recently created dialog
 * whichever instance they are called on. Pressing back asks the user to confirm stopping, and the
 * answer is kept in mcancel for callers to read through getMcancel.
 */
package com.ixvetro.app.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvetro.app.activity.R;

public class UploadFileDialog extends Dialog {
	
	public UploadFileDialog(Context context) {
		super(context);
	}

	public UploadFileDialog(Context context, int theme) {
		super(context, theme);
	}

	private static UploadFileDialog dialog;

	private int total;
	
	private int current;
	
	private static TextView currentView;
	
	private boolean isBackPressed = false;
	

	private boolean mcancel=false;
	
	public boolean getMcancel() {
		return mcancel;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The prompt only records the user's choice in mcancel; the back key is still passed to
		// Dialog's own handling once the prompt is shown.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			new AlertDialog.Builder(getContext())
			.setTitle("系统提示！")
			.setMessage("该文件正在上传确定要强制停止？")
			.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mcancel=false;
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mcancel=true;
					Toast.makeText(getContext(), "当前已取消您所上传的图片", Toast.LENGTH_LONG).show();
				}
			}).show();
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@SuppressWarnings({ "deprecation", "unused" })
	public static UploadFileDialog createDialog(Context context,int total){
		dialog = new UploadFileDialog(context,
				R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.upload_file_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		TextView totalText = (TextView)dialog.findViewById(R.id.upload_total_text);
		// The total is written once here; only the current count changes afterwards, through
		// setMessage.
		totalText.setText("总共" + total + "张");
		
		currentView = (TextView)dialog.findViewById(R.id.upload_current_text);
		currentView.setText("已上传完成0张，马上就完成了");
		
		return dialog;
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		if(dialog == null){
			return;
		}
	}

	public UploadFileDialog setTitile(String strTitle){
		return dialog;
	}
	
	public UploadFileDialog setMessage(int current){
		// A negative count switches the text to the final order-submitting message, for example
		// setMessage(-1) after the last image.
		if(current>=0){
			currentView.setText("已上传完成" + current + "张，马上就完成了");
		}else{
			currentView.setText("已上传完成,正在提交订单");
		}
		return dialog;
	}


}
