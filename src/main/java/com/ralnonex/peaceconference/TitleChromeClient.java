/*
 * Copies each page title reported by the WebView into the title of the dialog that hosts it.
 */
package com.ralnonex.peaceconference;

import android.app.Dialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TitleChromeClient extends WebChromeClient {
		
    final GameBoardView owner;
    private final Dialog dialog;
    
	TitleChromeClient(GameBoardView owner, Dialog dialog) {
		
        super();
		
        this.owner = owner;
        this.dialog = dialog;
	}

	public void onReceivedTitle(WebView view, String title) {
		
		dialog.setTitle(title);
	}
}
