/*
 * Makes the back key in a web dialog walk the page history first, and cancels the dialog only when
 * no history remains.
 */
package com.ralnonex.peaceconference;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;

class BackKeyListener implements Dialog.OnKeyListener {

    final GameBoardView owner;
    private final WebView webView;
	private final Dialog dialog;
	
	BackKeyListener(GameBoardView owner, WebView webView, Dialog dialog)
	{
		this.owner = owner;
		
		this.webView = webView;
		this.dialog = dialog;
	}
	
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		boolean handled = false;

		// Only the down event acts, so one press steps back once; other keys and actions return
		// false and get default handling.
		if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {

				if(webView.canGoBack()) {

					webView.goBack();
					}
				else {
					this.dialog.cancel();
				}
				handled = true;
		}
		return handled;		
	}
}
