/*
 * Implements the binder authorization stub. getAuthorization writes a fixed string into key[0] and
 * returns 0. The constructor keeps the given MOfficeClientService in a protected field.
 */
package com.jalbero.wps.client;

import android.os.RemoteException;

import cn.norvavio.moffice.client.OfficeAuthorization;

/**
 *	判断使用金山Agent的合法性实现类
 *
 */
public class OfficeAuthorizationImpl extends OfficeAuthorization.Stub 
{
	protected MOfficeClientService service;
	public OfficeAuthorizationImpl(MOfficeClientService service) 
	{
		this.service = service;
	}

	@Override
	public int getAuthorization(String[] key) throws RemoteException 
	{
		key[0] = "YOUR_AUTHORIZATION_KEY";
		return 0;
	}
}
