/*
 * Groups the plain data holders for approval workflows as static nested classes: delegation
 * records, task records with their variables, historic process records, historic variables and
 * comments. Each class is filled once through its constructor and read through getters; only
 * TrusteeItem has setters, for its time range and its checked state. HistoryVariableItem wraps a
 * single VariableItem, and ApprovalRecord carries a list of them; each VariableItem holds its
 * business fields as a string map. Each toString builds a labelled field dump, and several of them
 * leave some fields out.
 */
package com.jalbero.mobileplatform.aloneApproval.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：审批相关实体类信息定义
 */
public class ApprovalModels {

    /**
     * 用户代理信息JavaBean
     */
    public static class TrusteeItem implements Serializable {
        /**
         * Of the nested classes here, only TrusteeItem implements Serializable, so only it can go
         * through Java serialization without changes.
         */
        private String id;               //代理记录id
        private String principalId;      //被代理人用户id
        private String trusteeId;        //代理人用户id
        private String beginTime;        //代理开始时间
        private String endTime;          //代理结束时间
        private String sfProcess;        //被代理人流程定义
        private String trusteeName;      //代理人名称
        private String sfProcessName;    //被代理人流程定义名称
        /**
         * The constructor does not set this field, so every new item starts unchecked (false)
         * until setChecked is called.
         */
        private boolean checked;         //条目是否勾选状态

        /**
         * Takes every field except checked. Only the time range can be changed later, through
         * setBeginTime and setEndTime; the ids and names stay fixed for the object's life.
         */
        public TrusteeItem(String id, String principalId, String trusteeId, String beginTime, String endTime, String sfProcess, String trusteeName, String sfProcessName) {
            this.id = id;
            this.principalId = principalId;
            this.trusteeId = trusteeId;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.sfProcess = sfProcess;
            this.trusteeName = trusteeName;
            this.sfProcessName = sfProcessName;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getId() {
            return id;
        }

        public String getPrincipalId() {
            return principalId;
        }

        public String getTrusteeId() {
            return trusteeId;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getSfProcess() {
            return sfProcess;
        }

        public String getTrusteeName() {
            return trusteeName;
        }

        public String getSfProcessName() {
            return sfProcessName;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Leaves out the checked state, and names two keys principal_id and trustee_id in snake
         * case, which differs from the field names.
         */
        @Override
        public String toString() {
            return "UserTrustees{" +
                    "id='" + id + '\'' +
                    ", principal_id='" + principalId + '\'' +
                    ", trustee_id='" + trusteeId + '\'' +
                    ", beginTime='" + beginTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", sfProcess='" + sfProcess + '\'' +
                    ", trusteeName='" + trusteeName + '\'' +
                    ", sfProcessName='" + sfProcessName + '\'' +
                    '}';
        }
    }

    /**
     * 历史流程变量数据对应JavaBean
     */
    public static class HistoryVariableItem {
        private String id;                    //历史流程变量id
        private String processInstanceId;     //流程实例id
        private String processInstanceUrl;    //流程实例URl
        private String taskId;                //任务id
        /**
         * Holds one VariableItem rather than a list, and getVariables returns this same reference,
         * so changes made through it affect this item.
         */
        private VariableItem variables;       //流程变量JavaBean

        public HistoryVariableItem(String id, String processInstanceId, String processInstanceUrl, String taskId, VariableItem variables) {
            this.id = id;
            this.processInstanceId = processInstanceId;
            this.processInstanceUrl = processInstanceUrl;
            this.taskId = taskId;
            this.variables = variables;
        }

        /**
         * 返回历史表中保存的流程信息
         *
         * @return 历史变量表保存的流程信息
         */
        public VariableItem getVariables() {
            return variables;
        }

        /**
         * The nested variables are printed through VariableItem.toString, which omits the business
         * map, so map contents never appear in this output.
         */
        @Override
        public String toString() {
            return "HisVariables{" +
                    "id='" + id + '\'' +
                    ", processInstanceId='" + processInstanceId + '\'' +
                    ", processInstanceUrl='" + processInstanceUrl + '\'' +
                    ", taskId='" + taskId + '\'' +
                    ", variables=" + variables +
                    '}';
        }
    }

    /**
     * 流程变量数据对应JavaBean
     */
    public static class VariableItem {
        private String requestId;                  //申请id
        private String name;                       //变量名字
        private String type;                       //变量类型
        private String value;                      //变量值
        private String scope;                      //变量范围
        /**
         * Stored by reference; getMap hands out the same map, so edits made through it change this
         * item.
         */
        private HashMap<String, String> map;       //变量中的业务数据

        public VariableItem(String requestId, String name, String type, String value, String scope, HashMap<String, String> map) {
            this.requestId = requestId;
            this.name = name;
            this.type = type;
            this.value = value;
            this.scope = scope;
            this.map = map;
        }

        /**
         * 返回变量中保存的流程业务数据信息
         *
         * @return 变量中保存的流程业务数据信息
         */
        public HashMap<String, String> getMap() {
            return map;
        }

        /**
         * Leaves out the map, so a dump shows only the variable's metadata and not its business
         * data.
         */
        @Override
        public String toString() {
            return "Variables{" +
                    "requestID='" + requestId + '\'' +
                    ", name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    ", value='" + value + '\'' +
                    ", scope='" + scope + '\'' +
                    '}';
        }
    }

    /**
     * 工单列表数据对应JavaBean
     */
    public static class ApprovalRecord {
        private String id;                         // 工单id（即任务id）
        private String url;                        // 工单连接地址
        private String owner;                      // 所有者id
        private String assignee;                   // 代办人id
        private String name;                       // 工单名称
        private String createTime;                 // 创建时间
        private String description;                // 描述信息
        private String dueDate;                    // 截止日期
        /**
         * Kept as a string rather than a boolean, so callers compare it as text.
         */
        private String suspended;                  // 任务是否已被暂停
        private String taskDefinitionKey;          // 任务定义key
        private String executionId;                // 执行对象id
        private String executionUrl;               // 执行对象连接地址
        private String processInstanceId;          // 流程实例id
        private String processInstanceUrl;         // 流程实例连接地址
        private String processDefinitionId;        // 流程定义id
        private String processDefinitionUrl;       // 流程定义连接地址
        private String priority;                   // 工单优先级
        private String starterName;                // 流程提交人姓名
        /**
         * toString calls varList.toString() directly, so varList must be non-null whenever a
         * record is printed; an empty list prints as "[]".
         */
        private ArrayList<VariableItem> varList;   // 工单相关的变量信息

        /**
         * Takes all nineteen fields by position, eighteen of them Strings. Because neighbouring
         * parameters share a type, swapping two arguments still compiles, so callers must follow
         * the declared order exactly.
         */
        public ApprovalRecord(String id, String url, String owner, String assignee, String name, String createTime, String description, String dueDate, String suspended, String taskDefinitionKey, String executionId, String executionUrl, String processInstanceId, String processInstanceUrl, String processDefinitionId, String processDefinitionUrl, String priority, String starterName, ArrayList<VariableItem> varList) {
            this.id = id;
            this.url = url;
            this.owner = owner;
            this.assignee = assignee;
            this.name = name;
            this.createTime = createTime;
            this.description = description;
            this.dueDate = dueDate;
            this.suspended = suspended;
            this.taskDefinitionKey = taskDefinitionKey;
            this.executionId = executionId;
            this.executionUrl = executionUrl;
            this.processInstanceId = processInstanceId;
            this.processInstanceUrl = processInstanceUrl;
            this.processDefinitionId = processDefinitionId;
            this.processDefinitionUrl = processDefinitionUrl;
            this.priority = priority;
            this.starterName = starterName;
            this.varList = varList;
        }

        public String getTaskId() {
            return id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getProcessInstanceId() {
            return processInstanceId;
        }

        public String getProcessDefinitionId() {
            return processDefinitionId;
        }

        public String getStarterName() {
            return starterName;
        }

        @Override
        public String toString() {
            // The output is labelled "RuntimeTask" and leaves out priority and starterName.
            return "RuntimeTask{" +
                    "id='" + id + '\'' +
                    ", url='" + url + '\'' +
                    ", owner='" + owner + '\'' +
                    ", assignee='" + assignee + '\'' +
                    ", name='" + name + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", description='" + description + '\'' +
                    ", dueDate='" + dueDate + '\'' +
                    ", suspended='" + suspended + '\'' +
                    ", taskDefinitionKey='" + taskDefinitionKey + '\'' +
                    ", executionId='" + executionId + '\'' +
                    ", executionUrl='" + executionUrl + '\'' +
                    ", processInstanceId='" + processInstanceId + '\'' +
                    ", processInstanceUrl='" + processInstanceUrl + '\'' +
                    ", processDefinitionId='" + processDefinitionId + '\'' +
                    ", processDefinitionUrl='" + processDefinitionUrl + '\'' +
                    ", varList='" + varList.toString() +
                    '\'' +
                    '}';
        }
    }

    /**
     * 历史流程数据对应JavaBean
     */
    public static class HistoryItem {
        private String id;                    // 历史流程id
        private String url;                   // 历史流程地址
        private String processDefinitionId;   // 流程定义id
        private String processDefinitionUrl;  // 流程定义地址
        private String startTime;             // 开始时间
        private String endTime;               // 结束时间
        /**
         * Kept as a string, so the duration has to be parsed before any arithmetic is done with
         * it.
         */
        private String durationInMillis;      // 从开始到结束的时间（毫秒）
        private String startUserId;           // 申请用户id
        private String startActivityId;       // 工单开始执行节点id
        private String endActivityId;         // 工单完成执行节点id
        private String deleteReason;          // 删除原因
        private String tenantId;              // 租户id
        private String remark;                // 备注
        private String category;              // 流程标识

        /**
         * All fourteen parameters are Strings, so misordered arguments compile without error;
         * callers must keep to the declared order.
         */
        public HistoryItem(String id, String url, String processDefinitionId, String processDefinitionUrl, String startTime, String endTime, String durationInMillis, String startUserId, String startActivityId, String endActivityId, String deleteReason, String tenantId, String remark, String category) {
            this.id = id;
            this.url = url;
            this.processDefinitionId = processDefinitionId;
            this.processDefinitionUrl = processDefinitionUrl;
            this.startTime = startTime;
            this.endTime = endTime;
            this.durationInMillis = durationInMillis;
            this.startUserId = startUserId;
            this.startActivityId = startActivityId;
            this.endActivityId = endActivityId;
            this.deleteReason = deleteReason;
            this.tenantId = tenantId;
            this.remark = remark;
            this.category = category;
        }

        public String getId() {
            return id;
        }

        public String getProcessDefinitionId() {
            return processDefinitionId;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStartUserId() {
            return startUserId;
        }

        public String getTenantId() {
            return tenantId;
        }

        public String getCategory() {
            return category;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * Omits tenantId, remark and category, even though getters expose all three, so a log line
         * alone does not show them.
         */
        @Override
        public String toString() {
            return "History{" +
                    "id='" + id + '\'' +
                    ", url='" + url + '\'' +
                    ", processDefinitionId='" + processDefinitionId + '\'' +
                    ", processDefinitionUrl='" + processDefinitionUrl + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", durationInMillis='" + durationInMillis + '\'' +
                    ", startUserId='" + startUserId + '\'' +
                    ", startActivityId='" + startActivityId + '\'' +
                    ", endActivityId='" + endActivityId + '\'' +
                    ", deleteReason='" + deleteReason + '\'' +
                    '}';
        }
    }

    /**
     * 历史批注数据对应JavaBean
     */
    public static class ApprovalReply {
        private String id;                   // 评论id
        private String taskUrl;              // 任务地址
        private String processInstanceUrl;   // 流程实例地址
        private String message;              // 评论内容
        private String author;               // 评论人
        private String time;                 // 评论时间
        private String taskId;               // 评论所属任务id
        private String processInstanceId;    // 流程实例id
        /**
         * Exposed through getExtraId, but not included in toString.
         */
        private String extraId;              // 额外id

        /**
         * Takes nine Strings by position, so the same ordering care as for the other constructors
         * applies here.
         */
        public ApprovalReply(String id, String taskUrl, String processInstanceUrl, String message, String author, String time, String taskId, String processInstanceId, String extraId) {
            this.id = id;
            this.taskUrl = taskUrl;
            this.processInstanceUrl = processInstanceUrl;
            this.message = message;
            this.author = author;
            this.time = time;
            this.taskId = taskId;
            this.processInstanceId = processInstanceId;
            this.extraId = extraId;
        }

        public String getMessage() {
            return message;
        }

        public String getTime() {
            return time;
        }

        public String getExtraId() {
            return extraId;
        }

        /**
         * Prints every field except extraId, so two replies that differ only in extraId produce
         * the same output.
         */
        @Override
        public String toString() {
            return "Comment{" +
                    "id='" + id + '\'' +
                    ", taskUrl='" + taskUrl + '\'' +
                    ", processInstanceUrl='" + processInstanceUrl + '\'' +
                    ", message='" + message + '\'' +
                    ", author='" + author + '\'' +
                    ", time='" + time + '\'' +
                    ", taskId='" + taskId + '\'' +
                    ", processInstanceId='" + processInstanceId + '\'' +
                    '}';
        }
    }

}
