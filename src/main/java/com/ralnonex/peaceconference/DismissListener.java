package com.ralnonex.peaceconference;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    
    final GameBoardView owner;
    
    DismissListener(GameBoardView owner) {
        
        this.owner = owner;
    }
    
	/**
	 * The which argument is ignored, so every button behaves the same.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do; clicking a dialog button already
		// dismisses the dialog.
	}
}
