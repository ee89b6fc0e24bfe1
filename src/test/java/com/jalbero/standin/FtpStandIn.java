package com.jalbero.standin;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

/**
 * The FTP server of the approval files (the host the stand-in management server names in its
 * "ftp" entry): Apache FtpServer on loopback, one user whose home is the given folder, with write
 * permission so that uploads land there too.
 */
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

	/** Starts it for the management server's "ftp" entry and points that entry at the bound port. */
	public static FtpStandIn startFor(ManagementServer management, File folder) throws FtpException {
		String[] account = new String[2];
		management.changeData(data -> {
			account[0] = data.ftp.user;
			account[1] = data.ftp.password;
		});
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
