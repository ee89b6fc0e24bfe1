/*
 * Stand-in for cn.norvavio.moffice.client.e_2, the office app's client-API stream the app writes a
 * document to (obfuscated name kept as wps/util/FileTransfer uses it; not in the tree, not on
 * Maven Central). a(buf, off, len) writes len bytes of buf from off; a() ends the stream.
 */
package cn.norvavio.moffice.client;

import android.os.IInterface;
import android.os.RemoteException;

public interface e_2 extends IInterface {

    void a(byte[] buf, int off, int len) throws RemoteException;

    void a() throws RemoteException;
}
