/*
 * Public mutable fields for one downloadable entry, filled tag by tag by DictDataDownloader.
 */
package com.sylalor.colordict.data;

public final class DictData {
	public String dataName;
	public int versionCode;
	public String versionName;
	public String downloadUrl;
	public String downloadType;
	public int downloadSplit;

}
