/*
 * Copies text to the system clipboard through the older android.text ClipboardManager. The
 * interactive variant reports the outcome with a toast and a boolean.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.cytavel.gifttalk.R;

public class ClipboardHelper {

	@SuppressWarnings("deprecation")
	public static void sendToClipboard(Context context, String values) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
        cmb.setText(values);
    }
	
	public static boolean sendToClipboardInteractive(Context context, String values) {
		boolean success = false;
		// Any exception from getting or writing the clipboard, including a null service, is
		// caught. The caller then sees false and an error toast.
		try {
			sendToClipboard(context, values);
			Toast.makeText(context, R.string.toast_share_success_clipboard, Toast.LENGTH_SHORT).show();
			success = true;
		} catch (Exception e) {
			Toast.makeText(context, R.string.error_cannot_open_clipboard, Toast.LENGTH_SHORT).show();
		}
		return success;
	}

}
