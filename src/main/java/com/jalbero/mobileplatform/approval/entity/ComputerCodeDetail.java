/*
 * Decodes a 70-byte record into a customer name and a computer code, both read as GBK text. The
 * constructor and setClassByteArray store the array first and then call the two no-argument
 * setters, which read from that stored array.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

/**
 * 电脑码明细
 */
public class ComputerCodeDetail {
    private String customerName;
    private String computerCode;
    private byte[] classByteArray;

    public ComputerCodeDetail(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        setCustomerName();
        setComputerCode();
    }

    public String getCustomerName() {
        return this.customerName;
    }

    /**
     * Reads bytes 0 to 29.
     */
    public void setCustomerName() {
        byte[] customerNameTmp = new byte[30];
        for (int i = 0; i < 30; i++) {
            customerNameTmp[i] = classByteArray[i];
        }
        this.customerName = TypeUtil.byteArraytoString(customerNameTmp, "GBK");
    }

    public String getComputerCode() {
        return this.computerCode;
    }

    /**
     * Reads bytes 30 to 69, so the record ends at 30 + 40 = 70. A shorter array throws
     * ArrayIndexOutOfBoundsException here.
     */
    public void setComputerCode() {
        byte[] computerCodeTmp = new byte[40];
        for (int i = 0; i < 40; i++) {
            computerCodeTmp[i] = classByteArray[i + 30];
        }
        this.computerCode = TypeUtil.byteArraytoString(computerCodeTmp, "GBK");
    }

    public void setClassByteArray(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        setCustomerName();
        setComputerCode();
    }
}
