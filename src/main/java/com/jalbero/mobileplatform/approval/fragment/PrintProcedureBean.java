/*
 * Holds a printer's in-use flag, driver, name and type in private fields, with a four-argument
 * constructor.
 */
package com.jalbero.mobileplatform.approval.fragment;

public class PrintProcedureBean {
    private String PrintIsUsed;
    private String  PrinterDriver;
    private String PrinterName;
    private String PrinterType;
    public PrintProcedureBean(String aPrintUsed,String PDriver,String PName,String PType){
    }

}
