package com.nortalor.logiutility.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

/**
 * Static helpers that build and show a new dialog or toast on every call; only the progress dialog
 * is returned to the caller.
 */
public class MessageUtils {
	
	/**
	 * @param context
	 * @param title
	 * @param message
	 * @param okListener
	 * @param cancelListener
	 * 
	 * 한국어용 Message Dialog
	 */
	public static void kor_YesNoMessage(Context context, String title, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// The context must be able to show a window, such as an Activity.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		  alertDialog.setTitle(title);

		  alertDialog.setMessage(message);

		  // The button labels here are fixed Korean text; use viewConfirmMessage for other labels.
		  alertDialog.setPositiveButton("예", okListener);
		  alertDialog.setNegativeButton("아니오", cancelListener);

		// Showing Alert Message
		  alertDialog.create().show();	
	}
	
	/**
	 * @param context
	 * @param title
	 * @param message
	 * @param okButtonTxt
	 * @param cancelButtonTxt
	 * @param okListener
	 * @param cancelListener
	 * 
	 * 옵션버튼을 변경할 수 있는 YES NO Message
	 */
	public static void viewConfirmMessage(Context context, String title, String message, String okButtonTxt, String cancelButtonTxt, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);

		alertDialog.setMessage(message);

		alertDialog.setPositiveButton(okButtonTxt, okListener);
		alertDialog.setNegativeButton(cancelButtonTxt, cancelListener);

		// Showing Alert Message
		alertDialog.create().show();
	}
	
	/**
	 * OK 버튼 하나를 가지고 있는 메세지와 리스너
	 * @param title
	 * @param message
	 * @param ctx
	 */
	public static void viewMessage(String title, String message, Context ctx) {
		// The back key may also dismiss this dialog; OK only closes it and runs nothing else.
		AlertDialog alertMessage = 
				new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setCancelable(true)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertMessage.show();
	}
	
	/**
	 * 다른Activity로 가는 리턴을 가진 메세지
	 * @param ctx
	 * @param title
	 * @param message
	 * @param buttonText
	 * @param listener
	 */
	public static void viewMessageReturn(Context ctx, String title, String message, String buttonText, DialogInterface.OnClickListener listener) {
		// This is a single-button dialog; the caller's listener decides what happens after the
		// press.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
		alertDialog.setTitle(title);  

		alertDialog.setMessage(message);  

		alertDialog.setPositiveButton(buttonText, listener);

		alertDialog.create().show();
	}
	
	/**
	 * Dialog에 View
	 * @param ctx
	 * @param title
	 * @param view
	 * @param buttonText
	 * @param listener
	 */
	public static void viewMessageReturn(Context ctx, String title, View view, String buttonText, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
		alertDialog.setTitle(title);

		// The view takes the place of the message area and must not already be attached to a
		// parent.
		alertDialog.setView(view);
		alertDialog.setPositiveButton(buttonText, listener);

		alertDialog.create().show();
	}
	
	
	/**
	 * 다른Activity로 가는 리턴을 가진 메세지
	 * Cancelable 변경
	 * @param ctx
	 * @param title
	 * @param message
	 * @param buttonText
	 * @param cancelable
	 * @param listener
	 */
	public static void viewMessageReturn(Context ctx, String title, String message, String buttonText, boolean cancelable, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
		alertDialog.setTitle(title);  

		alertDialog.setMessage(message);  
		// When false, back and outside taps do not close the dialog, so only the button ends it.
		alertDialog.setCancelable(cancelable);
		alertDialog.setPositiveButton(buttonText, listener);

		alertDialog.create().show();
	}
	
	/**
	 * Toast 표시
	 * @param ctx
	 * @param message
	 */
	public static void viewToastMessage(Context ctx, String message)
	{
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Progress Dialog
	 * @param ctx
	 * @return
	 */
	public static ProgressDialog showProgressDialog(Context ctx)
	{
		// This is indeterminate and not cancelable, so the caller must dismiss the returned
		// dialog.
		return ProgressDialog.show(ctx, null, "Data receiving...\nPlease, wait a minute...", true, false);
	}
	
}
