/*
 * Database row for one ad jar, stored in table t_other_ad. It is filled from the cloud JSON or by
 * the built-in install, and DownloadJar compares stored and fresh copies to decide on updates.
 */
package com.cm.ads;

import com.cm.ads.db.annotation.Column;
import com.cm.ads.db.annotation.Id;
import com.cm.ads.db.annotation.Table;

import java.io.Serializable;

@Table(name = "t_other_ad")
public class OtherAd implements Serializable{

	private static final long serialVersionUID = -4180489218742727688L;
	
	/**
	 * Primary key, so DbManager's replace with the same name overwrites the existing row.
	 */
	@Id
	@Column(name = "name")
	private String name;

	@Column(name = "md5")
	private String md5;

	/**
	 * The jar's location on disk is derived from this through Util.getFileName. For bundled jars
	 * it holds just the file name.
	 */
	@Column(name = "url")
	private String url;

	@Column(name = "param")
	private String param;

	@Column(name = "verCode")
	private int verCode;

	/**
	 * Sort key for getAllOldOtherAd, highest first.
	 */
	@Column(name = "weight")
	private int weight;
	
	@Column(name = "hasLibrary")
	private boolean hasLibrary;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public boolean isHasLibrary() {
		return hasLibrary;
	}

	public void setHasLibrary(boolean hasLibrary) {
		this.hasLibrary = hasLibrary;
	}

}
