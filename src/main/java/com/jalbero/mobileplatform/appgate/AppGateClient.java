/*
 * Talks to an app gateway with one-shot socket exchanges: login sends command 0x05 and keeps the
 * returned agent indices, then GetAppAgentList sends those indices with command 0x06 and turns the
 * reply into agent address lists. Each request is framed as a 0x21 start byte, four zero bytes,
 * the command byte, the data and two zero bytes, escaped by FrameCodec, and answered by polling a
 * SocketThread's message list under a 17-second limit. Results go to SharedPreferences and static
 * platformConfig fields, so login must succeed before GetAppAgentList. Negative returns are local
 * failures: -2 timeout, -3 bad frame, -4 connect error, -6 no agents or no preferences.
 */
package com.jalbero.mobileplatform.appgate;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.net.SocketThread;
import com.jalbero.mobileplatform.protocol.AgentListPacket;
import com.jalbero.mobileplatform.protocol.LoginRequest;
import com.jalbero.mobileplatform.protocol.RequestHeader;
import com.jalbero.mobileplatform.protocol.ResponseIndex;
import com.jalbero.mobileplatform.protocol.ServerList;
import com.jalbero.mobileplatform.protocol.ServerRecord;
import com.jalbero.mobileplatform.util.FrameCodec;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AppGateClient
{
	/**
	 * Agent indices from the last successful login; GetAppAgentList sends them and reads their
	 * count.
	 */
	private List<Integer> mAgentList = null;
	private String mHost = "127.0.0.1";
	private int mPort = 80;

	public AppGateClient(String host, int port)
	{
		mHost = host;
		mPort = port;
	}

	/**
	 * Returns the server status or a negative code; a reply with no agents clears the stored agent
	 * keys and returns -6.
	 */
	public int login()
	{
		System.out.printf("LoginAppGate_0x05(...)\n");

		LoginRequest request = new LoginRequest();
		// The device id is the MD5 hex of the configured salt's string form.
		request.setDeviceId(PlatformUtils.md5Hex(String.valueOf(platformConfig.salt).getBytes()));
		request.setUsername(platformConfig.username);
		String pwd = platformConfig.password;
		// A 32-char password is taken as an MD5 hex already, and anything else is hashed, so the
		// request always carries 32 hex chars.
		if (pwd.length() != 32)
		{
			pwd = PlatformUtils.md5Hex(pwd.getBytes());
		}
		request.setPassword(pwd);
		request.setTimestamp(3);
		byte[] data = request.toBytes();

		// 帧格式: 0x21 + 4字节0 + 命令字 + 数据 + 2字节0
		ByteBuffer buf = ByteBuffer.allocate(data.length + 8);
		// The buffer holds the data plus 8 framing bytes: 1 start byte, 4 zero bytes, 1 command
		// byte and 2 trailing zero bytes.
		buf.put((byte) 0x21).put(new byte[]
		{ 0x0, 0x0, 0x0, 0x0 }).put((byte) 0x05).put(data).put(new byte[]
		{ 0x0, 0x0 });

		// Escaping may grow the frame, so the returned buffer is used and only the bytes up to its
		// limit are copied.
		buf = FrameCodec.escape(buf);

		byte[] frame = new byte[buf.limit()];
		System.arraycopy(buf.array(), 0, frame, 0, buf.limit());

		
		SocketThread thread = new SocketThread();
		try {
			thread.connect(mHost, mPort, frame);
		} catch (Exception e) {
			
			e.printStackTrace();
			
			return -4;
		}

		thread.start();

		int status;

		long startTime = System.currentTimeMillis();

		// Polls every 1 ms and returns -2 if no message has arrived within 17000 ms of the start.
		while (true)
		{
			if (thread.getMessages().isEmpty())
			{
				try
				{
					Thread.sleep(1);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				long endTime = System.currentTimeMillis();

				if (endTime - startTime <= 17000)
					continue;
				else
					return -2;
			}

			// Only the first message is read; it is unescaped in place before parsing.
			buf = thread.getMessages().get(0);

			if (!FrameCodec.unescape(buf))
				return -3;

			ResponseIndex resp = new ResponseIndex(buf.array());
			status = resp.getHeader().getStatus();

			// The status is published to platformConfig whatever its value.
			platformConfig.connectState = status;

			// A non-zero status keeps any agent list from an earlier login, and the empty check
			// below then tests that list.
			if (status == 0)
				mAgentList = resp.getIndices();

			if (mAgentList == null || mAgentList.size() == 0 )
			{
				// With no agents, both stored agent lists and the VPN entry are removed so that
				// stale values are not reused.
				SharedPreferences sharedPreference = PlatformApp.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
				if (sharedPreference == null)
				{
					return -6;
				}

				SharedPreferences.Editor editor = sharedPreference.edit();
				editor.remove("AppGateAgentListVPN");
				editor.remove("AppGateAgentList");
				editor.remove("VPN");
				editor.commit();
				
				return -6;
			}
			break;
		}

		return status;
	}
	
	/**
	 * Fetches the address of each agent index from login and stores two lists, one of ip:serverId
	 * pairs and one of backup ip:extPort pairs. mAgentList must already be set, since its size is
	 * read at once.
	 */
	public int GetAppAgentList()
	{
		System.out.printf("GetAppAgentList_0x06(...)\n");
		
		RequestHeader header = new RequestHeader();
		header.setTimestamp(2);
		// The header's type field carries the number of agent indices, and length is fixed at 2.
		header.setType((short)mAgentList.size());
		header.setVersion((short)0xA);
		header.setLength((short)2);
		
		AgentListPacket packet = new AgentListPacket();
		packet.setHeader(header);
		packet.setAgents(mAgentList);
		
		byte[] data = packet.toBytes();
		
		ByteBuffer buf = ByteBuffer.allocate(data.length + 8);
		buf.put((byte) 0x21).put(new byte[]{0x0, 0x0, 0x0, 0x0}).put((byte)0x06).put(data).put(new byte[]{0x0, 0x0});

		buf = FrameCodec.escape(buf);

		byte[] frame = new byte[buf.limit()];
		System.arraycopy(buf.array(), 0, frame, 0, buf.limit());
		
		SocketThread thread = new SocketThread();
		try {
			thread.connect(mHost, mPort, frame);
		} catch (Exception e) {
			e.printStackTrace();
			return -4;
		}
		
		thread.start();
		
		
		long startTime = System.currentTimeMillis();
		
		while(true)
		{
			if(thread.getMessages().isEmpty())
			{
				try
				{
					Thread.sleep(1);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				long endTime = System.currentTimeMillis();
				
				if(endTime - startTime <= 17000)
					continue;
				else
					return -2;
			}
			
			buf = thread.getMessages().get(0);

			if (!FrameCodec.unescape(buf))
			{
				return -3;
			}
			
			// The first message's header gives the total number of packets in the reply, this one
			// included.
			ServerList serverList = new ServerList(buf.array());
			
			int count = serverList.getHeader().getCount();
			
			long start_time = System.currentTimeMillis();
			
			// 等待全部分包到达
			while(true)
			{
				if(thread.getMessages().size() == count)
					break;
				else
				{
					try
					{
						Thread.sleep(1);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					
					long end_time = System.currentTimeMillis();
					
					if(end_time - start_time <= 17000)
						continue;
					else
						return -2;
				}				
			}
			
			// Messages 1 to count-1 are unescaped and merged into serverList; with a count of 1,
			// nothing more is read.
			for(int i = 1; i < count; i++)
			{
				((Buffer) buf).clear();
				buf = thread.getMessages().get(i);
				
				if (!FrameCodec.unescape(buf))
				{
					return -3;
				}
				
				serverList.update(buf.array());
			}
			
			List<ServerRecord> lServerRecords = serverList.getServers();
			if(lServerRecords != null && lServerRecords.size() > 0)
			{				
	            // Each record adds an entry ending in '#', e.g. two records give "h1:7#h2:9#".
	            String appgateAgentList_xml = "";
	            String appgateAgentListVPN_xml = "";

	            for (ServerRecord record : lServerRecords) {
	            	appgateAgentList_xml += record.getIp() + ":" + record.getServerId() + "#";
	            	appgateAgentListVPN_xml += record.getBackupIp() + ":" + record.getExtPort() + "#";
	            }
	            
	            SharedPreferences sharedPreference = PlatformApp.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
	            
	            if (sharedPreference == null)
	            {
					return -6;
				}
	            
	            SharedPreferences.Editor editor = sharedPreference.edit();
				editor.putString("AppGateAgentList", appgateAgentList_xml);
				editor.putString("AppGateAgentListVPN", appgateAgentListVPN_xml);

				System.out.printf("appgateAgentList_xml=%s\n", appgateAgentList_xml);
				System.out.printf("appgateAgentListVPN_xml=%s\n", appgateAgentListVPN_xml);
				
	            // Earlier entries are cleared and then replaced by a fresh list.
	            if(platformConfig.appGateAgentList != null){					
	    			platformConfig.appGateAgentList.clear();
	    		}
	    		
	    		if(appgateAgentList_xml != null){
	    			platformConfig.appGateAgentList = new ArrayList<AgentInfo>();
	    			
	    			// split drops the empty piece after the last '#', so the entries match the
	    			// records; each entry needs a ':' followed by a numeric port, or the parse
	    			// throws.
	    			String agents[] = appgateAgentList_xml.split("#");
	    		
	    			// 本地端口从30000开始依次分配
	    			int localPort = 30000;

	    			AgentInfo info = null;
	    			// Local ports follow list order: the first agent gets 30000, the next 30001,
	    			// and so on.
	    			for(String entry : agents)
	    			{
	    				String addr[] = entry.split(":");
		    			if(addr != null)
		    			{
		    				info = new AgentInfo();
		    				info.host = addr[0];
		    				info.port = Integer.parseInt(addr[1]);
		    				info.localPort = localPort++;

		    				platformConfig.appGateAgentList.add(info);
		    			}
	    			}	   			
	    		}
	    		
	    		if(platformConfig.appGateAgentListVPN != null){					
	    			platformConfig.appGateAgentListVPN.clear();
	    		}
	    		
	    		if(appgateAgentListVPN_xml != null){
	    			platformConfig.appGateAgentListVPN = new ArrayList<AgentInfo>();
	    			
	    			String agents[] = appgateAgentListVPN_xml.split("#");
	    		
	    			// The VPN list counts from 30000 again, so the same position in both lists
	    			// shares a local port.
	    			int localPort = 30000;

	    			AgentInfo info = null;
	    			for(String entry : agents)
	    			{
	    				String addr[] = entry.split(":");
		    			if(addr != null)
		    			{
		    				info = new AgentInfo();
		    				info.host = addr[0];
		    				info.port = Integer.parseInt(addr[1]);
		    				info.localPort = localPort++;

		    				platformConfig.appGateAgentListVPN.add(info);
		    			}
	    			
	    			}	   			
	    		}
	    		
				// Preferences are committed only after both in-memory lists are rebuilt; with no
				// records, nothing is stored.
				editor.commit();
			}
			break;
		}
		
		// Returns 0 once a reply has been parsed, even if it held no servers.
		return 0;
	}
}
