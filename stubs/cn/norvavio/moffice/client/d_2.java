/*
 * Stand-in for cn.norvavio.moffice.client.d_2, the office app's client-API stream the app reads a
 * document from (obfuscated name kept as wps/util/FileTransfer uses it; not in the tree, not on
 * Maven Central). a(buf, len) reads up to buf.length bytes into buf and puts the count in len[0];
 * it returns a negative value on failure, and len[0] is 0 at the end of the stream.
 */
package cn.norvavio.moffice.client;

import android.os.IInterface;
import android.os.RemoteException;

public interface d_2 extends IInterface {

    int a(byte[] buf, int[] len) throws RemoteException;
}
