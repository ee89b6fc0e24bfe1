/*
 * Declares a Binder interface with five string-based calls, plus the marshalling that carries them
 * between processes. A client passes its IBinder to Stub.asInterface and gets either the local
 * Stub or a Proxy. Each Proxy method writes the interface token and its arguments into a Parcel,
 * transacts with a fixed code, then reads an exception marker and the result. Stub.onTransact
 * checks the token, reads the arguments in the same order, calls the concrete implementation and
 * writes the reply in the order the Proxy reads it.
 */
package com.jalbero.mobileplatform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteMPService extends IInterface {

	public abstract boolean check(String mType) throws RemoteException;

	public abstract String submit(String bContent) throws RemoteException;

	public abstract String query(String bContent) throws RemoteException;

	public abstract String submitWithArgs(String mType, String subMsg, String token) throws RemoteException;

	public abstract String queryWithArgs(String mType, String queryMsg, String token) throws RemoteException;
	
	public static abstract class Stub extends Binder implements RemoteMPService {

		/**
		 * Client-side implementation used when the binder belongs to another process; its only
		 * state is the remote binder.
		 */
		private static class Proxy implements RemoteMPService {
			
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public String query(String bContent) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
					data.writeString(bContent);
					// Flags 0 makes a blocking two-way call, so the reply Parcel is filled when
					// transact returns.
					remote.transact(TRANSACTION_query, data, reply, 0);
					// Rethrows any exception the service side recorded in the reply. It must be
					// read before the result because the Stub writes the no-exception marker
					// first.
					reply.readException();
					return reply.readString();					
				} finally {
					// Both parcels come from a pool and are returned to it whether or not the call
					// threw.
					reply.recycle();
					data.recycle();
				}				
			}

			@Override
			public String submit(String bContent) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
					data.writeString(bContent);
					remote.transact(TRANSACTION_submit, data, reply, 0);
					reply.readException();
					return reply.readString();					
				} finally {
					reply.recycle();
					data.recycle();
				}				
			}

			@Override
			public boolean check(String mType) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
					data.writeString(mType);
					remote.transact(TRANSACTION_check, data, reply, 0);
					reply.readException();
					// The boolean travels as an int: the Stub writes 1 or 0, and any non-zero
					// value reads as true.
					return (0 != reply.readInt()) ? true : false;					
				} finally {
					reply.recycle();
					data.recycle();
				}							
			}

			@Override
			public String queryWithArgs(String mType, String queryMsg, String token) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
					// This write order must match the three readString calls in the
					// TRANSACTION_query_with_args case, since Parcel fields carry no names.
					data.writeString(mType);
					data.writeString(queryMsg);
					data.writeString(token);
					remote.transact(TRANSACTION_query_with_args, data, reply, 0);
					reply.readException();
					return reply.readString();					
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String submitWithArgs(String mType, String subMsg, String token) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
					data.writeString(mType);
					data.writeString(subMsg);
					data.writeString(token);
					remote.transact(TRANSACTION_submit_with_args, data, reply, 0);
					reply.readException();
					return reply.readString();					
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
		}

		/**
		 * Returns null for a null binder. If the binder was created in this process,
		 * queryLocalInterface finds the Stub its constructor registered, and calls reach it
		 * directly with no marshalling. Otherwise they go through a Proxy.
		 */
		public static RemoteMPService asInterface(IBinder binder) {
			if(null == binder)
				return null;			

			IInterface iface = binder.queryLocalInterface(INTERFACE_DESCRIPTOR);

			if((null != iface) && (iface instanceof RemoteMPService))
				return (RemoteMPService) iface;
			else
				return new Proxy(binder);
		}
		
		/**
		 * Written first into every request and checked by enforceInterface on receipt, so both
		 * sides must use the same string.
		 */
		private static final String INTERFACE_DESCRIPTOR = "com.jalbero.mobileplatform.IMPservice";

		/**
		 * Codes count up from FIRST_CALL_TRANSACTION and must be identical in Proxy and Stub;
		 * renumbering one entry routes calls to the wrong method.
		 */
		static private final int TRANSACTION_query = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static private final int TRANSACTION_submit = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static private final int TRANSACTION_check = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static private final int TRANSACTION_query_with_args = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static private final int TRANSACTION_submit_with_args = (IBinder.FIRST_CALL_TRANSACTION + 4);
		
		public Stub() {
			// Registering under the descriptor is what lets asInterface return this object to
			// callers in the same process.
			this.attachInterface(this, INTERFACE_DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch(code) {
			default:
				return super.onTransact(code, data, reply, flags);
			// Answers the framework's descriptor query without a token check.
			case INTERFACE_TRANSACTION:
				reply.writeString(INTERFACE_DESCRIPTOR);
				return true;
			case TRANSACTION_query:
				data.enforceInterface(INTERFACE_DESCRIPTOR);
				String bString = data.readString();
				String res = this.query(bString);
				reply.writeNoException();				
				reply.writeString(res);
				return true;
			case TRANSACTION_submit:
				data.enforceInterface(INTERFACE_DESCRIPTOR);
				String bStatus = data.readString();
				String rst = this.submit(bStatus);
				reply.writeNoException();				
				reply.writeString(rst);
				return true;
			case TRANSACTION_check:
				data.enforceInterface(INTERFACE_DESCRIPTOR);
				String mString = data.readString();
				boolean result = this.check(mString);
				reply.writeNoException();				
				reply.writeInt((result) ? 1 : 0);
				return true;
			case TRANSACTION_query_with_args:
				data.enforceInterface(INTERFACE_DESCRIPTOR);
				String queryType = data.readString();
				String queryMsg = data.readString();
				String queryToken = data.readString();
				String qid = this.queryWithArgs(queryType, queryMsg, queryToken);
				reply.writeNoException();				
				reply.writeString(qid);
				return true;
			case TRANSACTION_submit_with_args:
				data.enforceInterface(INTERFACE_DESCRIPTOR);
				String submitType = data.readString();
				String submitMsg = data.readString();
				String submitToken = data.readString();
				String sid = this.submitWithArgs(submitType, submitMsg, submitToken);
				reply.writeNoException();				
				reply.writeString(sid);
				return true;
			}
		}	
		
	}
	
}
