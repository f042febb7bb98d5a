/*
 * A plain mutable holder for a font size, font colour, width and top padding.
 */
package com.torroro.ads;

public class TextInfo {

	public int fontSize;
	public int fontColor;
	public int width;
	public int paddingTop;
	
}
