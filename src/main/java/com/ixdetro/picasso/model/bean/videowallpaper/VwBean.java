/*
 * Carries one video wallpaper's uuid, name, cover url, full video url and preview video url, and
 * turns the uuid into file paths for the finished and temporary copies of both videos. save hands
 * the bean to DBUtil, which stores one row per uuid.
 */
package com.ixdetro.picasso.model.bean.videowallpaper;

import android.os.Environment;

import com.ixdetro.picasso.util.videowallpaper.DBUtil;

import java.io.File;
import java.io.Serializable;

/**
 * One video wallpaper. Its downloaded files are named from the uuid, all in one folder on
 * external storage.
 */
public class VwBean implements Serializable {
	private String uuid;
	private String name;
	private String coverURL;
	private String linkMp4;
	private String previewMp4;

	public VwBean(String uuid, String name, String coverURL, String linkMp4, String previewMp4) {
		this.uuid = uuid;
		this.name = name;
		this.coverURL = coverURL;
		this.linkMp4 = linkMp4;
		this.previewMp4 = previewMp4;
	}

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public String getCoverURL() {
		return coverURL;
	}

	public String getLinkMp4() {
		return linkMp4;
	}

	public String getPreviewMp4() {
		return previewMp4;
	}

	/**
	 * Creates the folder on every call; the result of mkdirs is ignored, so a folder that already
	 * exists is fine.
	 */
	private static File getDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "ixdetro/videowp");
		dir.mkdirs();
		return dir;
	}

	/**
	 * For uuid abc the four files are abc.mp4, abc.mp4.tmp, abc_preview.mp4 and
	 * abc_preview.mp4.tmp, all in one folder.
	 */
	public File getMp4File() {
		return new File(getDir(), uuid + ".mp4");
	}

	public File getMp4TempFile() {
		return new File(getDir(), uuid + ".mp4.tmp");
	}

	public File getPreviewMp4File() {
		return new File(getDir(), uuid + "_preview.mp4");
	}

	public File getPreviewMp4TempFile() {
		return new File(getDir(), uuid + "_preview.mp4.tmp");
	}

	/**
	 * 保存到数据库
	 */
	public boolean save() {
		// Saving the same uuid again replaces its row; false means the insert failed.
		return DBUtil.save(this);
	}
}
