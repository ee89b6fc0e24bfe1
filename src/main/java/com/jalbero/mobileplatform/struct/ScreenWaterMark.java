/*
 * Decodes a fixed-layout byte record into watermark settings. The record holds a flag byte, five
 * 2-byte values, three 4-byte values, five single bytes, and three GBK text slots of 64, 256 and
 * 64 bytes. The constructor and setClassByteArray both keep the array and run the same private
 * setters in the same order. Each setter reads only its own fixed offset, so the decoded fields
 * always reflect the array given last. How the bytes become numbers, including byte order, is
 * decided by TypeUtil.
 */
package com.jalbero.mobileplatform.struct;

import com.jalbero.mobileplatform.util.TypeUtil;

public class ScreenWaterMark {

	/**
	 * Total record size in bytes: 0x19c = 412, which is where the last text slot ends (348 + 64).
	 * An array shorter than this makes one of the setters throw ArrayIndexOutOfBoundsException.
	 */
	private static int classByteArrayLength = 0x19c;
	private byte isOpenWaterMark;
	private int colorR;
	private int colorG;
	private int colorB;
	
	private int alpha;
	private int fontSize;
	private long escapement;
	private long distance;
	private long place;
	private byte wordType;
	private byte BGPlace;
	private byte waterMarkType;
	private byte usedTime;
	private byte usedName;
	private String font;
	private String keyWord;
	private String nickName;
	
	private byte[] classByteArray;
	/**
	 * Takes the array by reference and decodes every field at once, so the array must be complete
	 * when passed. An exception from a short array aborts construction.
	 */
	public ScreenWaterMark(byte[] classByteArray){
		super();
		this.classByteArray=classByteArray;
		setIsOpenWaterMark();
		setColorR();
		setColorG();
		setColorB();
		setAlpha();
		setFontSize();
		setEscapement();
		setDistance();
		setPlace();
		setWordType();
		setBGPlace();
		setWaterMarkType();
		setUsedTime();
		setUsedName();
		setFont();
		setKeyWord();
		setNickName();
	}
	
	public byte getIsOpenWaterMark() {
		return isOpenWaterMark;
	}
	
	private void setIsOpenWaterMark() {
		this.isOpenWaterMark = this.classByteArray[0];
	}
	
	public int getColorR() {
		return colorR;
	}
	
	/**
	 * TypeUtil's converters are called with a whole array rather than an offset, so each two-byte
	 * field first copies its slice. Colour R uses bytes 1-2, G uses 3-4, B uses 5-6, alpha uses
	 * 7-8 and font size uses 9-10.
	 */
	private void setColorR() {
		byte[] temp = new byte[2];
		for(int i=0;i<2;i++){
			temp[i]=this.classByteArray[1+i];
		}
		this.colorR = TypeUtil.byteArrayToShort(temp);
	}
	
	public int getColorG() {
		return colorG;
	}
	
	private void setColorG() {
		byte[] temp = new byte[2];
		for(int i=0;i<2;i++){
			temp[i]=this.classByteArray[3+i];
		}
		this.colorG = TypeUtil.byteArrayToShort(temp);
	}
	
	public int getColorB() {
		return colorB;
	}
	private void setColorB() {
		byte[] temp = new byte[2];
		for(int i=0;i<2;i++){
			temp[i]=this.classByteArray[5+i];
		}
		this.colorB = TypeUtil.byteArrayToShort(temp);
	}
	
	public int getAlpha() {
		return alpha;
	}
	
	private void setAlpha() {
		byte[] temp = new byte[2];
		for(int i=0;i<2;i++){
			temp[i]=this.classByteArray[7+i];
		}
		this.alpha = TypeUtil.byteArrayToShort(temp);
	}
	
	public int getFontSize() {
		return fontSize;
	}
	
	private void setFontSize() {
		byte[] temp = new byte[2];
		for(int i=0;i<2;i++){
			temp[i]=this.classByteArray[9+i];
		}
		this.fontSize = TypeUtil.byteArrayToShort(temp);
	}
	
	public long getEscapement() {
		return escapement;
	}
	
	/**
	 * The three 4-byte values sit back to back: escapement at 11-14, distance at 15-18 and place
	 * at 19-22. Each is converted to long by dwordBytesToLong.
	 */
	private void setEscapement() {
		byte[] temp = new byte[4];
		for(int i=0;i<4;i++){
			temp[i]=this.classByteArray[11+i];
		}
		this.escapement = TypeUtil.dwordBytesToLong(temp);;
	}
	
	public long getDistance() {
		return distance;
	}
	
	private void setDistance() {
		byte[] temp = new byte[4];
		for(int i=0;i<4;i++){
			temp[i]=this.classByteArray[15+i];
		}
		this.distance = TypeUtil.dwordBytesToLong(temp);
	}
	
	public long getPlace() {
		return place;
	}
	
	private void setPlace() {
		byte[] temp = new byte[4];
		for(int i=0;i<4;i++){
			temp[i]=this.classByteArray[19+i];
		}
		this.place = TypeUtil.dwordBytesToLong(temp);
	}
	
	public byte getWordType() {
		return wordType;
	}
	
	/**
	 * Bytes 23 to 27 are stored as they are, one byte per field, with no conversion.
	 */
	private void setWordType() {
		this.wordType = this.classByteArray[23];
	}
	
	public byte getBGPlace() {
		return BGPlace;
	}
	
	private void setBGPlace() {
		this.BGPlace = this.classByteArray[24];
	}
	
	public byte getWaterMarkType() {
		return waterMarkType;
	}
	
	private void setWaterMarkType() {
		this.waterMarkType = this.classByteArray[25];
	}
	
	public byte getUsedTime() {
		return usedTime;
	}
	
	private void setUsedTime() {
		this.usedTime = this.classByteArray[26];
	}
	
	public byte getUsedName() {
		return usedName;
	}
	
	private void setUsedName() {
		this.usedName = this.classByteArray[27];
	}
	
	public String getFont() {
		return font;
	}
	
	/**
	 * The text fields are fixed-width GBK slots: font at 28-91, keyWord at 92-347 (256 bytes) and
	 * nickName at 348-411. How trailing padding is treated is left to TypeUtil.byteArraytoString.
	 */
	private void setFont() {
		byte[] temp = new byte[64];
		for(int i=0;i<64;i++){
			temp[i]=this.classByteArray[28+i];
		}
		this.font = TypeUtil.byteArraytoString(temp,"GBK");
	}
	
	public String getKeyWord() {
		return keyWord;
	}
	
	private void setKeyWord() {
		byte[] temp = new byte[256];
		for(int i=0;i<256;i++){
			temp[i]=this.classByteArray[92+i];
		}
		this.keyWord = TypeUtil.byteArraytoString(temp,"GBK");
	}
	
	public String getNickName() {
		return nickName;
	}
	
	private void setNickName() {
		byte[] temp = new byte[64];
		for(int i=0;i<64;i++){
			temp[i]=this.classByteArray[348+i];
		}
		this.nickName = TypeUtil.byteArraytoString(temp,"GBK");
	}

	/**
	 * Returns the stored array itself. Writing into it does not refresh the decoded fields; only
	 * setClassByteArray does that.
	 */
	public byte[] getClassByteArray() {
		return classByteArray;
	}
	
	/**
	 * Repeats the constructor's decode over the new array. If the array is too short, the first
	 * out-of-range setter throws. Fields decoded before that point then hold new data, while later
	 * fields keep their old values.
	 */
	public void setClassByteArray(byte[] data) {
		this.classByteArray = data;
		setIsOpenWaterMark();
		setColorR();
		setColorG();
		setColorB();
		setAlpha();
		setFontSize();
		setEscapement();
		setDistance();
		setPlace();
		setWordType();
		setBGPlace();
		setWaterMarkType();
		setUsedTime();
		setUsedName();
		setFont();
		setKeyWord();
		setNickName();
	}
	
	public static int getClassByteArrayLength() {
		return classByteArrayLength;
	}
}
