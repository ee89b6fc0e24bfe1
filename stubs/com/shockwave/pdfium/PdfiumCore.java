/*
 * Stand-in for PdfiumCore of the pdfium-android library (com.shockwave.pdfium), the native PDF
 * engine under the PDF view of android-pdf-viewer (com.github.barteksc.pdfviewer.PDFView). Its
 * native libraries can't load on these machines, so this replacement does the members the PDF
 * view calls with Apache PDFBox (Maven Central): open a document (with its password, if it has
 * one), count its pages, give a page's size in points and draw a page into a bitmap. It reads no
 * outline, links or document information: the table of contents and the links of a page are
 * empty, the meta data holds no values.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {
	public PdfiumCore(Context ctx) {
	}

	/** 打开文档；密码不对或损坏的文档抛出 IOException。文件描述符在关闭文档时关闭 */
	public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
		PdfDocument document = newDocument(new FileInputStream(fd.getFileDescriptor()).readAllBytes(), password);
		document.parcelFileDescriptor = fd;
		return document;
	}

	/** 从内存中的数据打开文档 */
	public PdfDocument newDocument(byte[] data, String password) throws IOException {
		PdfDocument document = new PdfDocument();
		document.document = Loader.loadPDF(data, password == null ? "" : password);
		document.renderer = new PDFRenderer(document.document);
		return document;
	}

	public int getPageCount(PdfDocument doc) {
		synchronized (doc) {
			return doc.document.getNumberOfPages();
		}
	}

	/** 页在渲染时才打开，这里只返回页号 */
	public long openPage(PdfDocument doc, int pageIndex) {
		return pageIndex;
	}

	/** 页面显示的大小，单位为点 (1/72 英寸)：裁剪框，按页面旋转 */
	public Size getPageSize(PdfDocument doc, int index) {
		synchronized (doc) {
			PDPage page = doc.document.getPage(index);
			PDRectangle box = page.getCropBox();
			if (page.getRotation() % 180 != 0) {
				return new Size((int) box.getHeight(), (int) box.getWidth());
			}
			return new Size((int) box.getWidth(), (int) box.getHeight());
		}
	}

	/**
	 * 把整页缩放到 drawSizeX x drawSizeY，左上角放在位图的 (startX, startY)；位图先涂白，注释总是画出
	 */
	public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
			int drawSizeX, int drawSizeY, boolean renderAnnot) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		try {
			graphics.setBackground(Color.WHITE);
			graphics.clearRect(0, 0, width, height);
			graphics.translate(startX, startY);
			synchronized (doc) {
				Size size = getPageSize(doc, pageIndex);
				doc.renderer.renderPageToGraphics(pageIndex, graphics,
						(float) drawSizeX / size.getWidth(), (float) drawSizeY / size.getHeight());
			}
		} catch (IOException e) {
			// 无法绘制的页留白
			e.printStackTrace();
		} finally {
			graphics.dispose();
		}
		bitmap.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
	}

	/** 不读目录 */
	public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
		return new ArrayList<PdfDocument.Bookmark>();
	}

	/** 不读链接 */
	public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
		return new ArrayList<PdfDocument.Link>();
	}

	/** 不读文档信息 */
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
			try {
				doc.document.close();
				if (doc.parcelFileDescriptor != null) {
					doc.parcelFileDescriptor.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
