/*
 * Button handler that only dismisses the dialog, leaving the download task's state as it was.
 */
package com.zenbenor.icon.download;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    private final DownloadTask task;
    CancelClickListener(DownloadTask task) {
        super();
    	this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
   }
}
