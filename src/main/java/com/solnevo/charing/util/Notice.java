/*
 * Shows a message briefly as a toast on the given context.
 */
package com.solnevo.charing.util;

import android.content.Context;
import android.widget.Toast;

public class Notice {

	public static void showToast(Context context, String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
