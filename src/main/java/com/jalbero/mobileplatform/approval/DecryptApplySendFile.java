/*
 * Holds a serializable ID, loss type and string check flag, where only the check flag can be
 * changed after construction.
 */
package com.jalbero.mobileplatform.approval;

import java.io.Serializable;

public class DecryptApplySendFile implements Serializable{

    private String Id;
    private String LossType;
    private String IsCheck;

    public DecryptApplySendFile(String Id, String LossType, String IsCheck){
        this.Id = Id;
        this.LossType = LossType;
        this.IsCheck = IsCheck;
    }

    public String getId() {
        return Id;
    }

    public String getLossType() {
        return LossType;
    }

    public String getIsCheck() {
        return IsCheck;
    }
    public void setIsCheck(String IsCheck){
        this.IsCheck = IsCheck;
    }
}
