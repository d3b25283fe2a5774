/*
 * Finds the asset files whose local copy is missing or has a different md5 from a remote list,
 * then downloads them on the updater's thread. The text at updateUrl names a second URL whose body
 * is "prefix#json", and each file is fetched from prefix plus its name. Before each download it
 * sets fileIndex and currentFile on the shared updater, which ProgressListener reads, and onShow
 * fires only after all downloads finish.
 */
package com.renvovio.brand.Mlql.update;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.core.net.FileUtil;
import com.renvovio.util.codec.ChannelResolver;
import org.json.JSONObject;
import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class DownloadTask implements Runnable{
	final ResourceUpdater updater;
	
	DownloadTask( ResourceUpdater updater ){
		this.updater = updater;
	}
	public final void run() {
		try{
			String url = FileUtil.fetch(updater.updateUrl).toString();
			String crc32 = FileUtil.fetch(url).toString();
			String comp = crc32.split("#")[0];
			url = crc32.split("#")[1];
			JSONObject cfg = new JSONObject( url );
			JSONArray array = (JSONArray)cfg.get("Array");
			List fileName = new ArrayList();
			for( int i=0; i<array.length(); ++i ){
				cfg =(JSONObject)array.get(i);
				crc32 = (String)cfg.get("md5");
				String file = cfg.getString("file");
				// Names that are empty, absolute or contain a .. segment are skipped and never
				// downloaded.
				if( !isRelativeName( file ) ){
					continue;
				}
				byte[] bytes = AssetLoader.readBytes( file );
				if( bytes == null || !ChannelResolver.md5(bytes).equals( crc32 )  ){
					fileName.add( file );
				}
			}
				
			updater.fileCount = fileName.size();
			for( int i=0; i<updater.fileCount; ++i ){
				updater.fileIndex = i;
				updater.currentFile = (String)fileName.get(i);
				File dest = AssetLoader.getFile(updater.currentFile);
				FileUtil.download(comp + updater.currentFile, dest, updater.progressListener );
			}
			if( updater.listener != null ){
				updater.listener.onShow();
			}
			fileName.clear();
			// Cleared so that a later failure is not taken for a failed download.
			updater.currentFile = null;
		}catch( Exception e ){
			e.printStackTrace();
			// A failed download has reported itself through onMessage already; a failure before
			// the downloads (update list unreachable or malformed) is reported the same way.
			if( updater.currentFile == null && updater.listener != null ){
				updater.listener.onMessage( e.toString() );
			}
			updater.currentFile = null;
		}
	}
	
	/**
	 * Rejects "a/../b" and "/x" but accepts "img/x.png"; both slash kinds split segments.
	 */
	private static boolean isRelativeName( String name ){
		if( name == null || name.length() == 0 ){
			return false;
		}
		if( name.startsWith("/") || name.startsWith("\\") || new File( name ).isAbsolute() ){
			return false;
		}
		String[] parts = name.split("[/\\\\]");
		for( int i=0; i<parts.length; ++i ){
			if( "..".equals( parts[i] ) ){
				return false;
			}
		}
		return true;
	}

}
