/*
 * Carries one USB storage device's details, all held as strings, including the capacity and type
 * fields despite their i prefixes. Every value is fixed by the constructor except the used flag,
 * which is the only field with a setter.
 */
package com.jalbero.mobileplatform.aloneApproval.common;

public class UsbDeviceMsg  {
    private String     strIsUsed;
    private String     strUSbId;// id
    private String     strUsbDriveLetter;// 所占盘符
    private String     strUsbName;// 名称
    private String     strUsbNumber;// 编号
    private String     iUsBCapacity;// 容量
    private String     iUsbType;// 类型
    private String     strUsbmaker;// 生产商
    private String     strUsbDiskType;// 驱动器类型
    private String     ProductID;
    private String     UsbmakerID;
    private String     UsbSrcNumber;
    /**
     * isUsed is the eighth parameter, between strUsbmaker and strUsbDiskType, though its field is
     * declared first. It is stored as given, so a null passed here survives, unlike a null passed
     * to setStrIsUsed.
     */
    public UsbDeviceMsg(String strUSbId, String strUsbDriveLetter, String strUsbName, String strUsbNumber,
        String iUsBCapacity, String iUsbType, String strUsbmaker,String isUsed,String strUsbDiskType,
                        String ProductID,String UsbmakerID,String UsbSrcNumber) {
        super();
        this.strUSbId = strUSbId;
        this.strUsbDriveLetter = strUsbDriveLetter;
        this.strUsbName = strUsbName;
        this.strUsbNumber = strUsbNumber;
        this.iUsBCapacity = iUsBCapacity;
        this.iUsbType = iUsbType;
        this.strUsbmaker = strUsbmaker;
        this.strIsUsed=isUsed;
        this.strUsbDiskType=strUsbDiskType;
        this.ProductID=ProductID;
        this.UsbmakerID=UsbmakerID;
        this.UsbSrcNumber=UsbSrcNumber;
    }

	public String getstrUSbId() {
        return strUSbId;
    }

    public String getStrUsbDriveLetter() {
        return strUsbDriveLetter;
    }

    public String getStrUsbName() {
        return strUsbName;
    }

    public String getStrUsbNumber() {
        return strUsbNumber;
    }

    public String getiUsBCapacity() {
        return iUsBCapacity;
    }

    public String getiUsbType() {
        return iUsbType;
    }

    public String getStrUsbmaker() {
        return strUsbmaker;
    }
    /**
     * Maps null to the empty string, so after this call getStrIsUsed never returns null.
     */
    public void setStrIsUsed(String strIsUsed) {
		this.strIsUsed = strIsUsed == null ? "" : strIsUsed;
    }
	public String getStrIsUsed() {
		return strIsUsed;
    }

    public String getStrUsbDiskType() {
        return strUsbDiskType;
    }

    public String getProductID() {
        return ProductID;
    }

    public String getUsbmakerID() {
        return UsbmakerID;
    }

    public String getUsbSrcNumber() {
        return UsbSrcNumber;
    }
}
