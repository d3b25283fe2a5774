/*
 * Turns the what codes posted to Entry's messageHandler into UI work on that handler's looper: 0
 * handles back, 1 shows the callback dialog, 2 and 3 show and hide the ActionRouter view, and 4
 * shows the exit dialog; other codes are ignored. Returning false also lets the Handler's own
 * handleMessage run.
 */
package com.renvovio.CF.consumerism;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.renvovio.CF.brushwork.webview.ActionRouter;

final class MessageCallback implements Handler.Callback
{
	final Entry entry;
	
	MessageCallback(Entry mainActivity)
	{
		entry = mainActivity;
	}
	
    public final boolean handleMessage(Message message) {
        switch(message.what) {
	        default:
	            break;
				case 0:
					// Back goes to the AdProvider plugin's closeActivity when one exists; the
					// leave dialog appears only when there is no such plugin.
					entry.deductionPlugin = entry.findDeductionPlugin();
					if (entry.deductionPlugin != null) {
						entry.deductionPlugin.closeActivity(entry);
					}
					else {
                        entry.updateOrientation();
                    }
	            break;
	            case 1:
	            	Entry.DialogData dialogData = (Entry.DialogData) message.obj;
	            	// If building or showing the dialog throws, the error is printed and the
	            	// DialogData callback is never called.
	            	try
	            	{
	            		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(entry);
				                    alertBuilder.setTitle(dialogData.title);
				                    alertBuilder.setMessage(dialogData.message);
				                    alertBuilder.setCancelable(false);
				                    alertBuilder.setPositiveButton(AppIds.StringIds.ok, new PositiveResultListener(entry, dialogData));
				                    alertBuilder.setNegativeButton(AppIds.StringIds.cancel, new NegativeResultListener(entry, dialogData));
				                    alertBuilder.show();
	            	}
	            	catch(Exception e)
	            	{e.printStackTrace();}
	            break;
	            case 2:
                    ActionRouter.getInstance().show(entry);
	            break;
	            case 3:
                    ActionRouter.getInstance().hide();
	            break;	            
	            case 4:
            		// It has only an OK button and is not cancelable, so it closes only through
            		// QuitClickListener, which exits.
            		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(entry);
            		alertBuilder.setTitle(entry.getString(AppIds.StringIds.dialogTitle));
		            alertBuilder.setMessage(AppIds.StringIds.exitMessage);
		            alertBuilder.setCancelable(false);
		            alertBuilder.setPositiveButton(AppIds.StringIds.ok,
		                    new QuitClickListener(entry));
		            alertBuilder.show();
                break;
        }
        return false;
    }
}
