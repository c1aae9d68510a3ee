/*
 * Shows short toasts built from a custom layout. Each call first cancels the previous toast from
 * this helper, so a new message replaces the old one instead of waiting behind it.
 */
package com.albenex.commonui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import common.R;

/**
 * toast显示
 */
public class ToastHelper {

	private Toast toast;

	public void showToast(Activity activity, int resId) {
		// Nothing is shown for a null or finishing activity.
		if (null == activity || activity.isFinishing()) return;
		if (toast != null) {
			toast.cancel();
		}
		toast = new Toast(activity);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (null == inflater) return;
		View toastRoot = inflater.inflate(R.layout.toast_layout, null);
		TextView toastText = toastRoot.findViewById(R.id.toast_text);
		// TextView.setText(int) resolves resId as a string resource.
		toastText.setText(resId);
		toast.setView(toastRoot);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showToast(Context context, String text) {
		// Unlike the Activity overload, this one checks only for null.
		if (null == context) return;
		if (toast != null) {
			toast.cancel();
		}
		toast = new Toast(context);
		LayoutInflater inflater = 
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View toastRoot = inflater.inflate(R.layout.toast_layout, null);
		TextView toastText = toastRoot.findViewById(R.id.toast_text);
		toastText.setText(text);		
		toast.setView(toastRoot);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

}
