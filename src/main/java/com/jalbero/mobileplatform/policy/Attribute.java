package com.jalbero.mobileplatform.policy;

class Attribute {
	/** 名字 **/
	public String label;
	/** 属性 **/
	public byte kind;
	/** 编号 **/
	public int id;
	/** 大小 **/
	public int size;
}
