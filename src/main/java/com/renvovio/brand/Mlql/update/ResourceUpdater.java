/*
 * Update screen that holds the update URLs and a persisted UpdateRecord and starts the resource
 * download. load reads three URL strings from a bundled resource; update stores the scene listener
 * and runs DownloadTask on a new thread, which publishes currentFile, fileIndex and fileCount for
 * ProgressListener to read. load must come before dispose, getVersion or setVersion, since they
 * use the record and buffer it creates.
 */
package com.renvovio.brand.Mlql.update;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.brand.animation.Animation;
import com.renvovio.brand.famg.GameEngine;
import com.renvovio.brand.fean.SceneListener;
import com.renvovio.core.net.FileUtil;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * 版本更新动画
 *
 */
public final class ResourceUpdater extends Animation{
	//当前下载的文件
	String currentFile;
	private String manifest;
	private String uploadUrl;
	//下载资源的url
	private String downloadUrl;
	//更新版本的url
	String updateUrl;
	//需要更新的文件总数
	int fileCount;
	//当前更新的文件号
	int fileIndex;
	//更新记录
	private UpdateRecord record;
	private String tempPath;
	private String updatePath;
	private String localPath;
	private String cacheDir;
	//场景监听器
	SceneListener listener;
	private StringBuffer logBuffer;
	/**
	 * One task instance serves every update call, so each run reads and writes this object's
	 * fields.
	 */
	private Runnable updateTask = new DownloadTask( this );
	//下载回调
	FileUtil.ProgressCallback progressListener = new ProgressListener( this );

	public final void load(GameEngine model){
		logBuffer = new StringBuffer();
		try{
			 record = new UpdateRecord();
			 // The resource holds three UTF strings in the order upload, download, update URL; a
			 // read failure is only printed, leaving the unread URLs as they were.
			 InputStream is = AssetLoader.openStream(AssetLoader.resourceNames[1]);
			 DataInputStream dis = new DataInputStream( is );
			 this.uploadUrl = dis.readUTF();
			 this.downloadUrl = dis.readUTF();
			 this.updateUrl = dis.readUTF();
			 dis.close();
			 is.close();
		}catch( Exception e ){
			e.printStackTrace();
		}
	}

	public final void dispose(){
		record.release();
		record = null;
		
		manifest = null;
		tempPath = null;
		updatePath = null;
		localPath = null;
		cacheDir = null;
		
		uploadUrl = null;
		downloadUrl = null;
		updateUrl = null;
		
		logBuffer.delete( 0, logBuffer.length() );
		logBuffer = null;
	}
	public final void handleObject(Object msgObj){
	}
	/**
	 * 设置上传资源和下载资源的url
	 */
	public final void setUploadDownloadURL( final String uploadUrl, final String downloadUrl ){
		this.uploadUrl = uploadUrl;
		this.downloadUrl = downloadUrl;
	}

	public final void setUpdateURL( final String url ){
		this.updateUrl = url;
	}
	
	public final String getVersion(){
		return record.getVersion();
	}
	
	public final void setVersion( String newVersion){
		record.setVersion( newVersion );
	}
	
	/**
	 * 设置监听器并在新线程中开始下载更新
	 */
	public final void update( SceneListener l ){
		listener = l;
		// Returns at once; results arrive through the listener.
		new Thread( updateTask ).start();
	}

	public final String getArchiveName(){
		return record.getArchiveName();
	}	
}
