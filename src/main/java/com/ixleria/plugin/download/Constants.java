/*
 * Shared constants: a debug tag string and the index positions for the x and y vertex values.
 */
package com.ixleria.plugin.download;

public interface Constants {
	String DEBUGTAG = "AndEngine";
	
	int VERTEX_INDEX_X = 0;
	int VERTEX_INDEX_Y = 1;
}
