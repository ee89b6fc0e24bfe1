/*
 * Holds one machine-code entry (id, uuid, user name, machine code and company id) plus a selection
 * flag used by the list's multi-select mode. Each string getter returns "" when the stored value
 * is null or empty, so callers never get null from them.
 */
package com.jalbero.mobileplatform.outsendmanage;

import java.io.Serializable;

public class MachineCodeBean implements Serializable {
    /**
     * Stored exactly as given. Null values are kept here and only mapped to "" by the getters.
     */
    private String m_strId, m_strUuid, m_strUserName, m_strMachineCode, m_strCompanyId;
    //是否选中
    private boolean choice;


    /**
     * The choice flag is not a constructor argument, so every new bean starts unselected.
     */
    public MachineCodeBean(String strId, String strUuid, String strUserName, String strMachineCode, String strCompanyId) {
        this.m_strId = strId;
        this.m_strUuid = strUuid;
        this.m_strUserName = strUserName;
        this.m_strMachineCode = strMachineCode;
        this.m_strCompanyId = strCompanyId;
    }


    /**
     * MachineCodeAdapter.setChoice sets this flag, and getView reads it back when drawing a row's
     * checkbox.
     */
    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    public boolean isChoice() {
        return choice;
    }

    public String getId() {
        if (m_strId == null) {
            return "";
        }
        if (m_strId.isEmpty()) {
            return "";
        }
        return m_strId;
    }

    public String getUserName() {
        if (m_strUserName == null) {
            return "";
        }
        if (m_strUserName.isEmpty()) {
            return "";
        }
        return m_strUserName;
    }

    public String getMachineCode() {
        if (m_strMachineCode == null) {
            return "";
        }
        if (m_strMachineCode.isEmpty()) {
            return "";
        }
        return m_strMachineCode;
    }

    public String getCompanyId() {
        if (m_strCompanyId == null) {
            return "";
        }
        if (m_strCompanyId.isEmpty()) {
            return "";
        }
        return m_strCompanyId;
    }

    public String getUuid() {
        if (m_strUuid == null) {
            return "";
        }
        if (m_strUuid.isEmpty()) {
            return "";
        }
        return m_strUuid;
    }

    @Override
    public String toString() {
        // Returns fixed text with no field values, so logging a bean shows none of its details.
        return "MachineCodeBean{}";
    }
}
