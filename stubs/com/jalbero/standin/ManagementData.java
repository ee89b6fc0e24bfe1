/*
 * Part of the stand-in for the company's management server (see ManagementServer): the server's
 * state, read with gson from the data file (stubs/management-server.json) and then held in
 * memory. Field names are the data file's keys; fields left out of the file keep the defaults
 * below. Result and state codes are the app's Content.STATE_* values.
 */
package com.jalbero.standin;

import java.util.ArrayList;
import java.util.List;

public class ManagementData {
	/** Server version sent with the device check (the app gates features on it), 20 bytes GBK. */
	public String serverVersion = "";
	/** Second version text of the device check reply, 20 bytes GBK. */
	public String ldServerVersion = "";
	public Company company = new Company();
	public List<Device> devices = new ArrayList<>();
	public List<User> users = new ArrayList<>();
	/** Secret levels with their names (policy dense-config frame); may be empty. */
	public List<DenseLevel> denseLevels = new ArrayList<>();
	/** Highest secret level shown in the approval screens (policy dense-config frame). */
	public int denseVisibleCount;
	/** File types a decryption request may carry (policy file-type frame); may be empty. */
	public List<FileType> fileTypes = new ArrayList<>();
	/** Apps allowed to open Office files (function 0x06). */
	public List<OfficeApp> officeApps = new ArrayList<>();
	/** Approvals; those in state 0 for a user make up his approval counts (function 0x10). */
	public List<Approval> approvals = new ArrayList<>();
	/** Decisions taken, oldest first (the approval log). */
	public List<Decision> log = new ArrayList<>();
	/** The FTP server that holds the approval files (function 0x11) and the share backups (function 0x0B). */
	public Ftp ftp = new Ftp();
	/** Approval files that can be downloaded over FTP (function 0x11). */
	public List<DownloadFile> files = new ArrayList<>();
	/** Verify codes by the applicants' codes (function 0x1E). */
	public List<VerifyCode> verifyCodes = new ArrayList<>();

	public static class Company {
		public String name = "";
		public String number = "";
	}

	public static class Device {
		public String hardwareId;
		/** 1 approved, 4 waiting for approval, 3 refused or disabled. */
		public int state = 4;
		public String group = "";
		public String name = "";
		public String model = "";
		public String tel = "";
		/** User bound to the device, sent back with the device check; may be absent. */
		public String boundUser;
	}

	public static class User {
		public String userName;
		/** Clear password; the app sends its lowercase md5 hex. */
		public String password;
		/** 1 normal, 22 account disabled (login and heartbeat answer this code). */
		public int state = 1;
		public long userId;
		public String nickName = "";
		public String groupName = "";
		public Policy policy = new Policy();
	}

	/** The policy common frame's values (version 11 layout). */
	public static class Policy {
		/** Policy check value, 16 bytes: a heartbeat answering another value makes the app refetch. */
		public String checkPolicy = "";
		/** Main key, 50 bytes. */
		public String mainKey = "";
		public int degreeOfSecrets;
		/** Offline time in minutes. */
		public long offlineTime = 30;
		public boolean userRight;
		public boolean decryptMod;
		public boolean exportFile;
		/**
		 * Right bits: 0x01 share decrypted, 0x02 edit encrypted files, 0x04 entrust, 0x08 file
		 * level switch, 0x10 file type switch, 0x20 don't use the nick name.
		 */
		public long rights;
		public boolean allowPrint;
		/** Least length of a new password (change password), 0 none. */
		public int passwordLength;
		/** Characters a new password must hold, bits: 2 digit, 4 lower case, 8 upper case, 16 special. */
		public int passwordComplexity;
		public int passwordValidity;
		public int encryVersion;
		public int algorithm;
		public boolean domainUser;
		// sent in the standalone approval server's common frame only (ApprovalServer)
		public int computerId;
		/** 1: files shared from the app are backed up. */
		public int shareFileOff;
		/** Port of the app's local bridge, 0 the app's default. */
		public int linkPort;
		/** AppGate servers "ip:port" (IPv4) of the policy's AppGate frame; none: no AppGate. */
		public List<String> appGateServers = new ArrayList<>();
		/** Keys of the company's protected (.ld) documents, the policy's company-key frames. */
		public List<CompanyKey> companyKeys = new ArrayList<>();
		// the approval-config frame
		public long maxDownloadFileSize;
		public int useWPS;
		public long wpsOpenType;
		/** Whether protected files above degreeOfSecrets are refused. */
		public boolean openDecryptLevel;
		/** The screen watermark over the viewers. */
		public ScreenWaterMark screenWaterMark = new ScreenWaterMark();
	}

	public static class FileType {
		public int id;
		/** Name, up to 200 bytes GBK. */
		public String name = "";
	}

	/** One key of the protected-document engine: the files encrypted under keyId need it. */
	public static class CompanyKey {
		public int keyId;
		public int flag;
		/** Key text, up to 64 bytes. */
		public String key = "";
	}

	/** The screen watermark (the 412-byte record of the approval-config frame). */
	public static class ScreenWaterMark {
		public boolean open;
		public int colorR;
		public int colorG;
		public int colorB;
		/** 0-255. */
		public int alpha = 160;
		public int fontSize = 18;
		/** Angle of the text in degrees (the viewers turn it by minus this). */
		public long escapement = 30;
		/** Whether the time and the user's nick name go with the text. */
		public boolean usedTime;
		public boolean usedName;
		/** Watermark text, 256 bytes GBK. */
		public String keyWord = "";
	}

	public static class DenseLevel {
		public int level;
		/** Level name, 64 bytes GBK. */
		public String name = "";
	}

	public static class OfficeApp {
		/** 0 Word, 1 Excel, 2 PowerPoint. */
		public int type;
		/** Package name of the app, 100 bytes GBK. */
		public String packageName = "";
	}

	public static class Approval {
		public String applyGuid;
		/** ApprovalTypeUtil code: 1 decryption, 2 print-out, 3 offline, 4 out, 6 dense. */
		public int type;
		/** User who has to approve it when it has no flow (else the approvers of its current step). */
		public String approver;
		/** 0 waiting, else the decision that settled it: 1 agreed, 2 refused. */
		public int state;
		public long applyId;
		/** Name of the applicant, 116 bytes GBK. */
		public String applyUserName = "";
		/** "yyyy-MM-dd HH:mm:ss", 20 bytes. */
		public String applyDate = "";
		/** 301 bytes GBK. */
		public String applyReason = "";
		public long flowId;
		/** Step the request waits at (a step of its flow). */
		public long curStepId;
		public long dataServerId;
		// decryption and print-out: the file
		/** File or folder name, 255 bytes GBK. */
		public String fileName = "";
		public long fileSize;
		public boolean isDir;
		/** 0 uploaded (the file can be downloaded), else not yet. */
		public int fileState;
		// decryption
		/** Secret levels of the file: level numbers separated by commas (255 plain text), 20 bytes GBK. */
		public String fileSecurity = "";
		public long fileType;
		// print-out
		public boolean onlineCheck;
		public boolean machineCodeCheck;
		public boolean onlyOneComputer;
		public long useTimes;
		public String useStartTime = "";
		public String useEndTime = "";
		public long useDays;
		/** 32 bytes GBK. */
		public String openPassword = "";
		// offline
		public String offlineStartTime = "";
		public String offlineEndTime = "";
		/** The approvers step by step (function 0x21); empty: one step, the approver above. */
		public List<FlowStep> flow = new ArrayList<>();
		// out-send (type 4), beside the print-out fields above; an agreement stores the rights the approver sent
		public String recyclePassword = "";
		/** 200 bytes GBK. */
		public String hint = "";
		public boolean allowEdit;
		public boolean allowPrint;
		public boolean allowPrintScreen;
		public boolean hintPermission;
		public boolean autoDelete;
		public boolean chooseOpen;
		public boolean safeSoftware;
		public boolean useEndTimeRemind;
		/** The computers the file may open on (function 0x1F). */
		public List<ComputerCode> computerCodes = new ArrayList<>();
		/** The safe software checked with the file (function 0x20). */
		public List<SafeSoftware> safeSoftwareList = new ArrayList<>();
		// secret level (type 6); an agreement stores the level the approver sent in destLevel
		public long maxSrcLevel;
		public long destLevel;
		public long approverMaxLevel;
	}

	public static class ComputerCode {
		/** 30 bytes GBK. */
		public String customerName = "";
		/** 40 bytes GBK. */
		public String computerCode = "";
	}

	public static class SafeSoftware {
		public long softwareId;
		/** 64 bytes GBK. */
		public String description = "";
		/** 32 bytes GBK. */
		public String softwareName = "";
		/** 32 bytes GBK. */
		public String originalName = "";
		/** 128 bytes GBK. */
		public String digitalSigner = "";
		/** 36 bytes GBK. */
		public String softwareMD5 = "";
		/** 40 bytes GBK. */
		public String remark = "";
		public long validateFlag;
	}

	/** A verify code the server hands out for an applicant's code (function 0x1E). */
	public static class VerifyCode {
		/** The code of the applicant's request, 20 bytes. */
		public String applyCode = "";
		/** ApprovalTypeUtil code of the request. */
		public int applyType;
		/** 20 bytes GBK. */
		public String verifyCode = "";
		/** 64 bytes GBK. */
		public String flowName = "";
		/** 116 bytes GBK. */
		public String applyUserName = "";
		/** The approval server's reply only: the flow of the request and the applicant's user id. */
		public long flowId, applyUserId;
	}

	/** One approver of one step of a request's flow; the approvers of one step stand together. */
	public static class FlowStep {
		public long stepId;
		/** User name of the approver, 116 bytes GBK. */
		public String approver = "";
		/** 0 not yet, 1 agreed, 2 refused. */
		public int state;
	}

	/** One decision an approver took on a request (functions 0x17-0x1B): the approval log. */
	public static class Decision {
		public String applyGuid;
		public int type;
		public String approver;
		public long stepId;
		/** 1 agreed, 2 refused. */
		public int result;
		/** The approver's comment, 200 bytes GBK. */
		public String reply = "";
		/** "yyyy-MM-dd HH:mm:ss". */
		public String date = "";
		/** Decryption: the file type the approver chose (0 when he couldn't choose). */
		public long fileType;
		/** Out-send: the use times the approver sent. */
		public long useTimes;
		/** Secret level: the level the approver sent. */
		public long destLevel;
	}

	public static class Ftp {
		public String host = "127.0.0.1";
		public int port = 21;
		public String user = "";
		public String password = "";
	}

	public static class DownloadFile {
		public String applyGuid;
		/** Path of the file on the FTP server, 255 bytes GBK. */
		public String path = "";
		/** The file's text, put under path into the folder that FtpStandIn serves; absent: not put there. */
		public String content;
	}

	Device device(String hardwareId) {
		for (Device d : devices) {
			if (d.hardwareId != null && d.hardwareId.equals(hardwareId)) {
				return d;
			}
		}
		return null;
	}

	User user(String userName) {
		for (User u : users) {
			if (u.userName != null && u.userName.equals(userName)) {
				return u;
			}
		}
		return null;
	}

	Approval approval(String applyGuid) {
		for (Approval a : approvals) {
			if (a.applyGuid != null && a.applyGuid.equals(applyGuid)) {
				return a;
			}
		}
		return null;
	}

	/** Whether the request waits for the user: unsettled, and he approves its current step. */
	static boolean waitsFor(Approval a, String userName) {
		if (a.state != 0) {
			return false;
		}
		if (a.flow.isEmpty()) {
			return userName.equals(a.approver);
		}
		for (FlowStep step : a.flow) {
			if (step.stepId == a.curStepId && userName.equals(step.approver)) {
				return true;
			}
		}
		return false;
	}
}
