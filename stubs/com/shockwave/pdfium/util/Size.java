/*
 * Stand-in for Size of the pdfium-android library (com.shockwave.pdfium.util): a page size in
 * whole units, as the PDF view of android-pdf-viewer uses it.
 */
package com.shockwave.pdfium.util;

public class Size {
	private final int width;
	private final int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
