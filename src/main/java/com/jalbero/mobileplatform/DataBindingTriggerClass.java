package com.jalbero.mobileplatform;

/**
 *  databing 工具类,只在build过程中使用，使Databinding自动生成功能开启
 */
public class DataBindingTriggerClass {
}
