/*
 * Index constants 0 and 1 and a debug tag string, shared by any class that implements or names
 * this interface.
 */
package com.ixleria.plugins.download;

public interface Constants {
	//============================================================
	// Constants
	//============================================================

	public static final int VERTEX_INDEX_X = 0;
	public static final int VERTEX_INDEX_Y = 1;

	public static final String DEBUGTAG = "AndEngine";
}
