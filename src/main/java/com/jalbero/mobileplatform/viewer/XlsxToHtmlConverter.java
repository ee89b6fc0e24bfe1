/*
 * Turns an .xlsx workbook into one HTML page written to the viewer cache's HTML file. The ZIP is
 * read in three passes with pull parsers: workbook.xml for the sheet names, sharedStrings.xml for
 * the text table, then one worksheet per name, each written as a table. With more than one sheet,
 * a bar of clickable names and a script let the user switch sheets. The page is built in memory
 * and written once at the end. Any exception returns false, and the finally block closes both the
 * output stream and the ZIP.
 */
package com.jalbero.mobileplatform.viewer;

import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//对xlsx进行转化,包含多个sheet的转化
//类不需要进行实例化,所有方法都是静态
public class XlsxToHtmlConverter {	
	
	public XlsxToHtmlConverter(){
		
	}
	
	public static boolean convertToHtml(String path){
		//输出
		FileOutputStream outputStream = null;
		//写入
		StringBuffer html = new StringBuffer();
		//初始化html
		html.append("<html xmlns:v=\"urn:schemas-microsoft-com:vml\" xmlns:o=\"urn:schemas-microsoft-com:office:office\" ");
		html.append("xmlns:x=\"urn:schemas-microsoft-com:office:excel\" xmlns=\"http://www.w3.org/TR/REC-html40\">");
		html.append("<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/><meta name=\"ProgId\" content=\"Excel.Sheet\"/>");
		html.append("<meta name=\"Generator\" content=\"WPS Office ET\"/>");
		
		ViewerCache.prepareFiles();
		// ViewerCache must prepare the files first; substring(5) removes the leading "file:" of
		// the URL and leaves a file-system path.
		String outHtmlFile = ViewerCache.getOutputUrl().substring(5);
		
		// Used only when a sheet has no dimension element. Because it is declared outside the
		// sheet loop, a sheet without one keeps the previous sheet's count; columnIndex and
		// cellValue also carry over between sheets.
		int columnCount=26;//列数,默认为26个字母.
		int columnIndex = 0;
        String cellValue = null;
		List<String> sheetNames = new ArrayList<String>();//sheet名称集合
		List<String> sharedStrings = new ArrayList<String>();//字符串集合
		ZipFile xlsxFile = null;
		try
		{	//建立输出流
			outputStream = new FileOutputStream(outHtmlFile);		
			xlsxFile = new ZipFile(new File(path));
			//解析sheetnames
			ZipEntry workbookXML = xlsxFile.getEntry("xl/workbook.xml");
			if(workbookXML!=null){		
				InputStream inputStream = xlsxFile.getInputStream(workbookXML);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(inputStream,"utf-8");
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT)
				{
					switch (event)
					{
					case XmlPullParser.START_DOCUMENT:
						break;       
					case XmlPullParser.START_TAG:
						// Each sheet element adds one name in workbook order, and that order
						// decides which worksheet file each table reads; a sheet without a name is
						// labelled "sheet".
						if(parser.getName().equalsIgnoreCase("sheet")){
							String sheetName = parser.getAttributeValue(null,"name");
							if(sheetName!=null){
								sheetNames.add(sheetName);
							}
							else{
								sheetNames.add("sheet");
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;    
					}
					event = parser.next();
				}
			}
			
			//解析sharedStrings
			ZipEntry stringXML = xlsxFile.getEntry("xl/sharedStrings.xml");
			if(stringXML!=null){
				InputStream inputStream = xlsxFile.getInputStream(stringXML);
				XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
				parser.setInput(inputStream, "utf-8");             //设置输入流 并指明编码方式

				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					switch (eventType)
					{
					case XmlPullParser.START_DOCUMENT:
						break;       
					case XmlPullParser.START_TAG:
						// Each si element starts one entry and its t runs are appended to it, so
						// the number stored in a shared-string cell is a position in this list; a
						// t seen before any si is skipped.
						if (parser.getName().equalsIgnoreCase("si"))
						{
							// Shared strings are indexed by the order of their <si> elements.
							sharedStrings.add("");
						}
						else if (parser.getName().equalsIgnoreCase("t") && !sharedStrings.isEmpty())
						{
							int last = sharedStrings.size() - 1;
							sharedStrings.set(last, sharedStrings.get(last) + parser.nextText());
						}
						break;

					case XmlPullParser.END_TAG:
						break;        
					}
					eventType = parser.next();
				}
			}
			int sheetNumber=sheetNames.size();
			
			//如果有多个sheet.添加sheet选择页面
			if(sheetNumber>1){
				// hideAll sets every table_i div to display none; clicking a name calls it and
				// then shows that sheet's div, so only one table is visible. Names are
				// HTML-escaped before output.
				html.append("<head><script language=\"javascript\"> function hideAll(){");
				for(int i = 0; i < sheetNumber; i++){
					html.append("document.getElementById('table_");
					html.append(i);
					html.append("').style.display='none';");
				}
				html.append("}</script></head><body>");
				html.append("| ");
				for(int i = 0; i < sheetNumber; i++){
					html.append("<span onclick=\"hideAll();document.getElementById('table_");
					html.append(i);
					html.append("').style.display='block';\"><font color=0000ff>");
					html.append(TextUtils.htmlEncode(sheetNames.get(i)));
					html.append("</font></span> | ");
				}
			}
			else{
				html.append("<body>");
			}

			//读取每个sheet的信息
			boolean isString = false;
			for(int k=0;k<sheetNumber;k++ ){
				
				// Only the first sheet's div starts visible; the others stay hidden until their
				// name is clicked.
				if(k==0){
					html.append("<div id=\"table_");
					html.append(k);
					html.append("\">");
				}else{
					html.append("<div style=\"display:none\" id=\"table_");
					html.append(k);
					html.append("\">");
				}
				
				html.append("<div style=\"text-align:center;margin:0 auto;\"><font color=0000ff>Sheet:");
				html.append(TextUtils.htmlEncode(sheetNames.get(k)));
				html.append("</font></div>");
				
				//每个sheet 作为一个table
				html.append("<table style=\"border-collapse:collapse\" border=1 bordercolor=\"black\" align=\"center\">");
				// The k-th name is read from worksheets/sheet(k+1).xml, so names and tables are
				// paired by file number.
				ZipEntry sheetXML = xlsxFile.getEntry("xl/worksheets/sheet"+(k+1)+".xml");
				InputStream sheetInputStream = xlsxFile.getInputStream(sheetXML);
				XmlPullParser sheetPullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
				sheetPullParser.setInput(sheetInputStream, "utf-8");             //设置输入流 并指明编码方式
	
				int eventType_Sheet = sheetPullParser.getEventType();
	
				while (eventType_Sheet != XmlPullParser.END_DOCUMENT)
				{
					switch (eventType_Sheet)
					{
					case XmlPullParser.START_DOCUMENT:
						break;
						
					case XmlPullParser.START_TAG:
						String tag = sheetPullParser.getName();
						// exml demo
						//<dimension ref="A1:H6"/>
						if(tag.equalsIgnoreCase("dimension"))
						{
							String dimension = sheetPullParser.getAttributeValue(null, "ref");
							// The column count comes from the letters after the colon, with A as
							// 1: ref "A1:H6" gives 'H' - 64 = 8, and "A1:AB9" gives 1 * 26 + 2 =
							// 28. Only one or two letters are read.
							if(dimension!=null){
								dimension = dimension.toUpperCase();
								/*ref="B2:K2"*/
								int separatorIndex = dimension.indexOf(":");
								//获取结束位置的第1个字符,与'A'比较,算出列数
								columnCount = ((int)(dimension.charAt(separatorIndex+1))) - 64;
								//判断是否为2个字母表示
								if(dimension.charAt(separatorIndex+2) >= 'A' && dimension.charAt(separatorIndex+2) <= 'Z'){
									columnCount = columnCount * 26 + ((int)(dimension.charAt(separatorIndex+2))) - 64;
								}
							}
						}
						
						if(tag.equalsIgnoreCase("row"))
						{
							html.append("<tr>");
						}
						else if (tag.equalsIgnoreCase("c"))
						{
							String t = sheetPullParser.getAttributeValue(null, "t");
							//如果t为s,说明是共享字符串
							if("s".equals(t)){
								isString = true;
							}
							else{
								isString = false;
							}
							
							//cell name 不为空
							String cellName = sheetPullParser.getAttributeValue(null,"r");
							if(cellName!=null){
								cellName = cellName.toUpperCase();
								// The cell's column is found the same way ("C5" gives 3). Empty td
								// cells fill any columns the row skipped, and columnIndex then
								// equals the count of cells in the row once this one is written.
								int cellIndex = ((int)cellName.charAt(0)) - 64;
								//判断是否为2个字母表示
								if(cellName.charAt(1) >= 'A' && cellName.charAt(1) <= 'Z'){
									cellIndex = cellIndex * 26 + ((int)cellName.charAt(1)) - 64;
								}
								//某一列为空表格
								while(columnIndex < cellIndex - 1){
									html.append("<td></td>");//补全空td元素.行也是一样
									columnIndex++;
								}
								columnIndex = cellIndex;								
							}
						}
						else if(tag.equalsIgnoreCase("v"))
						{
							// Only cells with a v element produce a td. For a shared-string cell
							// the text is an index, so it is replaced by the shared string at that
							// position.
							cellValue = sheetPullParser.nextText();
							if(cellValue!=null){
								//字符串类型的数据在sharedStrings里面
								if(isString){
									cellValue = sharedStrings.get(Integer.parseInt(cellValue));							
								}
								html.append("<td>");
								html.append(TextUtils.htmlEncode(cellValue));
								html.append("</td>");
							}
						}
						break;
						
					case XmlPullParser.END_TAG:
						if(sheetPullParser.getName().equalsIgnoreCase("row"))
						{//当写到一行的时候
							// cellValue stays non-null after the first value anywhere, so later rows are
							// always padded to columnCount and closed.
							if(cellValue!=null){//不是空行
								//单元格数不够
								while(columnIndex < columnCount){
									// Example: with columnCount 8 and a row whose last cell is in
									// column 5, three empty cells are added before the row closes.
									html.append("<td></td>");//补全空td元素
									columnIndex++;
								}
								// Resetting to 0 lets the next row's padding count from the left
								// edge again.
								columnIndex = 0;
								html.append("</tr>");
							}
							
						}					
						break;
						
					}
					eventType_Sheet = sheetPullParser.next();
				}
				
				html.append("</table>");
				html.append("</div>");
			}
			
			html.append("</body></html>");
			//写入内容
			outputStream.write(html.toString().getBytes());
			outputStream.close();
			// The page is written once, just above, so an exception before that point leaves none
			// of it in the file and returns false.
			return true;
		}
		catch (ZipException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			// Each close has its own try, so a failing stream close still lets the ZIP close.
			try {
				if(outputStream!=null) outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(xlsxFile!=null) xlsxFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
