/*
 * Persists app settings and login details in one named SharedPreferences store, each value under a
 * fixed key with a typed getter and setter pair. The constructor opens the store and keeps a
 * single Editor that every setter reuses. Each setter writes one key and calls commit() at once,
 * so getters read the value back straight from the SharedPreferences instance. Getters return a
 * fixed default when the key was never written.
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPrefrences数据存储工具类
 * 
 */
public class SharePreferenceUtil {

    /**
     * Shared by all getters; opened once per instance from the store name passed to the
     * constructor.
     */
    private SharedPreferences sp;
    /**
     * A single Editor reused by every setter; since each setter commits right away, no writes are
     * left pending between calls.
     */
    private SharedPreferences.Editor editor;

    /**
     * mode is used as the preferences file name, not as an access mode, and the store is always
     * opened MODE_PRIVATE; two instances built with the same name read and write the same data.
     */
    public SharePreferenceUtil(Context ctx, String mode) {
        this.sp = ctx.getSharedPreferences(mode, Context.MODE_PRIVATE);
        this.editor = sp.edit();
    }

    /**
     * 设置ip
     *
     * @param ip
     */
    public void setIp(String ip) {
        this.editor.putString("ip", ip);
        // commit() writes synchronously on the calling thread; its boolean result is ignored here
        // and in every other setter.
        this.editor.commit();
    }

    /**
     * 获得ip
     */
    public String getIp() {
        // Returns the built-in default address until setIp has stored one.
        return this.sp.getString("ip", "10.0.2.2");
    }

    /**
     * 设置端口号
     *
     * @param port
     */
    public void setPort(int port) {
        this.editor.putInt("port", port);
        this.editor.commit();
    }

    /**
     * 获取端口号
     */
    public int getPort() {
        // Returns a fixed default port when none has been saved.
        return this.sp.getInt("port", 30098);
    }

    /**
     * 设置部门
     *
     * @param depart
     */
    public void setDepart(String depart) {
        this.editor.putString("depart", depart);
        this.editor.commit();
    }

    /**
     * 获取部门
     */
    public String getDepart() {
        // String getters in this class default to an empty string rather than null, so callers can
        // compare without a null check.
        return this.sp.getString("depart", "");
    }

    /**
     * 设置用户昵称
     *
     * @param nickName
     */
    public void setNickName(String nickName) {
        this.editor.putString("nickName", nickName);
        this.editor.commit();
    }

    /**
     * 读取用户昵称
     */
    public String getNickName() {
        return this.sp.getString("nickName", "");
    }


    /**
     * 设置自助注册码
     *
     * @param registerCode
     */
    public void setRegisterCode(String registerCode) {
        this.editor.putString("registerCode", registerCode);
        this.editor.commit();
    }

    /**
     * 读取自助注册码
     */
    public String getRegisterCode() {
        return this.sp.getString("registerCode", "");
    }

    /**
     * 设置设备名字
     *
     * @param deviceName
     */
    public void setDeviceName(String deviceName) {
        this.editor.putString("deviceName", deviceName);
        this.editor.commit();
    }

    /**
     * 读取设备名字
     */
    public String getDeviceName() {
        return this.sp.getString("deviceName", "");
    }

    /**
     * 设置记住密码
     *
     * @param b
     */
    public void setIsSavePassword(boolean b) {
        this.editor.putBoolean("isSavePassword", b);
        this.editor.commit();
    }

    /**
     * 获取记住密码
     */
    public boolean getIsSavePassword() {
        return this.sp.getBoolean("isSavePassword", false);
    }

    /**
     * 设置用户名
     *
     * @param name
     */
    public void setName(String name) {
        this.editor.putString("name", name);
        this.editor.commit();
    }

    /**
     * 获取用户名
     */
    public String getName() {
        return this.sp.getString("name", "");
    }

    /**
     * 设置密码
     *
     * @param passwd
     */
    public void setPasswd(String passwd) {
        this.editor.putString("passwd", passwd);
        this.editor.commit();
    }

    /**
     * 获取密码
     */
    public String getPasswd() {
        return this.sp.getString("passwd", "");
    }

    /**
     * 设置开机自启
     *
     * @param b
     */
    public void setIsStart(boolean b) {
        this.editor.putBoolean("isStart", b);
        this.editor.commit();
    }

    /**
     * 获取开机自启
     */
    public boolean getIsStart() {
        return this.sp.getBoolean("isStart", false);
    }

    /**
     * 设置第一次进入
     *
     * @param b
     */
    public void setIsFirst(boolean b) {
        this.editor.putBoolean("isFirst", b);
        this.editor.commit();
    }

    /**
     * 获取第一次进入
     */
    public boolean getisFirst() {
        // Unlike the other boolean flags, this one defaults to true, so a fresh store reports a
        // first entry until setIsFirst(false) is saved.
        return this.sp.getBoolean("isFirst", true);
    }

    /**
     * 保存入库申请类型(申请/被授权)
     *
     * @param admissionApplyType 入库申请类型
     */
    public void setAdmissionApplyType(int admissionApplyType) {
        // This key starts with a capital letter, unlike the other keys; setter and getter must use
        // exactly the same spelling to reach the same value.
        this.editor.putInt("AdmissionApplyType", admissionApplyType);
        this.editor.commit();
    }

    /**
     * 获取入库申请的申请类型(申请/被授权)
     *
     * @return int 入库申请类型
     */
    public int getAdmissionApplyType() {
        return this.sp.getInt("AdmissionApplyType", 0);
    }

    /**
     * 保存入库审批的状态
     *
     * @param admissionApprovalStatus 入库审批的状态
     */
    public void setAdmissionApprovalStatus(int admissionApprovalStatus) {
        this.editor.putInt("admissionApprovalStatus", admissionApprovalStatus);
        this.editor.commit();
    }

    /**
     * 获取入库审批的状态, 默认值为 8195
     */
    public int getAdmissionApprovalStatus() {
        // Falls back to 8195 when no status was saved, whereas the apply type falls back to 0.
        return this.sp.getInt("admissionApprovalStatus", 8195);
    }
}
