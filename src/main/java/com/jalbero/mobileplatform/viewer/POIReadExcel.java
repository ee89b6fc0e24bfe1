/*
 * Converts an Excel 2003 (HSSF) workbook file into one HTML page and writes it to the path given
 * by ViewerConstant. covert opens the file, builds the workbook and passes it to getExcelInfo,
 * which walks every sheet, row and cell to build the markup. For each sheet, getRowSpanColSpanMap
 * first indexes the merged regions; the cell loop then uses that index to emit rowspan/colspan or
 * to skip covered cells. Text is passed through escapeHtml before it is added.
 */
package com.jalbero.mobileplatform.viewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * 读取Excel 2003 
 * */
public class POIReadExcel {
	
	public boolean covert(String filePath){
		try {
			ViewerConstant.makeFile();//创建目录
			
			// The first five characters are dropped whatever they are, so the URL must carry that
			// prefix.
			String htmlPath = ViewerConstant.getHtmlUrl().substring(5); //获取html路径 去掉file:前缀
			POIReadExcel excel = new POIReadExcel();
			File file = new File(filePath);//实例化文件
			InputStream is = new FileInputStream(file);//输入流
			FileOutputStream output = null;
			try {
				POIFSFileSystem fs = new POIFSFileSystem(is);
				HSSFWorkbook workbook = new HSSFWorkbook(fs);
				output = new FileOutputStream(htmlPath);
				// getBytes uses the platform default charset, and the page declares none.
				output.write(excel.getExcelInfo(workbook).getBytes());//转换
			} finally {
				// The nested finally closes the input even if writing fails, and still closes the
				// output if closing the input throws.
				try {
					is.close();
				} finally {
					if (output != null) {
						output.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}catch(Throwable e){  
                e.printStackTrace();  
                return false;
		}
		return true;
		
	}
	
	public String getExcelInfo(HSSFWorkbook wb) throws Exception {
		Sheet sheet = null;
		StringBuffer extableBuffer = new StringBuffer();
		Map<String, String>[] rowSpanColSpanMap = null;//合并单元格用
		int sheetCount = wb.getNumberOfSheets();
		
		extableBuffer.append("<html>");
		
		// With several sheets, hideAll hides every table_N div and each sheet name in the tab bar
		// shows only its own div; the ids 0..sheetCount-1 match the divs made below.
		if(sheetCount > 1){
			extableBuffer.append("<head>");
			extableBuffer.append("<script language=\"javascript\"> function hideAll(){");
			for (int c = 0; c < sheetCount; c++) {
				extableBuffer.append("document.getElementById('table_");
				extableBuffer.append(c);
				extableBuffer.append("').style.display='none';");
			}
			extableBuffer.append("}");
			extableBuffer.append("</script>");
			extableBuffer.append("</head>");
			
			extableBuffer.append("<body>");
			extableBuffer.append("| ");
			for (int i = 0; i < sheetCount; i++) {
				extableBuffer.append("<span onclick=\"hideAll();document.getElementById('table_");
				extableBuffer.append(i);
				extableBuffer.append("').style.display='block';\"><font color=0000ff>");
				extableBuffer.append(escapeHtml(wb.getSheetName(i)));
				extableBuffer.append("</font></span> | ");
			}
		} else {
			extableBuffer.append("<body>");
		}
		
		for (int i = 0; i < sheetCount; i++) {
			sheet = wb.getSheetAt(i);
			int lastRow = sheet.getLastRowNum();//最后一行
			
			rowSpanColSpanMap = getRowSpanColSpanMap(sheet);
			
			int firstRow = sheet.getFirstRowNum();//第一行
			
			// Only the first sheet is visible at load; the rest start with display:none.
			if(i == 0){
				extableBuffer.append("<div id=\"table_");
				extableBuffer.append(i);
				extableBuffer.append("\">");
			} else {
				extableBuffer.append("<div style=\"display:none\" id=\"table_");
				extableBuffer.append(i);
				extableBuffer.append("\">");
			}
			
			extableBuffer.append("<div style=\"text-align:left;margin:0 auto;\"><font color=0000ff>");
			extableBuffer.append(escapeHtml(sheet.getSheetName()));
			extableBuffer.append("</font></div>");
			
			extableBuffer.append("<table style=\"border-collapse:collapse\" border=1 bordercolor=\"#D0D0D0\" align=\"left\">"); /* 外部表格开始 */
			// A missing row still yields a one-cell empty row, so the row count on the page
			// matches the sheet.
			for (int k = firstRow; k <= lastRow; k++) {                      //控制行数
				HSSFRow row = (HSSFRow) sheet.getRow(k);
				if (row == null) {
					extableBuffer.append("<tr><td > &nbsp;</td></tr>");
					
					continue;
				}
				
				extableBuffer.append("<tr>");
				int firstCell = 0;
				// POI returns one past the last cell index here, or -1 for a row with no cells, in
				// which case the loop does not run.
				int lastCell = row.getLastCellNum();
				
				// Starting at 0 rather than the first cell index keeps leading empty columns as
				// blank cells.
				for (int c = firstCell; c < lastCell; c++) {                   //控制列数
					HSSFCell cell = row.getCell(c);
					
					String stringValue = null;
					if (cell != null) {
						// This changes the cell type in the in-memory workbook, so numbers are
						// read back as their text form.
						cell.setCellType(CellType.STRING);	//统一转换成字符串
						
						stringValue = cell.getStringCellValue();//单元格里内容
					}
					
					// Example: a region covering rows 2-3 and columns 1-3 maps "2,1" to "3,3",
					// giving rowSpan 2 and colSpan 3; each entry is removed once used.
					if (rowSpanColSpanMap[0].containsKey(k + "," + c)) {       //判断是否为首合并单元格
						String pointString = rowSpanColSpanMap[0].get(k + "," + c);
						
						rowSpanColSpanMap[0].remove(k + "," + c);
						
						int bottomeRow = Integer.valueOf(pointString.split(",")[0]);
						int bottomeCol = Integer.valueOf(pointString.split(",")[1]);
						
						int rowSpan = bottomeRow - k + 1;//跨行
						int colSpan = bottomeCol - c + 1;//跨列
						
						extableBuffer.append("<td rowspan= '" + rowSpan + "' colspan= '"+ colSpan + "' ");//合并单元格的跨度
					} else if (rowSpanColSpanMap[1].containsKey(k + "," + c)) {//判断是否为其它合并单元格
						rowSpanColSpanMap[1].remove(k + "," + c);
						continue;
					} else {
						extableBuffer.append("<td ");
					}
					extableBuffer.append(">");
					
					// Blank or whitespace-only cells get a non-breaking space so the bordered cell
					// still renders.
					if (stringValue == null || "".equals(stringValue.trim()))
						extableBuffer.append(" &nbsp; ");
					else {// 将内容按顺序赋给对应的列对象
						// The escaping runs before this, so the "&" of the added "&nbsp;" is not
						// turned into "&amp;".
						String nbsp = String.valueOf((char) 160);             //解决\u00a0
						extableBuffer.append(escapeHtml(stringValue).replace(nbsp , "&nbsp;"));
					}
					extableBuffer.append("</td>");
				}
				extableBuffer.append("</tr>");
			}
			extableBuffer.append("</table></div>"); /* 外部表格结束 */
		}
		extableBuffer.append("</body></html>");
		
		return extableBuffer.toString();
	}
	
	/**
	 * 功能：转义HTML特殊字符
	 * @param str 原始文本
	 * @return 转义后的文本
	 */
	private String escapeHtml(String str){
		if(str == null){
			return null;
		}
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped again.
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	/**
	 * 功能：得到合并单元格情况
	 * @param sheet
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private Map<String, String>[] getRowSpanColSpanMap(Sheet sheet){
		// map0 maps each region's top-left "row,col" to its bottom-right "row,col"; map1 holds
		// every other cell inside a region.
		Map<String, String> map0 = new HashMap<String, String>();//单元格合并范围
		Map<String, String> map1 = new HashMap<String, String>();
		int mergedNum = sheet.getNumMergedRegions();
		CellRangeAddress range = null;
		for(int i = 0; i < mergedNum; i++){
			range = sheet.getMergedRegion(i);
			int topRow = range.getFirstRow();   //得到顶部行数
			int topCol = range.getFirstColumn();//得到左列数
			int bottomRow = range.getLastRow(); //得到底部行数
			int bottomCol = range.getLastColumn();	//得到右列数
			
			map0.put(topRow + "," + topCol, bottomRow + "," + bottomCol);
			
			// 记录合并区域内的所有单元格
		    int tempRow = topRow;
		    while (tempRow <= bottomRow) { //顶部行数必须小于等于底部行数
		    	int tempCol = topCol;
		    	while (tempCol <= bottomCol) {//左列数必须小于等于右列数
		    		map1.put(tempRow + "," + tempCol, "");
		    		tempCol++;
		    	}
		    	tempRow++;
		    }
		    
		  //该单元格需要保留，存入map0以用作获取合并单元格的rowSpan跟colSpan
		    map1.remove(topRow + "," + topCol);
		}
		
		// A raw array is used because Java cannot create an array of a generic type, hence the
		// unchecked suppression.
		Map[] map = {map0, map1};
		return  map;
	}
	
	
	
	/**
	 * 功能：将颜色索引转成16进制着色
	 * @param color 颜色实例
	 * @return 着色字符串
	 */
	private String convertToStardColor(HSSFColor color){
		StringBuffer sb = new StringBuffer("");
		if(color != null){
			sb.append("#");//十六进制的颜色必定以#开头
			// Each RGB component becomes two hex digits, so the triplet {255, 0, 128} gives
			// "#ff0080"; a null color gives an empty string.
			for(int i = 0; i < color.getTriplet().length; i++){
				sb.append(fillWithZero(Integer.toHexString(color.getTriplet()[i])));//将Tripler转换成16进制数
			}
		}
		return sb.toString();
	}
	
	/**
	 * 功能：16进制字符补0
	 * @param str 对齐要求对象16进制数
	 * @return 对齐后的字符串
	 */
	private String fillWithZero(String str){
		// Pads one-digit hex to two, so "f" becomes "0f"; longer strings and null come back
		// unchanged.
		if(str != null && str.length() < 2){
			return "0" + str;
		}
		return str;
	}
	
	/**
	 * 功能：获取Excel某个单元格的值（以文本格式返回） 
	 * @param cell Excel单元格 
	 * @return value Excel单元格的值 
	 */
	private String getCellValue(HSSFCell cell) {
	   // With "#0.##", 3.14159 becomes "3.14" and 5.0 becomes "5".
	   DecimalFormat df = new DecimalFormat("#0.##");   //最多保留两位小数
	   try {
	    return df.format(cell.getNumericCellValue()); //数字
	   } catch (IllegalStateException e) {
	   	return df.format(cell.getRichStringCellValue());
	   }
	}
	
	/**
	 * 功能：将Excel中单元格的水平对齐翻译成Html的对齐方式
	 * @param align 对齐方式
	 * @return 转换后的针对Html的对齐方式
	 */
	private String convertAlignToHtml(short align){
		
		// The argument is ignored, so every alignment maps to left.
		return "left";
	}
	
	/**
	 * 功能：将Excel单元格中的竖直对齐方式翻译为Html对齐方式
	 * @param verticalAlign 垂直对齐方式 
	 * @return 转换后的针对Html的垂直对齐方式 
	 */
	private String convertVerticalAlignToHtml(short verticalAlign){
		// The argument is ignored, so every vertical alignment maps to middle.
		return "middle";
	}

}
