/*
 * Stand-in for the Tencent TBS file-reader SDK (com.tencent.tbs.reader), not served by Maven
 * Central: the callback the reader engine calls with its actions. The engine itself can't be
 * had (see TbsFileInterfaceImpl), so nothing calls it here.
 */
package com.tencent.tbs.reader;

public interface ITbsReaderCallback {
	void onCallBackAction(Integer actionType, Object args, Object result);
}
