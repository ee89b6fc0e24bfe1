/*
 * Stand-in for the company's FTP server, which can't be had: the host of the files under approval
 * (the management server's "ftp" entry, named in its download-file and FTP-info replies). Apache
 * FtpServer (Maven Central) on loopback, one account whose home is the served folder, with write
 * permission so that uploads land there too; started by the start command and by tests.
 * FtpServer reads names in UTF-8 and tells its features only after the login, so the app's client
 * stays at GBK: the data's file paths are kept to ASCII.
 */
package com.jalbero.standin;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FtpStandIn {
	private final FtpServer server;
	private final int port;

	private FtpStandIn(FtpServer server, int port) {
		this.server = server;
		this.port = port;
	}

	/** Starts the server on 127.0.0.1:port (0: any free port) serving folder to user/password. */
	public static FtpStandIn start(File folder, int port, String user, String password) throws FtpException {
		folder.mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser account = new BaseUser();
		account.setName(user);
		account.setPassword(password);
		account.setHomeDirectory(folder.getAbsolutePath());
		account.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.getUserManager().save(account);
		FtpServer server = factory.createServer();
		server.start();
		int bound = ((org.apache.ftpserver.impl.DefaultFtpServer) server).getListener("default").getPort();
		return new FtpStandIn(server, bound);
	}

	/**
	 * Starts it for the management server's "ftp" entry and points that entry at the bound port;
	 * the data's files that carry their content are put into folder first.
	 */
	public static FtpStandIn startFor(ManagementServer management, File folder) throws FtpException, IOException {
		String[] account = new String[2];
		List<ManagementData.DownloadFile> files = new ArrayList<>();
		management.changeData(data -> {
			account[0] = data.ftp.user;
			account[1] = data.ftp.password;
			files.addAll(data.files);
		});
		for (ManagementData.DownloadFile f : files) {
			if (f.content != null) {
				File file = new File(folder, f.path);
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), f.content.getBytes(StandardCharsets.UTF_8));
			}
		}
		FtpStandIn ftp = start(folder, 0, account[0], account[1]);
		management.setFtp("127.0.0.1", ftp.getPort(), account[0], account[1]);
		return ftp;
	}

	public int getPort() {
		return port;
	}

	public void stop() {
		server.stop();
	}
}
