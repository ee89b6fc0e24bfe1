/*
 * Groups the value-holder classes for approval-process data: variables, their history links,
 * finished and running process records, groups, instances, comments, users, delegations and file
 * digest info. Most classes take every field through one constructor and expose it through
 * getters, with toString producing a readable dump. Variables is the shared piece. HisVariables
 * wraps one instance and RuntimeTask carries a list of them. Only RuntimeTask (its variable list)
 * and UserTrustees (its time window and selection flag) can change after construction. No call
 * order is needed beyond constructing before reading.
 */
package com.jalbero.mobileplatform.aloneApproval.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ProcessBean {

    /**
     * @desc 审批流程单 关联的 历史变量 或 运行时变量 实体类
     */
    public static class Variables {

        /**
         * One named process variable. Type and value are both plain strings, so a date variable
         * carries only its text form, and the type string is what a reader has to go by when
         * converting it.
         */
        private String requestID;//流程单ID
        private String name;// 变量名（常用的）
        private String type;// 变量类型：“string，date等”
        private String value;// 变量值
        private String scope;
        /**
         * Held by reference. The constructor assigns the caller's map and getHMap returns that
         * same object, so an entry put through either reference is seen by both. The map is left
         * out of toString.
         */
        private HashMap<String, String> hashMap;

        /**
         * Takes every field in declaration order with no checks. Any argument may be null, and a
         * null string later prints as the text null inside the quotes of toString.
         */
        public Variables(String requestID, String name, String type, String value, String scope,
                         HashMap<String, String> hashMap) {
            super();
            this.requestID = requestID;
            this.name = name;
            this.type = type;
            this.value = value;
            this.scope = scope;
            this.hashMap = hashMap;
        }

        public String getRequestID() {
            return requestID;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getScope() {
            return scope;
        }

        public HashMap<String, String> getHMap() {
            return hashMap;
        }

        /**
         * Prints the five string fields single-quoted and omits hashMap, so two instances
         * differing only in their map produce identical text.
         */
        @Override
        public String toString() {
            return "Variables{" +
                    "requestID='" + requestID + '\'' +
                    ", name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    ", value='" + value + '\'' +
                    ", scope='" + scope + '\'' +
                    '}';
        }
    }

    /**
     * Ties one Variables record to the task and process instance it belongs to. Both ids are kept
     * as strings and are never parsed here.
     */
    public static class HisVariables {

        private String id;
        private String processInstanceId;
        private String processInstanceUrl;
        private String taskId;
        private Variables variables;// 流程单的相关*已办*流程，流程处理人、审批结果等变量

        /**
         * Stores the given Variables object itself, so its map is still shared with whoever built
         * it and shows up through getVariables.
         */
        public HisVariables(String id, String processInstanceId, String processInstanceUrl,
                            String taskId, Variables variables) {
            super();
            this.id = id;
            this.processInstanceId = processInstanceId;
            this.processInstanceUrl = processInstanceUrl;
            this.taskId = taskId;
            this.variables = variables;
        }

        public String getId() {
            return id;
        }

        public String getProcessInstanceId() {
            return processInstanceId;
        }

        public String getProcessInstanceUrl() {
            return processInstanceUrl;
        }

        public String getTaskId() {
            return taskId;
        }

        public Variables getVariables() {
            return variables;
        }

        /**
         * The nested variables field is rendered through Variables.toString, so the output embeds
         * a Variables{...} block. A null variables prints as variables=null.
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
     * @desc 审批流程单历史信息 实体类
     */
    public static class History {

        /**
         * Start time, end time and duration are all held as raw strings. Nothing here converts or
         * validates them, so a duration such as "3600000" stays text until the reader parses it.
         */
        private String id;//流程单ID
        private String url;
        private String processDefinitionId;
        private String processDefinitionUrl;
        private String startTime;
        private String endTime;
        private String durationInMillis;
        private String startUserId;
        private String startActivityId;
        private String endActivityId;
        private String deleteReason;
        private String startUserName;

        /**
         * These five fields are filled only by the longer constructor. The shorter one gives
         * m_strApply_state a value and leaves the other four null.
         */
        private String m_strApply_state;
        private String isMyApproval;
        private String replyResult;
        private String startAccountName;
        private String startDeptNames;

        /**
         * Twelve-argument form. m_strApply_state becomes the empty string, while isMyApproval,
         * replyResult, startAccountName and startDeptNames stay null, so their getters can return
         * null for records built this way.
         */
        public History(String id, String url, String processDefinitionId, String processDefinitionUrl,
                       String startTime, String endTime, String durationInMillis, String startUserId,
                       String startActivityId, String endActivityId, String deleteReason,
                       String startUserName) {
            super();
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
            this.startUserName = startUserName;
            // Empty rather than null, so getApply_state() on an instance from this constructor can
            // be compared or measured without a null check.
            this.m_strApply_state = "";
        }

        /**
         * Seventeen-argument form. The first twelve parameters match the short constructor in the
         * same order, followed by the apply state and the four extra fields. All are stored as
         * given, null included.
         */
        public History(String id, String url, String processDefinitionId, String processDefinitionUrl,
                       String startTime, String endTime, String durationInMillis, String startUserId,
                       String startActivityId, String endActivityId, String deleteReason,
                       String startUserName, String m_strApply_state, String isMyApproval,
                       String replyResult, String startAccountName, String startDeptNames) {
            super();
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
            this.startUserName = startUserName;

            this.m_strApply_state = m_strApply_state;
            this.isMyApproval = isMyApproval;
            this.replyResult = replyResult;
            this.startAccountName = startAccountName;
            this.startDeptNames = startDeptNames;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getProcessDefinitionId() {
            return processDefinitionId;
        }

        public String getProcessDefinitionUrl() {
            return processDefinitionUrl;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getDurationInMillis() {
            return durationInMillis;
        }

        public String getStartUserId() {
            return startUserId;
        }

        public String getStartActivityId() {
            return startActivityId;
        }

        public String getEndActivityId() {
            return endActivityId;
        }

        public String getDeleteReason() {
            return deleteReason;
        }

        public String getStartUserName() {
            return startUserName;
        }

        /**
         * The getters in this block mix casing (getisMyApproval, getApply_state, getreplyResult,
         * getstartDeptNames). Any code that looks them up by name must use them exactly as
         * spelled.
         */
        public String getisMyApproval() {
            return isMyApproval;
        }

        public String getApply_state() {
            return m_strApply_state;
        }

        public String getreplyResult() {
            return replyResult;
        }

        public String getStartAccountName() {
            return startAccountName;
        }

        public String getstartDeptNames() {
            return startDeptNames;
        }

        /**
         * Prints only the first eleven fields, through deleteReason. startUserName, the apply
         * state and the four extra fields never appear, so records differing only in those print
         * alike.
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
     * @desc 审批流程单基本信息 实体类
     */
    public static class RuntimeTask {

        /**
         * Every scalar field here is a string, including suspended and the dates. suspended is not
         * turned into a boolean, so code testing it compares text.
         */
        private String id;//流程单ID
        private String url;
        private String owner;
        private String assignee;
        private String name;
        private String createTime;
        private String description;
        private String dueDate;
        private String suspended;
        private String taskDefinitionKey;
        private String executionId;
        private String executionUrl;
        private String processInstanceId;
        private String processInstanceUrl;
        private String processDefinitionId;
        private String processDefinitionUrl;
        private String starter;
        private String starterName;
        private String passEnd;

        private ArrayList<Variables> varList;// 运行时变量，自定义

        private String accountName;
        private String starterDeptNames;

        /**
         * Parameter order differs from field order: varList comes before passEnd, and accountName
         * and starterDeptNames are last. Twenty-one of the twenty-two arguments are Strings, so
         * swapping two of them still compiles; call sites must follow this exact list.
         */
        public RuntimeTask(String id, String url, String owner, String assignee, String name,
                           String createTime, String description, String dueDate, String suspended,
                           String taskDefinitionKey, String executionId, String executionUrl,
                           String processInstanceId, String processInstanceUrl,
                           String processDefinitionId, String processDefinitionUrl, String starter,
                           String starterName, ArrayList<Variables> varList, String passEnd,
                           String accountName, String starterDeptNames) {
            super();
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
            this.starter = starter;
            this.starterName = starterName;
            // The list is stored by reference, not copied. Adding to it later through the caller's
            // reference or through getVarList changes this task's variables.
            this.varList = varList;
            this.passEnd = passEnd;

            this.accountName = accountName;
            this.starterDeptNames = starterDeptNames;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getOwner() {
            return owner;
        }

        public String getAssignee() {
            return assignee;
        }

        public String getName() {
            return name;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDescription() {
            return description;
        }

        public String getDueDate() {
            return dueDate;
        }

        public String getSuspended() {
            return suspended;
        }

        public String getTaskDefinitionKey() {
            return taskDefinitionKey;
        }

        public String getExecutionId() {
            return executionId;
        }

        public String getExecutionUrl() {
            return executionUrl;
        }

        public String getProcessInstanceId() {
            return processInstanceId;
        }

        public String getProcessInstanceUrl() {
            return processInstanceUrl;
        }

        public String getProcessDefinitionId() {
            return processDefinitionId;
        }

        public String getProcessDefinitionUrl() {
            return processDefinitionUrl;
        }

        public String getStarter() {
            return starter;
        }

        public String getStarterName() {
            return starterName;
        }

        /**
         * Returns the stored list itself, which is null if the constructor or setVariables was
         * given null.
         */
        public ArrayList<Variables> getVarList() {
            return varList;
        }

        public String getpassEnd() {
            return passEnd;
        }

        public String getaccountName() {
            return accountName;
        }

        public String getstarterDeptNames() {
            return starterDeptNames;
        }

        /**
         * Replaces the whole list reference, null allowed. This is the only setter on RuntimeTask,
         * so variables can be attached after construction while every other field stays fixed.
         */
        public void setVariables(ArrayList<Variables> varList) {
            this.varList = varList;
        }

        /**
         * A null varList is printed as the text "null". starter,
         * starterName, passEnd, accountName and starterDeptNames are not printed.
         */
        @Override
        public String toString() {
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
                    ", varList='" + varList + '\'' +
                    '}';
        }
    }

    public static class OutSendFileTask {
        private String m_strId;
        private String m_strUuid;
        private String m_strName;
        private String m_strCompanyId;
        private String m_strCompanyCode;
        private String m_strComputerCode;
        private String m_strOpenRights;// 拥有的打开动作
        private String m_strOpenRightList;// 拥有的打开动作list
        private int m_iStatus;
        private int m_iOpenTimes;
        private int m_iOpenedTimes;
        private int m_iCheckMachineCode;
        private int m_iCheckTrustSoft;
        private int m_iCheckCc;
        private int m_iCheckEndWarn;
        private String m_strBeginDate;
        private String m_strEndDate;
        private String m_strCreateTime;
        private String m_strUpdateTime;
        private String m_strOperator;
        private String m_strDepName;
        private String m_strSzPassword;
        private String m_strSzBackPassword;
        private String m_strCreateDate;
        private String m_strSignMsg;
        private String m_strRemark;
    }

    /**
     * @desc 审批人 权限（组）
     */
    public static class Group {

        /**
         * Approval group record with four string fields fixed at construction. toString prints all
         * four.
         */
        private String id;
        private String url;
        private String name;
        private String type;

        public Group(String id, String url, String name, String type) {
            super();
            this.id = id;
            this.url = url;
            this.name = name;
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            return "Group{" +
                    "id='" + id + '\'' +
                    ", url='" + url + '\'' +
                    ", name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    /**
     * @desc 进程审批实例
     */
    public static class ProInstances {

        /**
         * activityId and suspended are kept as strings exactly as passed in. toString prints every
         * field in declaration order.
         */
        private String activityId;
        private String id;
        private String processDefinitionId;
        private String processDefinitionUrl;
        private String suspended;
        private String url;

        public ProInstances(String activityId, String id, String processDefinitionId,
                            String processDefinitionUrl, String suspended, String url) {
            super();
            this.activityId = activityId;
            this.id = id;
            this.processDefinitionId = processDefinitionId;
            this.processDefinitionUrl = processDefinitionUrl;
            this.suspended = suspended;
            this.url = url;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getId() {
            return id;
        }

        public String getProcessDefinitionId() {
            return processDefinitionId;
        }

        public String getProcessDefinitionUrl() {
            return processDefinitionUrl;
        }

        public String getSuspended() {
            return suspended;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "ProInstances{" +
                    "activityId='" + activityId + '\'' +
                    ", id='" + id + '\'' +
                    ", processDefinitionId='" + processDefinitionId + '\'' +
                    ", processDefinitionUrl='" + processDefinitionUrl + '\'' +
                    ", suspended='" + suspended + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Links one message to its task and its process instance, each by id and by URL. The time is a
     * plain string with no parsing.
     */
    public static class Comment {

        private String id;
        private String taskUrl;
        private String processInstanceUrl;
        private String message;
        private String author;
        private String time;
        private String taskId;
        private String processInstanceId;
        private String authorName;
        private String type;

        /**
         * Ten arguments in declaration order. authorName and type come last, after
         * processInstanceId.
         */
        public Comment(String id, String taskUrl, String processInstanceUrl, String message,
                       String author, String time, String taskId, String processInstanceId,
                       String authorName, String type) {
            super();
            this.id = id;
            this.taskUrl = taskUrl;
            this.processInstanceUrl = processInstanceUrl;
            this.message = message;
            this.author = author;
            this.time = time;
            this.taskId = taskId;
            this.processInstanceId = processInstanceId;
            this.authorName = authorName;
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public String getTaskUrl() {
            return taskUrl;
        }

        public String getProcessInstanceUrl() {
            return processInstanceUrl;
        }

        public String getMessage() {
            return message;
        }

        public String getAuthor() {
            return author;
        }

        public String getTime() {
            return time;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getProcessInstanceId() {
            return processInstanceId;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getType() {
            return type;
        }

        /**
         * authorName and type are left out, so two comments differing only in those fields produce
         * the same text.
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

    /**
     * @desc 密级文件相关的MD5，用于打包分发和解密
     */
    public static class PrintFileMD5List {

        private String isNotLimit;// 操作次数是否有限，false ——>有限（0,全部文件的md5.txt。
        private String data;// 根据info专递

        /**
         * Both values are stored exactly as given. isNotLimit is text, so whatever reads it
         * compares strings rather than testing a boolean.
         */
        public PrintFileMD5List(String isNotLimit, String data) {
            super();
            this.isNotLimit = isNotLimit;
            this.data = data;
        }

        public String getisNotLimit() {
            return isNotLimit;
        }

        public String getdata() {
            return data;
        }

        @Override
        public String toString() {
            return "ProInstances{" +
                    "activityId='" + isNotLimit + '\'' +
                    ", id='" + data + '\'' +
                    '}';
        }

    }


    /**
     * Plain holder for a user record. All five fields are set once in the constructor and all five
     * are printed by toString.
     */
    public static class LDUsers {
        private String email;
        private String firstName;
        private String id;
        private String lastName;
        private String url;

        public LDUsers(String email, String firstName, String id, String lastName, String url) {
            this.email = email;
            this.firstName = firstName;
            this.id = id;
            this.lastName = lastName;
            this.url = url;
        }

        public String getEmail() {
            return email;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getId() {
            return id;
        }

        public String getLastName() {
            return lastName;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "LDUsers{" +
                    "email='" + email + '\'' +
                    ", firstName='" + firstName + '\'' +
                    ", id='" + id + '\'' +
                    ", lastName='" + lastName + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Implements Serializable, and every field is a String or a boolean, so an instance can be
     * written with Java serialization as it stands. Only the time window and the choice flag can
     * change after construction.
     */
    public static class UserTrustees implements Serializable {
        /**
         * Not a constructor parameter, so it starts false and is changed only through setChoice.
         * It is not printed by toString.
         */
        private boolean choice;
        private String id;
        private String principal_id;
        private String trustee_id;
        private String beginTime;
        private String endTime;
        private String sfProcess;
        private String trusteeName;
        private String sfProcessName;

        /**
         * Parameters follow field order after choice. principal_id and trustee_id are read back
         * through getPrincipalId and getTrusteeId.
         */
        public UserTrustees(String id, String principal_id, String trustee_id, String beginTime,
                            String endTime, String sfProcess, String trusteeName, String sfProcessName) {
            super();
            this.id = id;
            this.principal_id = principal_id;
            this.trustee_id = trustee_id;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.sfProcess = sfProcess;
            this.trusteeName = trusteeName;
            this.sfProcessName = sfProcessName;
        }

        /**
         * Accepts any string, null included, with no check against endTime.
         */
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
            return principal_id;
        }

        public String getTrusteeId() {
            return trustee_id;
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

        public void setChoice(boolean choice) {
            this.choice = choice;
        }

        public boolean isChoice() {
            return choice;
        }

        /**
         * Prints every field except choice, so a selected entry and an unselected one produce the
         * same text.
         */
        @Override
        public String toString() {
            return "UserTrustees{" +
                    "id='" + id + '\'' +
                    ", principal_id='" + principal_id + '\'' +
                    ", trustee_id='" + trustee_id + '\'' +
                    ", beginTime='" + beginTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", sfProcess='" + sfProcess + '\'' +
                    ", trusteeName='" + trusteeName + '\'' +
                    ", sfProcessName='" + sfProcessName + '\'' +
                    '}';
        }
    }
}
