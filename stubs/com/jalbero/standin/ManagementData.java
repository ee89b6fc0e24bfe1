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
	/** Apps allowed to open Office files (function 0x06). */
	public List<OfficeApp> officeApps = new ArrayList<>();
	/** Approvals; those in state 0 for a user make up his approval counts (function 0x10). */
	public List<Approval> approvals = new ArrayList<>();
	/** The FTP server that holds the approval files (function 0x11) and the share backups (function 0x0B). */
	public Ftp ftp = new Ftp();
	/** Approval files that can be downloaded over FTP (function 0x11). */
	public List<DownloadFile> files = new ArrayList<>();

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
		public int passwordLength;
		public int passwordComplexity;
		public int passwordValidity;
		public int encryVersion;
		public int algorithm;
		public boolean domainUser;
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
		/** User who has to approve it. */
		public String approver;
		/** 0 waiting, other values decided. */
		public int state;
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
}
