/*
 * Stand-in for SizeF of the pdfium-android library (com.shockwave.pdfium.util): a page size in
 * fractional units, as the PDF view of android-pdf-viewer uses it.
 */
package com.shockwave.pdfium.util;

public class SizeF {
	private final float width;
	private final float height;

	public SizeF(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
