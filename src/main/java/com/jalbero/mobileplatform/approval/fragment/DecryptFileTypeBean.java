/*
 * Serializable holder for a file type's id and name, plus a checked flag; after construction only
 * the checked flag can change, through setCbCheck.
 */
package com.jalbero.mobileplatform.approval.fragment;

import java.io.Serializable;

public class DecryptFileTypeBean implements Serializable {
    private int fileTypeId;
    private String fileTypeName;
    private boolean bCbCheck;

    public DecryptFileTypeBean(int fileTypeId, String fileTypeName, boolean cbCheck) {
        this.fileTypeId = fileTypeId;
        this.fileTypeName = fileTypeName;
        this.bCbCheck = cbCheck;
    }

    public int getfileTypeId() {
        return this.fileTypeId;
    }

    public String getfileTypeName() {
        return this.fileTypeName;
    }

    public boolean getCbCheck() {
        return this.bCbCheck;
    }

    public void setCbCheck(boolean cbCheck) {
        this.bCbCheck = cbCheck;
    }
}
