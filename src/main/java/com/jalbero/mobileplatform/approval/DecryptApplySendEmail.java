/*
 * Holds one serializable mail recipient for the send-email picker, with a mutable selection flag
 * that the list screen toggles and reads back.
 */
package com.jalbero.mobileplatform.approval;

import java.io.Serializable;

public class DecryptApplySendEmail implements Serializable{

    private String mailId;
    private String receivePersonName;
    private String receiveDeptName;
    private String mailAddress;
    private String groupId;
    private String childId;
    /**
     * Set only through setbCbCheck and false when constructed. DecryptSendEmailList uses it to
     * mark chosen recipients.
     */
    private boolean bCbCheck;
    public DecryptApplySendEmail(String mailId, String receivePersonName,
                                 String receiveDeptName,
                                 String mailAddress, String groupId,String childId){
        this.mailId = mailId;
        this.receivePersonName = receivePersonName;
        this.receiveDeptName = receiveDeptName;
        this.mailAddress = mailAddress;
        this.groupId = groupId;
        this.childId = childId;
    }

    public String getmailId(){
        return mailId;
    }
    public String getreceivePersonName(){
        return receivePersonName;
    }
    public String getreceiveDeptName(){
        return receiveDeptName;
    }
    public String getmailAddress(){
        return mailAddress;
    }
    public String getgroupId(){
        return groupId;
    }
    public void setbCbCheck(boolean bCbCheck){
        this.bCbCheck = bCbCheck;
    }

    public boolean getbCbCheck(){
        return this.bCbCheck;
    }
}
