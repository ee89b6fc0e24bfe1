package com.jalbero.mobileplatform.viewer;

import android.util.Xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//读取一个xlsx文件
public class XlsxSheetReader {
	private String	filePath;	//文件路径
	private ArrayList<String>	cells	= new ArrayList<String>();
	private int	columnIndex	= 0;//列
	public int	rowCount	= 0;	//行
	//默认列宽
	public int[]	columnWidths	= new int[40];
	
	/**
	 * Every one of the 40 column widths starts at 9 characters. A width only ever grows, to the
	 * longest value seen in that column.
	 */
	public XlsxSheetReader(String path){
		for(int i = 0; i<40; i++)
		{
			columnWidths[i] = 9;
		}
		filePath = path;
	}
	
	/**
	 * Cells are appended in row order, and each finished row is padded to at least 26 entries. On
	 * a zip, IO or XML error the stack trace is printed, and the cells read so far are still
	 * returned.
	 */
	public ArrayList<String> readCells(){
		try
		{
			String value = null;
			String valueOfCell = "";
			List<String> sharedStrings = new ArrayList<String>();//字符串集合
			try
			{
				ZipFile xlsxFile = new ZipFile(new File(filePath));//读入xlsx文件
				//解析sharedString
				ZipEntry sharedStringXML = xlsxFile.getEntry("xl/sharedStrings.xml");//对应xlsx文件中的'/xl/sharedstring/xml'
				// A workbook that holds no text has no shared-strings part.
				if(sharedStringXML != null)
				{
					InputStream inputStream = xlsxFile.getInputStream(sharedStringXML);
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(inputStream, "utf-8");
					int eventType = parser.getEventType();

					while(eventType != XmlPullParser.END_DOCUMENT)
					{
						switch(eventType)
						{
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							// Each <si> is stored in document order with its <t> runs joined, so a
							// shared-string index found in a <v> is a position in this list.
							if(parser.getName().equalsIgnoreCase("si"))
							{
								sharedStrings.add("");
							}
							else if(parser.getName().equalsIgnoreCase("t") && !sharedStrings.isEmpty())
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

				//解析sheet1部分
				ZipEntry sheetXML = xlsxFile.getEntry("xl/worksheets/sheet1.xml");
				InputStream inputStreamSheet = xlsxFile.getInputStream(sheetXML);
				XmlPullParser pullParserSheet = Xml.newPullParser();
				pullParserSheet.setInput(inputStreamSheet, "utf-8");
				int eventTypeSheet = pullParserSheet.getEventType();
				boolean isString = false;
				while(eventTypeSheet != XmlPullParser.END_DOCUMENT)
				{
					switch(eventTypeSheet)
					{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tag = pullParserSheet.getName();
						if(tag.equalsIgnoreCase("row"))
						{
						}
						else if(tag.equalsIgnoreCase("c"))
						{
							// The cell's reference places it ("C5" gives 3, "AA1" gives 27): the
							// columns that a sparse row skips get empty entries.
							String cellName = pullParserSheet.getAttributeValue(null, "r");
							if(cellName != null)
							{
								cellName = cellName.toUpperCase();
								int cellIndex = cellName.charAt(0) - 'A' + 1;
								if(cellName.charAt(1) >= 'A' && cellName.charAt(1) <= 'Z')
								{
									cellIndex = cellIndex * 26 + cellName.charAt(1) - 'A' + 1;
								}
								while(columnIndex < cellIndex - 1)
								{
									cells.add("");
									columnIndex++;
								}
							}
							String t = pullParserSheet.getAttributeValue(null, "t");
							if("s".equals(t))
							{
								isString = true;
							}
							else
							{
								// A cell that is not a shared string first gets a one-space entry and
								// advances the column; a value read later takes that entry's place.
								cells.add(" ");
								columnIndex++;
								isString = false;
							}
						}
						else if(tag.equalsIgnoreCase("v"))
						{
							value = pullParserSheet.nextText();
							if(value != null)
							{
								//字符串类型的数据在sharedStrings里面
								if(isString)
								{
									valueOfCell =
									        sharedStrings.get(Integer.parseInt(value));
								}
								else
								{
									valueOfCell = value;
									cells.remove(cells.size() - 1);
									columnIndex--;
								}

								// The width is measured in characters. For example, a 12-character
								// value in a column of width 9 raises it to 12. Only the first 40
								// columns have a width.
								if(columnIndex < columnWidths.length && valueOfCell.length() > columnWidths[columnIndex])
								{
									columnWidths[columnIndex] = valueOfCell.length();
								}
								cells.add(valueOfCell);
								columnIndex++;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if(pullParserSheet.getName().equalsIgnoreCase("row"))
						{
							// value stays null until the first <v> is read. Rows that end before
							// that point are neither padded nor counted.
							if(value != null)
							{
								// Rows shorter than 26 entries are padded with empty strings.
								// Longer rows are left as they are.
								while(columnIndex < 26)
								{
									cells.add("");
									columnIndex++;
								}
								columnIndex = 0;
								rowCount++;
							}
						}
						break;
					}
					eventTypeSheet = pullParserSheet.next();
				}
			}
			catch(ZipException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			catch(XmlPullParserException e)
			{
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			System.out.println("readAndWrite Exception");
		}
		return cells;
	}
	
}
