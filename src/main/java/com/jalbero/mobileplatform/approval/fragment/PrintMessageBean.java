/*
 * Serializable record of one printed file: backup path, MD5, size, name and modification time,
 * plus printer type, name and driver, and the printing program's name and memo. It also carries a
 * typeLimit, app name, app memo and usage flag. The short constructor fills only those last four
 * and leaves every print and printer field null. The long constructor fills everything. After
 * construction, only the two usage flags and the choice flag can change.
 */
package com.jalbero.mobileplatform.approval.fragment;

import java.io.Serializable;

public class PrintMessageBean implements Serializable{
        private String PrintFileBackUpPath;//备份路径
        private String PrintFileMD5;//md5码
        private String PrintFileSize;//文件大小
        private String PrintFileName;//文件名称
        private String PrintFileModifyTime;//修改时间
        private String PrintIsUsed;
        private String PrinterType;//打印机类型
        private String PrinterName;//打印机名称
        private String PrinterDriver;//打印机驱动
        private String PrintAppName;//打印此程序名称
        private String PrintAppMemo;
        private String typeLimit;
        private String AppName;
        private String AppMemo;
        /**
         * Not set by either constructor, so it starts false until setChoice is called.
         */
        private boolean choice;
        private String IsUsed;
        /**
         * Used when only the type and app details are known; print and printer getters then return
         * null.
         */
        public PrintMessageBean(String type,String appName,String appMemo,String isUsed){
                this.typeLimit=type;
                this.AppName=appName;
                this.AppMemo=appMemo;
                this.IsUsed=isUsed;
        }
        /**
         * Arguments map in order onto the fields, the last four feeding the same fields as the
         * short constructor.
         */
        public PrintMessageBean(String printFileBackUpPath,String printFileMD5,String printFileSize,String printFileName,String printFileModifyTime,String printIsUsed,String printerType,String printerName,String printerDriver,String printAppName,String printAppMemo,String type,String appName,String appMemo,String isUsed){
                this.PrintFileBackUpPath=printFileBackUpPath;
                this.PrintFileMD5=printFileMD5;
                this.PrintFileSize=printFileSize;
                this.PrintFileName=printFileName;
                this.PrintFileModifyTime=printFileModifyTime;
                this.PrintIsUsed=printIsUsed;
                this.PrinterType=printerType;
                this.PrinterName=printerName;
                this.PrinterDriver=printerDriver;
                this.PrintAppName=printAppName;
                this.PrintAppMemo=printAppMemo;
                this.typeLimit=type;
                this.AppName=appName;
                this.AppMemo=appMemo;
                this.IsUsed=isUsed;
        }
        public String getPrintFileName() {
                return PrintFileName;
        }

        public String getPrintFileModifyTime() {
                return PrintFileModifyTime;
        }

        public String getPrintFileBackUpPath() {
                return PrintFileBackUpPath;
        }

        public String getPrintFileMD5() {
                return PrintFileMD5;
        }

        public String getPrintFileSize() {
                return PrintFileSize;
        }
        public String getPrintIsUsed() {
                return PrintIsUsed;
        }

        /**
         * PrintIsUsed and IsUsed are separate fields; this setter touches only the print-record
         * flag.
         */
        public void setPrintIsUsed(String printIsUsed) {
                PrintIsUsed = printIsUsed;
        }

        public String getPrinterType() {
                return PrinterType;
        }

        public String getPrinterName() {
                return PrinterName;
        }
        public String getPrinterDriver() {
                return PrinterDriver;
        }
        public String getPrintAppName() {
                return PrintAppName;
        }
        public String getPrintAppMemo() {
                return PrintAppMemo;
        }
        /**
         * Returns the value passed as the type argument to either constructor.
         */
        public String gettypeLimit(){return typeLimit;}
        public void setChoice(boolean bChoice){this.choice=bChoice;}
        public boolean isChoice(){return choice;}

        public String getAppName() {
                return AppName;
        }

        public String getAppMemo() {
                return AppMemo;
        }

        public String getIsUsed() {
                return IsUsed;
        }

        public void setIsUsed(String isUsed) {
                IsUsed = isUsed;
        }
}
