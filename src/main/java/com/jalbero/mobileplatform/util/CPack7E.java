/*
 * Frames byte payloads between 0x7E flag bytes with 0x7D escaping, and cuts received byte chunks
 * back into such frames. PacketDataToPacketByEscapet builds a frame and
 * UnpacketPacketToDataByEscapet strips flags and escapes in place. The two GetPacket methods scan
 * arriving chunks and keep an unfinished frame in the caller's rawData queue so the next call can
 * resume it. Every method reads the backing array from index 0 up to limit, ignoring position, so
 * buffers must be array-backed with their data at array index 0.
 */
package com.jalbero.mobileplatform.util;

import android.app.Application;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Queue;

public class CPack7E {
	/**
	 * 从7E中解包得到获得数据
	 * @param bb 解压数据
     * 如果解压成功,则返回真,ByteBuffer中包含解压数据
	 * @return 成功则返回true,失败返回false
     *
	 */
	public static boolean UnpacketPacketToDataByEscapet(ByteBuffer bb)
	{
        // Decodes in place: bytes are read from the backing array and written back into it from
        // index 0, which works because each output byte consumes at least one input byte. The
        // first and last bytes are skipped without checking that they are 0x7E. Example: 7E 01 7D
        // 5E 02 7E (limit 6) becomes 01 7E 02 with limit 3.
        if(bb==null) return false;
        int packetLen=bb.limit();
        byte[] packetValue=bb.array();
        ((Buffer) bb).clear();
		// Under three bytes there is no room for two flags and a payload byte; clear followed by
		// flip leaves limit 0, so the buffer comes back empty.
		if(packetLen<3)
        {
            //空数据包
            ((Buffer) bb).flip();
			return false;
        }

        //指向正文第一个字节,跳过首尾的7E
        int iData=1;
        for(;iData<(packetLen-1);iData++)
        {
            // '}' is 0x7D, the escape byte; the following byte is consumed and XORed with 0x20, so
            // 7D 5E gives 7E and 7D 5D gives 7D.
            if(packetValue[iData]=='}')
            {
                //特殊转义,7D后的字节异或0x20还原
                bb.put ((byte) (packetValue[++ iData]^0x20));
            }
            else
            {
                bb.put(packetValue[iData]);
            }
        }
        ((Buffer) bb).flip();
		return true;
	}


    /**
     * 将需要传输的数据进行7E转义
     * @param bb 需要7E转义的数据
     * @return 以7E开始和结束的转义后数据包
     */
    public static ByteBuffer PacketDataToPacketByEscapet(ByteBuffer bb)
    {

        int packetLen=bb.limit();
        byte[] packetValue=bb.array();
        // The output holds twice the default buffer size; a frame needs n+2 bytes plus one per
        // escaped byte, and a larger one makes put throw BufferOverflowException. Example: 01 7E
        // 02 becomes 7E 01 7D 5E 02 7E.
        ByteBuffer nBB= ByteBuffer.allocate(CharsetUtil.getDefaultBufferSize()*2);
        nBB.put((byte) 0x7E);
        for(int iData=0;iData<packetLen;iData++)
        {
            if (packetValue[iData]==0x7E||packetValue[iData]==0x7D)
            {
                // 如果需要转义,进行转义,转义以7D开始,后跟原字节与0x20异或
                nBB.put((byte) 0x7D);
                nBB.put((byte) (packetValue[iData]^0x20));
            }
            else
            {
                nBB.put(packetValue[iData]);
            }
        }
        nBB.put((byte) 0x7E);
        ((Buffer) nBB).flip();
        return nBB;
    }

    /**
     *
     * @param bb 接收到的数据
     * @param rawData 需要保存的碎片数据
     * @param cc  应用对象
     */
    public static void GetPacketByEscapet(ByteBuffer bb, Queue<ByteBuffer> rawData, Application cc)
    {
        // A 0x7E outside a frame opens one, the next 0x7E closes it, and bytes outside a frame are
        // dropped. On close gBB is flipped and cleared, so the next frame overwrites it; cc is not
        // read.
        Boolean findBegin=false;
        ByteBuffer gBB= ByteBuffer.allocate(CharsetUtil.getDefaultBufferSize()*2);
        // Saved fragments are joined in queue order and scanning resumes inside a frame, so the
        // first 0x7E in bb closes the resumed frame.
        ByteBuffer rawByteBuffer=rawData.peek();
        while(rawByteBuffer!=null)
        {
            findBegin=true;
            gBB.put(rawByteBuffer.array(),0,rawByteBuffer.limit());
            rawData.poll();//删除第一个碎片
            rawByteBuffer=rawData.peek ();
        }
        byte[] setData=bb.array ();
        for(int i=0;i<bb.limit ();i++)
        {
            if(!findBegin)
            {
                if (setData[i]==0x7E)
                {
                    gBB.put(setData[i]);
                    findBegin=true;
                }
            }
            else
            {
                //捕获到
                if (setData[i]==0x7E)
                {
                    gBB.put(setData[i]);
                    ((Buffer) gBB).flip();
                    ((Buffer) gBB).clear();
                    findBegin=false;
                }
                else
                {
                    gBB.put(setData[i]);
                }
            }
        }
        //恢复未完成的包

        if(findBegin)
        {
            ((Buffer) gBB).flip();
            if(gBB.limit ()>0) rawData.offer (gBB);
        }
    }

    /**
     * Each closed frame, flags and escapes included, is copied to its own buffer and offered to
     * qc. Example: with rawData empty, bb = AA 7E 01 02 7E 7E 03 drops AA, queues 7E 01 02 7E and
     * leaves 7E 03 in rawData; a later bb = 04 7E yields 7E 03 04 7E.
     */
    public static void GetPacketByEscapetToQueue(ByteBuffer bb, Queue<ByteBuffer> rawData, Queue<ByteBuffer> qc)
    {
        Boolean findBegin=false;
        ByteBuffer gBB= ByteBuffer.allocate(CharsetUtil.getDefaultBufferSize()*2);
        ByteBuffer rawByteBuffer=rawData.peek();
        while(rawByteBuffer!=null)
        {
            findBegin=true;
            gBB.put(rawByteBuffer.array(),0,rawByteBuffer.limit());
            rawData.poll();//删除第一个碎片
            rawByteBuffer=rawData.peek ();
        }
        byte[] setData=bb.array ();
        for(int i=0;i<bb.limit ();i++)
        {
            if(!findBegin)
            {
                if (setData[i]==0x7E)
                {
                    gBB.put(setData[i]);
                    findBegin=true;
                }
            }
            else
            {
                //捕获到
                if (setData[i]==0x7E)
                {
                    gBB.put(setData[i]);
                    ((Buffer) gBB).flip();
                    if(gBB==null)
                    {
                        gBB= ByteBuffer.allocate(CharsetUtil.getDefaultBufferSize()*2);
                    }
                    else
                    {
                        //得到捕获,将其移出缓冲区,并存储到队列中
                        ByteBuffer nBB=ByteBuffer.allocate(CharsetUtil.getDefaultBufferSize()*2);
                        nBB.put(gBB.array(),0,gBB.limit());
                        ((Buffer) nBB).flip();
                        qc.offer(nBB);
                        ((Buffer) gBB).clear();
                    }
                    findBegin=false;
                }
                else
                {
                    gBB.put(setData[i]);
                }
            }
        }
        //恢复未完成的包

        if(findBegin)
        {
            ((Buffer) gBB).flip();
            if(gBB.limit ()>0) rawData.offer (gBB);
        }
    }

	public static boolean UnpacketPacketToDataByEscapetEx(ByteBuffer bb)
	{
		//直接对传入的参数进行解码
		return UnpacketPacketToDataByEscapet(bb);
	}
}
