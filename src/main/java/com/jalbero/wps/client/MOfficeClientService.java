/*
 * Bound service whose onBind returns a new OfficeAuthorizationImpl, built with this service as its
 * context, for each binding.
 */
package com.jalbero.wps.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 *	金山Agent绑定的客户端服务，返回授权判断接口
 *
 */
public class MOfficeClientService extends Service 
{
	@Override
	public IBinder onBind(Intent intent) 
	{
		return new OfficeAuthorizationImpl(this);
	}
}
