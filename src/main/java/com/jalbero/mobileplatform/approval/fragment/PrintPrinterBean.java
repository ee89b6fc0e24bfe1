/*
 * Holds a printing program's name, memo and in-use flag in private fields, with a three-argument
 * constructor.
 */
package com.jalbero.mobileplatform.approval.fragment;

public class PrintPrinterBean {
    private String PrintAppName;//打印此程序名称
    private String PrintAppMemo;
    private String PrintIsUsed;
    public PrintPrinterBean(String aName,String aMemo,String aPrintUsed){
    }

}
