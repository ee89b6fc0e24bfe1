/*
 * Converts a .doc file into one HTML page using Apache POI's HWPF. Each paragraph outside a table
 * becomes a p element. The first paragraph of a table triggers writing the whole table. Each
 * picture is saved to TMPDIR and referenced from an img tag by file name alone. Text runs pass
 * through textOf, which drops field codes and control characters and HTML-escapes the rest.
 * fieldStack lives on the instance, so an open field carries across runs and paragraphs. The page
 * is built in memory and written in one step at the end.
 */
package com.jalbero.mobileplatform.viewer;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.model.PicturesTable;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.Table;
import org.apache.poi.hwpf.usermodel.TableCell;
import org.apache.poi.hwpf.usermodel.TableRow;

/**
 * 读取Word 97-2003(.doc), 转换成html写到ViewerConstant的html文件
 * 段落、表格、加粗/斜体和嵌入图片; 图片宽度不超过maxWidth
 * */
public class ReadDoc {
	
	private String filePath;
	private int maxWidth;
	private PicturesTable picturesTable;
	private int pictureIndex = 0;
	// 图片文件名带上开始时间, WebView不会拿到上一个文档的同名图片
	private long startTime;
	// 域代码的嵌套: true 为域代码部分(不显示), false 为域结果部分(显示)
	private List<Boolean> fieldStack = new ArrayList<Boolean>();
	
	public ReadDoc(String filePath, int maxWidth) {
		this.filePath = filePath;
		this.maxWidth = maxWidth;
		this.startTime = System.currentTimeMillis();
	}
	
	/**
	 * 转换, 成功返回true; 打不开(如加密或不是doc格式)或写文件失败返回false
	 */
	public boolean convernt() {
		try {
			ViewerConstant.makeFile();//创建目录
			String htmlPath = ViewerConstant.getHtmlUrl().substring(5); //获取html路径 去掉file:前缀
			
			InputStream is = new FileInputStream(filePath);
			HWPFDocument document;
			try {
				document = new HWPFDocument(is);
			} finally {
				// The stream is closed right after the document is constructed, even if parsing
				// throws.
				is.close();
			}
			picturesTable = document.getPicturesTable();
			Range range = document.getRange();
			
			StringBuffer sb = new StringBuffer();
			sb.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body>");
			int count = range.numParagraphs();
			for (int i = 0; i < count; i++) {
				Paragraph p = range.getParagraph(i);
				if (p.isInTable()) {
					// 表格从它的第一个段落开始, 写完后跳过表格的全部段落
					Table table = range.getTable(p);
					writeTable(sb, table);
					// Skips the table's remaining paragraphs, and the loop's own i++ passes the
					// last one. Example: a 6-paragraph table starting at i=3 sets i to 8, and the
					// next pass resumes at 9.
					i += table.numParagraphs() - 1;
				} else {
					writeParagraph(sb, p);
				}
			}
			sb.append("</body></html>");
			
			FileOutputStream output = new FileOutputStream(htmlPath);
			output.write(sb.toString().getBytes("UTF-8"));
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 表格: 所有行单元格的左边界合起来作为列, 跨几列就写几个colspan
	 */
	private void writeTable(StringBuffer sb, Table table) {
		// The TreeSet sorts and deduplicates left edges into ordered column boundaries. Example:
		// rows with edges {0,1000,3000} and {0,3000} give columns [0,1000,3000]. In the second
		// row, the first cell spans indexes 0 to 2 for colspan 2, and the last cell spans to size
		// 3 for colspan 1.
		TreeSet<Integer> edges = new TreeSet<Integer>();
		for (int r = 0; r < table.numRows(); r++) {
			TableRow row = table.getRow(r);
			for (int c = 0; c < row.numCells(); c++) {
				edges.add(row.getCell(c).getLeftEdge());
			}
		}
		List<Integer> columns = new ArrayList<Integer>(edges);
		
		sb.append("<table style=\"border-collapse:collapse\" border=1 bordercolor=\"black\" align=\"center\">");
		for (int r = 0; r < table.numRows(); r++) {
			TableRow row = table.getRow(r);
			sb.append("<tr>");
			int cells = row.numCells();
			for (int c = 0; c < cells; c++) {
				TableCell cell = row.getCell(c);
				int start = columns.indexOf(cell.getLeftEdge());
				// 最后一个单元格占到最后一列
				int end = c < cells - 1 ? columns.indexOf(row.getCell(c + 1).getLeftEdge()) : columns.size();
				int colspan = end - start > 1 ? end - start : 1;
				sb.append("<td valign=\"middle\" colspan=" + colspan + ">");
				for (int k = 0; k < cell.numParagraphs(); k++) {
					writeParagraph(sb, cell.getParagraph(k));
				}
				sb.append("</td>");
			}
			sb.append("</tr>");
		}
		sb.append("</table>");
	}
	
	/**
	 * 段落: 对齐方式, 每段文字按加粗/斜体输出, 图片另存后用img引用
	 */
	private void writeParagraph(StringBuffer sb, Paragraph p) {
		int justification = p.getJustification();
		if (justification == 1) {
			sb.append("<p align=\"center\">");
		} else if (justification == 2) {
			sb.append("<p align=\"right\">");
		} else {
			sb.append("<p>");
		}
		// This is the length just after the opening tag; if nothing is appended past it, the
		// paragraph gets &nbsp;.
		int length = sb.length();
		for (int i = 0; i < p.numCharacterRuns(); i++) {
			CharacterRun run = p.getCharacterRun(i);
			// Picture runs are written only as img tags, never as text. A picture that fails to
			// extract drops the run.
			if (picturesTable.hasPicture(run)) {
				try {
					writePicture(sb, picturesTable.extractPicture(run, true));
				} catch (Exception e) {
					// 图片读不出来时跳过这张图片
					e.printStackTrace();
				}
				continue;
			}
			String html = textOf(run.text());
			if (html.length() == 0) {
				continue;
			}
			if (run.isBold()) {
				html = "<b>" + html + "</b>";
			}
			if (run.isItalic()) {
				html = "<i>" + html + "</i>";
			}
			sb.append(html);
		}
		// 空段落保留一行空白
		if (sb.length() == length) {
			sb.append("&nbsp;");
		}
		sb.append("</p>");
	}
	
	/**
	 * 去掉doc里的控制字符和域代码, 转义成html
	 */
	private String textOf(String text) {
		StringBuffer out = new StringBuffer();
		StringBuffer plain = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			// One entry per open field: 0x13 pushes true, 0x14 switches the innermost entry to its
			// result, and 0x15 pops. Text stays hidden while any open field is still in its code
			// part, which also hides a result nested inside a code.
			if (ch == 0x13) {//域开始
				fieldStack.add(true);
			} else if (ch == 0x14) {//域分隔, 之后是域结果
				if (!fieldStack.isEmpty()) {
					fieldStack.set(fieldStack.size() - 1, false);
				}
			} else if (ch == 0x15) {//域结束
				if (!fieldStack.isEmpty()) {
					fieldStack.remove(fieldStack.size() - 1);
				}
			} else if (fieldStack.contains(true)) {
				// 域代码不显示
			} else if (ch == 0x0b) {//换行
				// Pending plain text is escaped and flushed before markup is added, so the br and
				// &nbsp; tags themselves are not escaped.
				out.append(TextUtils.htmlEncode(plain.toString()));
				plain.setLength(0);
				out.append("<br/>");
			} else if (ch == '\t') {
				out.append(TextUtils.htmlEncode(plain.toString()));
				plain.setLength(0);
				out.append("&nbsp;&nbsp;&nbsp;&nbsp;");
			} else if (ch == 0x1e) {//不间断连字符
				plain.append('-');
			} else if (ch >= 0x20) {
				plain.append(ch);
			}
		}
		out.append(TextUtils.htmlEncode(plain.toString()));
		return out.toString();
	}
	
	/**
	 * 图片写到临时目录, 显示大小取文档里的大小(缇, 15缇为1像素), 宽度超过maxWidth时等比缩小
	 */
	private void writePicture(StringBuffer sb, Picture picture) throws Exception {
		// Names run startTime_0, startTime_1 and so on, with the extension POI suggests.
		String name = startTime + "_" + pictureIndex + "." + picture.suggestFileExtension();
		pictureIndex++;
		FileOutputStream output = new FileOutputStream(ViewerConstant.TMPDIR + File.separator + name);
		output.write(picture.getContent());
		output.close();
		
		// The goal size is in twips, and the scaling factors are divided by 1000. Example: 2880
		// twips at factor 1000 gives 192 px. When that yields no size, the picture's own width and
		// height are used instead. A picture wider than maxWidth keeps its aspect ratio; for
		// example, 800x600 with maxWidth 400 becomes 400x300.
		double width = picture.getDxaGoal() * picture.getHorizontalScalingFactor() / 1000.0 / 15;
		double height = picture.getDyaGoal() * picture.getVerticalScalingFactor() / 1000.0 / 15;
		if (width <= 0 || height <= 0) {
			width = picture.getWidth();
			height = picture.getHeight();
		}
		if (width > maxWidth) {
			height = height * maxWidth / width;
			width = maxWidth;
		}
		sb.append("<img src=\"" + name + "\"");
		if (width > 0 && height > 0) {
			sb.append(" width=\"" + (int) width + "\" height=\"" + (int) height + "\"");
		}
		sb.append("/>");
	}
	
}
