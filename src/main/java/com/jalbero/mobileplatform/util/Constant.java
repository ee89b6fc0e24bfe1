/*
 * Holds the intent extra key for a QR scan result and distinct request codes for the scan, camera
 * and storage permission requests.
 */
package com.jalbero.mobileplatform.util;

public class Constant {
    //intent 扫码结果回传的 key值
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";

    //请求二维码
    public static final int REQ_QR_CODE = 11002;
    //请求相机权限
    public static final int REQ_PERM_CAMERA = 11003;
    //请求存储权限
    public static final int REQ_PERM_EXTERNAL_STORAGE = 11004;
}
