/*
 * Receives a broadcast and reads its boolean AgentState extra, which defaults to false when the
 * intent's extras lack that key.
 */
package com.jalbero.wps.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收器
 */
public class AgentConnReceiver extends BroadcastReceiver 
{
	public static final String BROAD_THIRD_AGENT_CONN="cn.norvavio.moffice.agent.connected";
	public static final String BROAD_THIRD_AGENT_STATE="AgentState";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		intent.getExtras().getBoolean(BROAD_THIRD_AGENT_STATE, false);
	}
}
