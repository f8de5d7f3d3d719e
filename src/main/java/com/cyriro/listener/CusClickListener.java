/*
 * Abstract click listener that holds an AlertDialog, so a subclass's onClick can reach and dismiss
 * its dialog.
 */
package com.cyriro.listener;

import android.app.AlertDialog;
import android.view.View;

public abstract class CusClickListener implements View.OnClickListener {
	
	AlertDialog alertDialog;

	public AlertDialog getAlertDialog() {
		return alertDialog;
	}

	public void setAlertDialog(AlertDialog alertDialog) {
		this.alertDialog = alertDialog;
	}

}
