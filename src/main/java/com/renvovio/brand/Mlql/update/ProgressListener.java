/*
 * Forwards FileUtil download progress and messages to the updater's scene listener, adding the
 * file index, count and name that DownloadTask keeps on the shared updater; with no listener set,
 * both are dropped.
 */
package com.renvovio.brand.Mlql.update;

import com.renvovio.core.net.FileUtil;

final class ProgressListener implements FileUtil.ProgressCallback{
	final ResourceUpdater updater;
	
	ProgressListener( ResourceUpdater updater ){
		this.updater = updater;
	}
	public final void onProgress(final int val, final int total) {
		if( updater.listener != null ){
			updater.listener.drawText( val, total, 
					updater.fileIndex, updater.fileCount, updater.currentFile );
		}
	}
	public final void onMessage(String msg) {
		if( updater.listener != null ){
			updater.listener.onMessage( msg );
		}
	}
}
