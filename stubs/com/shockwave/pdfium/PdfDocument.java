/*
 * Stand-in for PdfDocument of the pdfium-android library (com.shockwave.pdfium): an open
 * document of the PdfiumCore stand-in, held by Apache PDFBox, with the member
 * classes the PDF view of android-pdf-viewer names (meta data, outline entry, link).
 */
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {
	/**
	 * Holds a PDFBox document and its renderer, whereas the library's class holds native document
	 * pointers; PdfiumCore reads these fields and closes both.
	 */
	PDDocument document;
	PDFRenderer renderer;
	ParcelFileDescriptor parcelFileDescriptor;

	PdfDocument() {
	}

	/** 文档信息 */
	public static class Meta {
		String title;
		String author;
		String subject;
		String keywords;
		String creator;
		String producer;
		String creationDate;
		String modDate;

		public String getTitle() {
			return title;
		}

		public String getAuthor() {
			return author;
		}

		public String getSubject() {
			return subject;
		}

		public String getKeywords() {
			return keywords;
		}

		public String getCreator() {
			return creator;
		}

		public String getProducer() {
			return producer;
		}

		public String getCreationDate() {
			return creationDate;
		}

		public String getModDate() {
			return modDate;
		}
	}

	/** 目录项 */
	public static class Bookmark {
		private List<Bookmark> children = new ArrayList<Bookmark>();
		String title;
		long pageIdx;

		public List<Bookmark> getChildren() {
			return children;
		}

		public boolean hasChildren() {
			return !children.isEmpty();
		}

		public String getTitle() {
			return title;
		}

		public long getPageIdx() {
			return pageIdx;
		}
	}

	/** 页内链接：跳到文档的某页或打开一个地址 */
	public static class Link {
		private RectF bounds;
		private Integer destPageIdx;
		private String uri;

		public Link(RectF bounds, Integer destPageIdx, String uri) {
			this.bounds = bounds;
			this.destPageIdx = destPageIdx;
			this.uri = uri;
		}

		public Integer getDestPageIdx() {
			return destPageIdx;
		}

		public String getUri() {
			return uri;
		}

		public RectF getBounds() {
			return bounds;
		}
	}
}
