package com.ixdetro.picasso.model.bean.wallpaper.portrait;

/**
 * A wallpaper of the portrait list.
 */
public class PortraitWpBean {
	private static final MetaInfo sMetaInfo = new MetaInfo();

	/**
	 * How the portrait list lays out its cells.
	 */
	public static class MetaInfo {
		/** cell padding, dp */
		public int padding = 4;
		/** cell width / height */
		public float aspectRatio = 9 / 16f;
	}

	public static MetaInfo getMetaInfo() {
		return sMetaInfo;
	}
}
