/*
 * Converts a .docx file to one HTML page in a single pass started by the constructor. The
 * relationship list is read first so picture ids can be resolved. Then word/document.xml is
 * streamed with a pull parser, and each element of interest becomes HTML appended to one buffer.
 * Alignment and column spans arrive after their opening tags are already written, so the offsets
 * of open paragraphs and cells are kept on stacks and the attributes are inserted back into those
 * tags. Pictures are copied out of the zip as they are met.
 */
package com.jalbero.mobileplatform.viewer;

import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;

/**
 * 读取Word 2007(.docx), 构造时即转换成html写到ViewerConstant的html文件
 * docx是zip包, 正文在word/document.xml: w:p 段落, w:r/w:t 文字, w:tbl 表格, 图片在word/media
 * 出错时只打印异常, 已写出的html保持原样
 * */
public class ReadDocx {
	
	private String filePath;
	private int maxWidth;
	/**
	 * Stays open for the whole parse, because writePicture reads pictures through it while
	 * document.xml is still being read.
	 */
	private ZipFile zipFile;
	// 图片引用: 关系id -> zip里的路径
	private Map<String, String> relationships = new HashMap<String, String>();
	private int pictureIndex = 0;
	// 图片文件名带上开始时间, WebView不会拿到上一个文档的同名图片
	private long startTime;
	
	public ReadDocx(String filePath, int maxWidth) {
		this.filePath = filePath;
		this.maxWidth = maxWidth;
		this.startTime = System.currentTimeMillis();
		convernt();
	}
	
	private boolean convernt() {
		StringBuffer sb = new StringBuffer();
		sb.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body>");
		try {
			ViewerConstant.makeFile();//创建目录
			// Drops the five characters of the "file:" prefix, leaving a plain file system path.
			String htmlPath = ViewerConstant.getHtmlUrl().substring(5); //获取html路径 去掉file:前缀
			
			zipFile = new ZipFile(new File(filePath));
			// Must run before document.xml is parsed, since every picture lookup in writePicture
			// goes through the map it fills.
			readRelationships();
			
			ZipEntry documentXml = zipFile.getEntry("word/document.xml");
			InputStream is = zipFile.getInputStream(documentXml);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			
			// 段落、单元格开始标签在sb里的位置, 对齐、跨列在读到时插到开始标签里
			List<Integer> paragraphs = new ArrayList<Integer>();
			List<Integer> cells = new ArrayList<Integer>();
			// w:jc and w:tab inside pPr describe the paragraph rather than text, and w:b or w:i in
			// pPr's own rPr are ignored, so these flags gate those branches.
			boolean inPPr = false;
			boolean inRPr = false;
			boolean bold = false;
			boolean italic = false;
			// 图片的显示大小(EMU, 9525 EMU为1像素), 在wp:extent读到, 之后的a:blip使用
			long cx = 0;
			long cy = 0;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = localName(parser.getName());
					// skip consumes the element through its own end tag, so nothing inside it
					// reaches the stacks and its end tag never reaches the END_TAG branch.
					if (name.equals("Fallback") || name.equals("rPrChange") || name.equals("pPrChange")) {
						// 兼容内容(mc:Fallback)和修订前的格式不显示
						skip(parser);
					} else if (name.equals("p")) {
						paragraphs.add(sb.length());
						sb.append("<p>");
					} else if (name.equals("pPr")) {
						inPPr = true;
					} else if (name.equals("rPr")) {
						inRPr = true;
					} else if (name.equals("jc") && inPPr && !paragraphs.isEmpty()) {
						String val = attr(parser, "val");
						// Adding 2 lands right after "<p"; an insertion moves only text after its
						// point, so offsets recorded earlier stay valid. Other values keep the
						// default alignment.
						int start = paragraphs.get(paragraphs.size() - 1) + 2;
						if ("center".equals(val)) {
							sb.insert(start, " align=\"center\"");
						} else if ("right".equals(val) || "end".equals(val)) {
							sb.insert(start, " align=\"right\"");
						}
					} else if (name.equals("r")) {
						bold = false;
						italic = false;
					} else if (name.equals("b") && inRPr && !inPPr) {
						bold = isOn(attr(parser, "val"));
					} else if (name.equals("i") && inRPr && !inPPr) {
						italic = isOn(attr(parser, "val"));
					} else if (name.equals("t")) {
						// nextText reads up to the end tag of w:t; the text is escaped once, then
						// wrapped, with italic outside bold when both are set.
						String html = TextUtils.htmlEncode(parser.nextText());
						if (bold) {
							html = "<b>" + html + "</b>";
						}
						if (italic) {
							html = "<i>" + html + "</i>";
						}
						sb.append(html);
					} else if (name.equals("tab") && !inPPr) {
						sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
					} else if (name.equals("br") || name.equals("cr")) {
						sb.append("<br/>");
					} else if (name.equals("tbl")) {
						sb.append("<table style=\"border-collapse:collapse\" border=1 bordercolor=\"black\" align=\"center\">");
					} else if (name.equals("tr")) {
						sb.append("<tr>");
					} else if (name.equals("tc")) {
						cells.add(sb.length());
						sb.append("<td valign=\"middle\">");
					} else if (name.equals("gridSpan") && !cells.isEmpty()) {
						// Adding 3 lands right after "<td"; a missing w:val becomes the text
						// "null" through String.valueOf.
						sb.insert(cells.get(cells.size() - 1) + 3, " colspan=\"" + TextUtils.htmlEncode(String.valueOf(attr(parser, "val"))) + "\"");
					} else if (name.equals("extent")) {
						// A missing or unparsable size becomes 0, which sends the picture down the
						// max-width branch.
						cx = parseLong(attr(parser, "cx"));
						cy = parseLong(attr(parser, "cy"));
					} else if (name.equals("blip")) {
						// EMU to pixels by integer division, e.g. cx 1905000 gives 200; the reset
						// keeps this size from reaching a later picture.
						writePicture(sb, attr(parser, "embed"), cx / 9525, cy / 9525);
						cx = 0;
						cy = 0;
					} else if (name.equals("imagedata")) {
						writePicture(sb, attr(parser, "id"), 0, 0);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String name = localName(parser.getName());
					if (name.equals("p") && !paragraphs.isEmpty()) {
						int start = paragraphs.remove(paragraphs.size() - 1);
						// 空段落保留一行空白
						if (sb.indexOf(">", start) == sb.length() - 1) {
							sb.append("&nbsp;");
						}
						sb.append("</p>");
					} else if (name.equals("pPr")) {
						inPPr = false;
					} else if (name.equals("rPr")) {
						inRPr = false;
					} else if (name.equals("tbl")) {
						sb.append("</table>");
					} else if (name.equals("tr")) {
						sb.append("</tr>");
					} else if (name.equals("tc") && !cells.isEmpty()) {
						cells.remove(cells.size() - 1);
						sb.append("</td>");
					}
				}
				eventType = parser.next();
			}
			is.close();
			zipFile.close();
			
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
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	
	/**
	 * 读word/_rels/document.xml.rels, 记下每个关系id指向的文件(外部链接除外)
	 */
	private void readRelationships() throws Exception {
		// Without this part the map stays empty and every picture is skipped.
		ZipEntry relsXml = zipFile.getEntry("word/_rels/document.xml.rels");
		if (relsXml == null) {
			return;
		}
		InputStream is = zipFile.getInputStream(relsXml);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && localName(parser.getName()).equals("Relationship")) {
				String id = attr(parser, "Id");
				String target = attr(parser, "Target");
				// Example: "media/image1.png" maps to "word/media/image1.png", and
				// "/word/media/image1.png" maps to the same path.
				if (id != null && target != null && !"External".equals(attr(parser, "TargetMode"))) {
					// 目标相对于word目录, 以"/"开头的是相对于zip根目录
					relationships.put(id, target.startsWith("/") ? target.substring(1) : "word/" + target);
				}
			}
			eventType = parser.next();
		}
		is.close();
	}
	
	/**
	 * 图片写到临时目录并用img引用; 宽度超过maxWidth时等比缩小, 不知道大小时限制最大宽度
	 */
	private void writePicture(StringBuffer sb, String id, long width, long height) {
		String path = relationships.get(id);
		if (path == null) {
			return;
		}
		try {
			ZipEntry entry = zipFile.getEntry(path);
			if (entry == null) {
				return;
			}
			// For example, the first picture from "word/media/image1.png" becomes
			// "<startTime>_0.png". A path with no dot makes substring throw, and the catch skips
			// that picture.
			String name = startTime + "_" + pictureIndex + path.substring(path.lastIndexOf("."));
			pictureIndex++;
			InputStream is = zipFile.getInputStream(entry);
			FileOutputStream output = null;
			try {
				output = new FileOutputStream(ViewerConstant.TMPDIR + File.separator + name);
				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) != -1) {
					output.write(buf, 0, len);
				}
			} finally {
				if (output != null) {
					output.close();
				}
				is.close();
			}
			
			sb.append("<img src=\"" + name + "\"");
			if (width > 0 && height > 0) {
				// Scales proportionally, computing height before width is overwritten, e.g.
				// 800x600 with maxWidth 400 becomes 400x300.
				if (width > maxWidth) {
					height = height * maxWidth / width;
					width = maxWidth;
				}
				sb.append(" width=\"" + width + "\" height=\"" + height + "\"");
			} else {
				sb.append(" style=\"max-width:" + maxWidth + "px\"");
			}
			sb.append("/>");
		} catch (Exception e) {
			// 图片读不出来时跳过这张图片
			e.printStackTrace();
		}
	}
	
	/**
	 * 跳过当前元素及其全部子元素, 停在它的结束标签
	 */
	private void skip(XmlPullParser parser) throws Exception {
		// Entered on a start tag, hence depth 1; it returns on the matching end tag, or at the end
		// of a truncated document.
		int depth = 1;
		while (depth > 0) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				depth++;
			} else if (eventType == XmlPullParser.END_TAG) {
				depth--;
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				return;
			}
		}
	}
	
	// 去掉前缀, 如 "w:p" 为 "p"(解析器处理命名空间时本来就没有前缀)
	private static String localName(String name) {
		return name.substring(name.indexOf(':') + 1);
	}
	
	// 按去掉前缀的名字取属性值, 如 "val" 取 w:val
	private static String attr(XmlPullParser parser, String name) {
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			if (localName(parser.getAttributeName(i)).equals(name)) {
				return parser.getAttributeValue(i);
			}
		}
		return null;
	}
	
	// w:b、w:i 没有val或val不为0/false时为开
	private static boolean isOn(String val) {
		// A present element with no val counts as on, e.g. <w:b/>.
		return val == null || !(val.equals("0") || val.equals("false") || val.equals("off"));
	}
	
	private static long parseLong(String val) {
		try {
			return Long.parseLong(val);
		} catch (Exception e) {
			return 0;
		}
	}
	
}
