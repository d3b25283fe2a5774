/*
 * Persists the archive name, version, base URL and checksum as one record under the key ".re".
 * When no stored record loads, it makes a fresh archive name from a UUID and the archive record ID
 * and empties the other strings. setVersion saves at once.
 */
package com.renvovio.brand.Mlql.update;

import com.renvovio.black.consumerism.Application;
import com.renvovio.brand.sprite3.PersistentRecord;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class UpdateRecord extends PersistentRecord{
	private String baseUrl = "";
	//版本号
	private String version;
	private String checksum = "";
	//资源包名称
	private String archiveName;
	
	public final boolean load(){
		boolean flag = true;
		if( (flag = super.load())==false){
			// For example a UUID u with record ID 3 gives "u_3".
			archiveName = Application.generateUuid() + "_" 
					+ (int) archive.getGameArchiveRecordID();
			version = checksum = baseUrl = "";
		}
		return flag;
	}
	public final String getArchiveName(){
		return archiveName;
	}
	
	public final String getVersion(){
		return version;
	}
	
	public final void setVersion(String newVersion){
		version = newVersion;
		super.save();
	}
	public final void release(){
		super.dispose();
		archiveName = null;
		version = null;
		baseUrl = null;
		checksum = null;
	}
	protected final String getRecordKey() {
		return ".re";
	}
	/**
	 * Field order here must match write exactly, since each readUTF takes the next string in turn.
	 */
	public final void read(DataInputStream dis) throws Exception {
		archiveName = dis.readUTF();
		version = dis.readUTF();
		baseUrl = dis.readUTF();
		checksum = dis.readUTF();
	}
	public final void write(DataOutputStream dos) throws Exception {
		dos.writeUTF(archiveName);
		dos.writeUTF(version);
		dos.writeUTF(baseUrl);
		dos.writeUTF(checksum);
	}
}
