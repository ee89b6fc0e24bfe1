/*
 * Stand-in for PdfiumCore of the pdfium-android library (com.shockwave.pdfium), the native PDF
 * engine under the PDF view of android-pdf-viewer (com.github.barteksc.pdfviewer.PDFView). Its
 * native libraries can't load on these machines, so this replacement does the members the PDF
 * view calls through the platform's own PDF renderer, android.graphics.pdf.PdfRenderer: open a
 * document, count its pages, give a page's size in points and render a page into a bitmap.
 * PdfRenderer reads no outline, links or document information: the table of contents and the
 * links of a page are empty, the meta data holds no values. It opens no password-protected
 * document (the password is not used; opening such a file fails with an IOException).
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {
	private final Context mContext;

	public PdfiumCore(Context ctx) {
		mContext = ctx;
	}

	/** 打开文档；加密或损坏的文档抛出 IOException */
	public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
		PdfDocument document = new PdfDocument();
		document.parcelFileDescriptor = fd;
		try {
			document.renderer = new PdfRenderer(fd);
		} catch (SecurityException e) {
			throw new IOException("文档有密码保护，无法打开", e);
		}
		return document;
	}

	/** 从内存中的数据打开文档：PdfRenderer 只读文件，先写入缓存目录 */
	public PdfDocument newDocument(byte[] data, String password) throws IOException {
		File file = File.createTempFile("pdfium", ".pdf", mContext.getCacheDir());
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		file.delete();
		return newDocument(fd, password);
	}

	public int getPageCount(PdfDocument doc) {
		synchronized (doc) {
			return doc.renderer.getPageCount();
		}
	}

	/** 页在渲染时才打开，这里只返回页号 */
	public long openPage(PdfDocument doc, int pageIndex) {
		return pageIndex;
	}

	/** 页面大小，单位为点 (1/72 英寸) */
	public Size getPageSize(PdfDocument doc, int index) {
		synchronized (doc) {
			PdfRenderer.Page page = doc.renderer.openPage(index);
			try {
				return new Size(page.getWidth(), page.getHeight());
			} finally {
				page.close();
			}
		}
	}

	/**
	 * 把整页缩放到 drawSizeX x drawSizeY，左上角放在位图的 (startX, startY)；位图先涂白
	 */
	public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
			int drawSizeX, int drawSizeY, boolean renderAnnot) {
		synchronized (doc) {
			PdfRenderer.Page page = doc.renderer.openPage(pageIndex);
			try {
				Matrix transform = new Matrix();
				transform.postScale((float) drawSizeX / page.getWidth(), (float) drawSizeY / page.getHeight());
				transform.postTranslate(startX, startY);
				// PdfRenderer 只渲染到 ARGB_8888 位图
				Bitmap target = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap
						: Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				target.eraseColor(Color.WHITE);
				page.render(target, null, transform, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				if (target != bitmap) {
					new Canvas(bitmap).drawBitmap(target, 0, 0, null);
					target.recycle();
				}
			} finally {
				page.close();
			}
		}
	}

	/** PdfRenderer 不读目录 */
	public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
		return new ArrayList<PdfDocument.Bookmark>();
	}

	/** PdfRenderer 不读链接 */
	public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
		return new ArrayList<PdfDocument.Link>();
	}

	/** PdfRenderer 不读文档信息 */
	public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
		return new PdfDocument.Meta();
	}

	/**
	 * 页面坐标 (点，原点在左下角) 换算为绘制区域内的坐标
	 */
	public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
			int rotate, RectF coords) {
		Size size = getPageSize(doc, pageIndex);
		float scaleX = (float) sizeX / size.getWidth();
		float scaleY = (float) sizeY / size.getHeight();
		return new RectF(startX + coords.left * scaleX, startY + (size.getHeight() - coords.top) * scaleY,
				startX + coords.right * scaleX, startY + (size.getHeight() - coords.bottom) * scaleY);
	}

	public void closeDocument(PdfDocument doc) {
		synchronized (doc) {
			doc.renderer.close();
			try {
				doc.parcelFileDescriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
