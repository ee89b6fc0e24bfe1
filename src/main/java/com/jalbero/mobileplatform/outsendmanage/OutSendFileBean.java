package com.jalbero.mobileplatform.outsendmanage;

import com.google.gson.Gson;

import java.io.Serializable;

//外发文件
public class OutSendFileBean implements Serializable {

    private String m_strId;//	String	Y	外发任务ID
    private String m_strUuid;//	String	N	文件唯一标识
    private String m_strName;// String Y 文件名
    private String m_strOperator;//	String	Y	操作人
    private String m_strDepName;//	String	Y	外发部门
    private String m_strOpenRights;//	String	Y	操作权限，json String
    private String m_strCreateDate;//	String	Y	创建日期
    private String m_strBeginDate;//	String	Y	有效日期起始时间
    private String m_strEndDate;//	String	Y	有效期截止时间
    private int    m_iOpenTimes;//	Integer	Y	试看次数
    private int    m_iCheckCc;//	Byte	Y	是否校验密级
    private String m_strComputerCode;//	String	N 外发计算机码
    private int    m_iOpenedTimes;//          	N 已打开次数
    private int    m_iSuccessOpenedTimes;//Integer	N	成功打开次数
    private int    m_iStatus;//  	Y 状态,0未解绑；1已解绑
    private String m_strRemark;//	String	N	备注
    private String m_strCreateTime;//  	String	N	创建时间
    private String m_strUpdateTime;//  	String	N	更新时间
    private String m_strCompanyId;//  	String	N	使用的机器的企业id
    private String m_strCompanyCode;//	String	N	使用的机器的企业码
    private String m_strOpenRightList;//  	String	N	外发操作权限标志，格式 [1,2,4]
    private int    m_iCheckMachineCode;//  	Byte	N	是否校验机器码 ，1根据机器码检验（直接解析校验）；0不根据
    private int    m_iCheckTrustSoft;//  	Byte	N	是否限制中间操作 0不限制 1限制
    private String m_strSzPassword;//  	String	N	授权密码
    private String m_strSzBackPassword;//  	String	N	授权密码暗码
    private String m_strSignMsg;//  	String	N	文件的校验码
    private int    m_iCheckEndWarn;//  	Byte	N	是否到期提醒 1启用 0禁用
    private String m_strStaffAccount;//  	String	N	员工OA账号
    private int    m_iFileType;//  	int	        N	授权类型 0表示.ldm加密文件， 1表示exe加密文件
    private boolean m_bAllowEdit;//  	boolean	      	允许编辑文件
    private boolean m_bAllowPrint;//  	boolean	      	允许打印
    private boolean m_bAllowScreen;//  	boolean	      	允许屏幕截图
    private boolean m_bAutoDel;//  	boolean	        	自动删除
    private boolean m_bHintPermission;//  	boolean	      	操作时提示权限
    private boolean m_bOpenStyle;//  	boolean	       	启动权限时模式
    private boolean m_bVmOpen;//  	    boolean	       	是否虚拟客户端打开
    private boolean m_bAllowAllPrint;//  	boolean	  	是否允许所有打印机
    private boolean m_bAllowVirtualPrint=false;//  	boolean	  	是否允许虚拟打印

    // 按权限标志位读取对应权限
    public boolean getOutsendaccess(int n)
    {
        // The flag values do not follow field order: 2 is "allow all printers" and 128 is plain
        // print. Only an exact single flag is recognised, so a combined value such as 6 returns
        // false rather than testing bits.
        switch (n) {
            case 1:
                return m_bAllowEdit;
            case 2:
                return m_bAllowAllPrint;
            case 4:
                return m_bAllowScreen;
            case 8:
                return m_bAutoDel;
            case 16:
                return m_bHintPermission;
            case 32:
                return m_bOpenStyle;
            case 64:
                return m_bVmOpen;
            case 128:
                return m_bAllowPrint;
            case 256:
                return m_bAllowVirtualPrint;
            default:
                return false;
        }
    }

    // 按权限标志位设置对应权限
    public void SetOutsendaccess(int n,boolean b)
    {
        // Same flag-to-field mapping as getOutsendaccess. An unrecognised or combined value
        // changes nothing and gives no error.
        switch (n) {
            case 1:
                m_bAllowEdit=b;
                return;
            case 2:
                m_bAllowAllPrint=b;
                return ;
            case 4:
                m_bAllowScreen=b;
                return ;
            case 8:
                m_bAutoDel=b;
                return ;
            case 16:
                m_bHintPermission=b;
                return ;
            case 32:
                m_bOpenStyle=b;
                return ;
            case 64:
                m_bVmOpen=b;
                return ;
            case 128:
                m_bAllowPrint=b;
                return ;
            case 256:
                m_bAllowVirtualPrint=b;
                return ;
            default:
                return ;
        }
    }

    /**
     * Builds the bean from the task record. The last step derives the permission booleans from
     * strOpenRights, so the record must be complete before that parsing runs.
     */
    public OutSendFileBean(
            String strId,
            String szUuid,
            String strName,
            String strOperator,
            String strDepName,
            String strOpenRights,
            String strCreateDate,
            String strBeginDate,
            String strEndDate,
            int iOpenTimes,
            int iCheckCc,
            String strComputerCode,
            int iOpenedTimes,
            int iSuccessOpenedTimes,
            int iStatus,
            String m_strRemark,//	String	N	备注
            String m_strCreateTime,//  	String	N	创建时间
            String m_strUpdateTime,//  	String	N	更新时间
            String m_strCompanyId,//  	String	N	使用的机器的企业id
            String m_strCompanyCode,//	String	N	使用的机器的企业码
            String m_strOpenRightList,//  	String	N	外发操作权限标志，格式 [1,2,4]
            int    m_iCheckMachineCode,//  	Byte	N	是否校验机器码 ，1根据机器码检验（直接解析校验）；0不根据
            int    m_iCheckTrustSoft,//  	Byte	N	是否限制中间操作 0不限制 1限制
            String m_strSzPassword,//  	String	N	授权密码
            String m_strSzBackPassword,//  	String	N	授权密码暗码
            String m_strSignMsg,//  	String	N	文件的校验码
            int    m_iCheckEndWarn,//  	Byte	N	是否到期提醒 1启用 0禁用
            String m_strStaffAccount,//  	String	N	员工OA账号
            int    m_iFileType//            授权类型 0表示.ldm加密文件， 1表示exe加密文件 
    ) {
        this.m_strId=strId;
        this.m_strUuid=szUuid;
        this.m_strName=strName;                                                     // String Y 文件名
        this.m_strOperator=strOperator;                                                 // String	Y	操作人
        this.m_strDepName=strDepName;                                                   // String	Y	外发部门
        this.m_strOpenRights=strOpenRights;                                                // String	Y	操作权限，json String
        this.m_strCreateDate=strCreateDate;                                                // String	Y	创建日期
        this.m_strBeginDate=strBeginDate;                                                  // String	Y	有效日期起始时间
        this.m_strEndDate=strEndDate;                                                    // String	Y	有效期截止时间
        this.m_iOpenTimes=iOpenTimes;                                                   // Integer	Y	试看次数
        this.m_iCheckCc=iCheckCc;                                                       // Byte	Y	是否校验密级
        this.m_strComputerCode=strComputerCode;                                              // String	N 外发计算机码
        this.m_iOpenedTimes=iOpenedTimes;                                                 //          	N 已打开次数
        this.m_iSuccessOpenedTimes=iSuccessOpenedTimes;                                         //Integer	N	成功打开次数
        this.m_iStatus=iStatus;                                                         // N 状态,0未解绑；1已解绑
        // From here on the parameters have the same names as the fields, so the this. prefix is
        // what writes the field. Without it the parameter would be assigned to itself and the
        // field would stay null or 0.
        this.m_strRemark=m_strRemark;                                                      //String	N	备注
        this.m_strCreateTime=m_strCreateTime;                                                  //String	N	创建时间
        this.m_strUpdateTime=m_strUpdateTime;                                                  //String	N	更新时间
        this.m_strCompanyId=m_strCompanyId;                                                  //String	N	使用的机器的企业id
        this.m_strCompanyCode=m_strCompanyCode;                                                 //String	N	使用的机器的企业码
        this.m_strOpenRightList=m_strOpenRightList;                                              //String	N	外发操作权限标志，格式 [1,2,4]
        this.m_iCheckMachineCode=m_iCheckMachineCode;                                               //Byte	N	是否校验机器码 ，1根据机器码检验（直接解析校验）；0不根据
        this.m_iCheckTrustSoft=m_iCheckTrustSoft;                                                  //Byte	N	是否限制中间操作 0不限制 1限制
        this.m_strSzPassword=m_strSzPassword;                                                  //String	N	授权密码
        this.m_strSzBackPassword=m_strSzBackPassword;                                             //String	N	授权密码暗码
        this.m_strSignMsg=m_strSignMsg;                                                      //String	N	文件的校验码
        this.m_iCheckEndWarn=m_iCheckEndWarn;                                                   //Byte	N	是否到期提醒 1启用 0禁用
        this.m_strStaffAccount=m_strStaffAccount;                                                                            //String	N	员工OA账号
        this.m_iFileType=m_iFileType ;                                                 // int	N	授权类型 0表示.ldm加密文件， 1表示exe加密文件

        // All permission flags start false so that only numbers listed in the rights array end up
        // true. A null or empty rights string therefore means no permissions.
        this.m_bAllowEdit=false;//  	boolean	       	允许编辑文件
        this.m_bAllowPrint=false;//  	boolean	       	允许打印
        this.m_bAllowScreen=false;//  	boolean	       	允许屏幕截图
        this.m_bAutoDel=false;//  	boolean	        	自动删除
        this.m_bHintPermission=false;//  	boolean	       	操作时提示权限
        this.m_bOpenStyle=false;//  	boolean	       	启动权限时模式
        this.m_bVmOpen=false;//  	    boolean	       	是否虚拟客户端打开
        this.m_bAllowAllPrint=false;//  	    boolean	   	是否允许所有打印机
        this.m_bAllowVirtualPrint=false;//  	boolean	       	    是否允许虚拟打印



        // 解析权限标志位数组，如 [1,2,4]
        if(m_strOpenRights!=null)
        {
            // The rights text must be a JSON array of integers, e.g. "[1,4,128]", which sets edit,
            // screenshot and print and leaves the other flags false. Gson returns null for an
            // empty document and for the literal text null, so the null check below covers both.
            // Malformed JSON or a non-integer element makes Gson throw, and the constructor fails.
            int [] rights=new Gson().fromJson(this.m_strOpenRights,int [].class);
            if(rights!=null)
            {
                for(int i:rights)
                {
                    // The numbers are single-bit flags, matched one element at a time. A combined
                    // value such as 3 matches no case and is ignored, as is any unknown number.
                    // Repeating a number is harmless. Keep these cases in step with
                    // getOutsendaccess and SetOutsendaccess.
                    switch (i) {
                        case 1:
                            m_bAllowEdit=true;
                            break;
                        case 2:
                            m_bAllowAllPrint=true;
                            break;
                        case 4:
                            m_bAllowScreen=true;
                            break;
                        case 8:
                            m_bAutoDel=true;
                            break;
                        case 16:
                            m_bHintPermission=true;
                            break;
                        case 32:
                            m_bOpenStyle=true;
                            break;
                        case 64:
                            m_bVmOpen=true;
                            break;
                        case 128:
                            m_bAllowPrint=true;
                            break;
                        case 256:
                            m_bAllowVirtualPrint=true;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }


    public String getStaffAccount()
    {
        // Like the other text getters, this never returns null. A null value, an empty string and
        // the literal text "null" all come back as "", so a caller cannot tell an absent value
        // from an empty one.
        if (m_strStaffAccount==null) return "";
        if (m_strStaffAccount.isEmpty()) return "";
        if (m_strStaffAccount.equals("null")) return "";
        return m_strStaffAccount;
    }

    public String getBackPassword()
    {
        if (m_strSzBackPassword==null) return "";
        if (m_strSzBackPassword.isEmpty()) return "";
        if (m_strSzBackPassword.equals("null")) return "";
        return m_strSzBackPassword;
    }

    public String getOpenRightList()
    {
        if (m_strOpenRightList==null) return "";
        if (m_strOpenRightList.isEmpty()) return "";
        if (m_strOpenRightList.equals("null")) return "";
        return m_strOpenRightList;
    }

    public String getCompanyCode()
    {
        if (m_strCompanyCode==null) return "";
        if (m_strCompanyCode.isEmpty()) return "";
        if (m_strCompanyCode.equals("null")) return "";
        return m_strCompanyCode;
    }

    public String getCompanyId()
    {
        if (m_strCompanyId==null) return "";
        if (m_strCompanyId.isEmpty()) return "";
        if (m_strCompanyId.equals("null")) return "";
        return m_strCompanyId;
    }

    public String getUpdateTime()
    {
        if (m_strUpdateTime==null) return "";
        if (m_strUpdateTime.isEmpty()) return "";
        if (m_strUpdateTime.equals("null")) return "";
        return m_strUpdateTime;
    }

    public String getCreateTime()
    {
        if (m_strCreateTime==null) return "";
        if (m_strCreateTime.isEmpty()) return "";
        if (m_strCreateTime.equals("null")) return "";
        return m_strCreateTime;
    }

    public String getRemark()
    {
        if (m_strRemark==null) return "";
        if (m_strRemark.isEmpty()) return "";
        if (m_strRemark.equals("null")) return "";
        return m_strRemark;
    }


    public String getCreateDate()
    {
        if (m_strCreateDate==null) return "";
        if (m_strCreateDate.isEmpty()) return "";
        if (m_strCreateDate.equals("null")) return "";
        return m_strCreateDate;
    }


    /**
     * Returns the raw JSON text the permission flags were parsed from. Changing the flags later
     * through SetOutsendaccess does not update this text.
     */
    public String getOpenRights()
    {
        if (m_strOpenRights==null) return "";
        if (m_strOpenRights.isEmpty()) return "";
        if (m_strOpenRights.equals("null")) return "";
        return m_strOpenRights;
    }

    public String getDepName()
    {
        if (m_strDepName==null) return "";
        if (m_strDepName.isEmpty()) return "";
        if (m_strDepName.equals("null")) return "";
        return m_strDepName;
    }

    public String getId()
    {
        if (m_strId==null) return "";
        if (m_strId.isEmpty()) return "";
        if (m_strId.equals("null")) return "";
        return m_strId;
    }

    public String getBeginDate()
    {
        if (m_strBeginDate==null) return "";
        if (m_strBeginDate.isEmpty()) return "";
        if (m_strBeginDate.equals("null")) return "";
        return m_strBeginDate;
    }

    public String getEndDate()
    {
        if (m_strEndDate==null) return "";
        if (m_strEndDate.isEmpty()) return "";
        if (m_strEndDate.equals("null")) return "";
        return m_strEndDate;
    }
    public String getSignMsg()
    {
        if (m_strSignMsg==null) return "";
        if (m_strSignMsg.isEmpty()) return "";
        if (m_strSignMsg.equals("null")) return "";
        return m_strSignMsg;
    }

    public String getUuid()
    {
        if (m_strUuid==null) return "";
        if (m_strUuid.isEmpty()) return "";
        if (m_strUuid.equals("null")) return "";
        return m_strUuid;
    }

    // String Y 文件名
    public String getFileName()
    {
        if (m_strName==null) return "";
        if (m_strName.isEmpty()) return "";
        if (m_strName.equals("null")) return "";
        return m_strName;
    }
    // String	Y	操作人
    public String getOperator()
    {
        if (m_strOperator==null) return "";
        if (m_strOperator.isEmpty()) return "";
        if (m_strOperator.equals("null")) return "";
        return m_strOperator;
    }
    // Integer	N	成功打开次数
    public String getSuccessOpenedTimes()
    {
        // Decimal text of the stored count, e.g. 3 becomes "3". Use the _i variant when arithmetic
        // or comparison is needed.
        return Integer.toString(m_iSuccessOpenedTimes);
    }
    public int getSuccessOpenedTimes_i()
    { return m_iSuccessOpenedTimes; }
    //N 已打开次数
    public String getOpenedTimes()
    {
        return Integer.toString(m_iOpenedTimes);
    }
    public int getOpenedTimes_i()
    {
        return m_iOpenedTimes;
    }
    // Integer	Y	试看次数
    public String getOpenTimes()
    {
        return Integer.toString(m_iOpenTimes);
    }
    public int getOpenTimes_i()
    {
        return m_iOpenTimes;
    }

    //N 外发计算机码
    public String getComputerCode()
    {
        if (m_strComputerCode==null) return "";
        if (m_strComputerCode.isEmpty()) return "";
        if (m_strComputerCode.equals("null")) return "";
        return m_strComputerCode;
    }
    //N	授权密码
    public String getSzPassword()
    {
        if (m_strSzPassword==null) return "";
        if (m_strSzPassword.isEmpty()) return "";
        if (m_strSzPassword.equals("null")) return "";
        return m_strSzPassword;
    }

    //  	Byte	N	是否到期提醒 1启用 0禁用
    public int getCheckEndWarn_i()
    {
        return m_iCheckEndWarn;
    }
    //  	Byte	N	是否到期提醒 1启用 0禁用
    public boolean getCheckEndWarn()
    {
        // Only exactly 1 counts as enabled. Any other value, including 2 or -1, reads as false.
        // The other int-to-boolean getters follow the same rule.
        return m_iCheckEndWarn==1;
    }
    // N 状态,0未解绑；1已解绑
    public int getStatusn_i()
    {
        return m_iStatus;
    }
    // N 状态,0未解绑；1已解绑
    public boolean getStatusn()
    {
        // True only when the status is exactly 1 (unbound). 0 and any other value give false.
        return m_iStatus==1;
    }
    //  	Byte	N	是否限制中间操作 0不限制 1限制
    public int getCheckTrustSoft_i()
    {
        return m_iCheckTrustSoft;
    }
    //  	Byte	N	是否限制中间操作 0不限制 1限制
    public boolean getCheckTrustSoft()
    {
        return m_iCheckTrustSoft==1;
    }
    //  	Byte	N	是否校验机器码 ，1根据机器码检验（直接解析校验）；0不根据
    public int getCheckMachineCode_i()
    {
        return m_iCheckMachineCode;
    }
    //  	Byte	N	是否校验机器码 ，1根据机器码检验（直接解析校验）；0不根据
    public boolean getCheckMachineCode()
    {
        return m_iCheckMachineCode==1;
    }
    // Byte	Y	是否校验密级
    public int getCheckCc_i()
    {
        return m_iCheckCc;
    }
    // Byte	Y	是否校验密级
    public boolean getCheckCc()
    {
        return m_iCheckCc==1;
    }
    // int	N	授权类型 0表示.ldm加密文件， 1表示exe加密文件
    public int getiFiltType()
    { return m_iFileType; }
    public String getStrFiltType()
    {
        // Maps the authorization type to an extension: 0 gives ".ldm" and 1 gives ".exe". Any
        // other value gives "", so callers should not assume a dot is present.
        switch (m_iFileType) {
            case 0:
                return ".ldm";
            case 1:
                return ".exe";
            default:
                return "";
        }
    }

    @Override
    public String toString() {
        // No field values are included, so logging the bean always prints "OutSendFileBean{}".
        // Passwords and codes never show up in that output.
        return "OutSendFileBean{}";
    }
}
