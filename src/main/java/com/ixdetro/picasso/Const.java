/*
 * Holds app-wide switches; HAS_AD is mutable and starts true.
 */
package com.ixdetro.picasso;

public class Const {

	public static class PARAMS {
		public static boolean HAS_AD = true;
	}
}
