/*
 * Reassembles framed packets from a byte stream and dispatches them by stream id. A producer calls
 * writeData to push raw bytes into a piped output stream. run(), on its own thread, reads them
 * back from the connected piped input stream. Each frame is a two-byte header, then a length field
 * whose width comes from the header's payload type, then the payload. Audio payloads (stream 1) go
 * to the decoder in small chunks; control payloads (stream 0) are parsed into a Request and handed
 * to the central parser. Both threads share the volatile interrupt flag, and most framing or
 * timeout errors report an ImaError to the data customer and end run().
 */
package com.iflytek.bluetooth_sdk.ima.data.ima;

import app.device2.Request;

import com.iflytek.bluetooth_sdk.ima.channel.ImaError;
import com.iflytek.bluetooth_sdk.ima.data.IDataCustomer;
import com.iflytek.bluetooth_sdk.ima.data.decode.IDataDecode;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.TransportHelper;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.bean.Header;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.engine.ImaContext;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.parser.IDmaCenteralCmdRecieved;
import com.iflytek.bluetooth_sdk.ima.protocol.ima.parser.ImaCenteralParser;
import com.iflytek.bluetooth_sdk.ima.utils.Logger;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 *
 * 多包合一，拆包操作
 */
public class ImaDataDispatcher implements Runnable{
    public static final String TAG = "ImaDataDispatcher";
    /**
     * Caps each audio chunk read; a 250-byte audio payload is read as 100, 100 and then 50 bytes.
     */
    public static final int IN_READ_SIZE=100;
    public static final int INTERNAL_TIME=10;

    /**
     * Milliseconds to wait for a length field or a whole control payload; audio gets the longer
     * limit below for its entire payload.
     */
    public static final int MAX_UNIT_READ_TIME =1000;
    public static final int MAX_UNIT_AUDIO_READ_TIME =5000;


    /**
     * The two ends form one pipe: bytes written here by writeData are read by run(), and a write
     * blocks while the reader's buffer is full, so run() must keep draining it.
     */
    public PipedOutputStream outputStream = new PipedOutputStream();
    public PipedInputStream inputStream = new PipedInputStream();

    public IDataCustomer dataTransport;
    public ImaCenteralParser parser=null;
    public IDataDecode dataDecode=null;
    public ImaContext imaContext = null;
    public TransportHelper transportHelper;
    /**
     * Volatile because it is set by interrupt() or a failing writeData on other threads and polled
     * by the run() loop and its wait loops.
     */
    public volatile boolean isInterrput;

    public ImaDataDispatcher(ImaContext context,IDataCustomer dataCustomer, IDmaCenteralCmdRecieved centralCallBack){
        this.imaContext = context;
        this.dataTransport = dataCustomer;
        this.transportHelper=new TransportHelper();
        this.parser = new ImaCenteralParser(context, centralCallBack);
        try {
            // The pipe must be connected before either end is used; a failure here is only logged,
            // so later reads or writes will fail instead.
            outputStream.connect(inputStream);
        } catch (Exception e) {
            Logger.e(TAG, "outputStream.connect(inputStream)", e);
        }
    }

    /**
     * Only sets the flag; run() stops at its next check, and any wait loop in progress exits
     * early.
     */
    public void interrupt(){
        Logger.d(TAG, "interrupt()");
        isInterrput = true;
    }

    /**
     * Closes both pipe ends; a writeData call that then hits an IOException sets the interrupt
     * flag itself.
     */
    public void release(){
        Logger.d(TAG, "release()");
        try {
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            Logger.e(TAG, "release");
        }
    }

    @Override
    public void run() {
        try{
            while (isInterrput==false){

                // Nothing is read until the whole two-byte header is buffered, so a partial header
                // is never consumed.
                if(inputStream.available()>=2){
                    byte[] headerData = new byte[2];
                    int headerLen = inputStream.read(headerData);
                    if(headerLen != 2){
                        Logger.e(TAG, "parseProfileHeader：：：header  error ");
                        continue;
                    }

                    Header header=transportHelper.parserHeader(headerData);

                    // A zero version or unknown payload type means the stream cannot be framed
                    // further, so error 19 is reported and the reader thread ends.
                    if(header == null || header.getVersion() == 0  || header.getPayloadType() == null){
                        Logger.e(TAG,"TransportHelper parseHeader error");
                        if(dataTransport != null){
                            dataTransport.onError(new ImaError(19));
                        }
                        return;
                    }
                    // Number of bytes holding the payload length, as set by the payload type.
                    int enveLop=header.getPayloadType().getLength();
                    long startStamp=System.currentTimeMillis();
                    //查看输入流的有效数据是否可以读data长度的长度
                    while ((!isInterrput) && inputStream.available()<enveLop && System.currentTimeMillis()-startStamp<MAX_UNIT_READ_TIME){
                        Thread.sleep(INTERNAL_TIME);
                    }

                    // Rechecked because the wait loop also ends on timeout or interrupt, not only
                    // when data arrives.
                    if(inputStream.available()<enveLop){
                        Logger.e(TAG, "DISPATCH_INPUTSTREAM_LESS_ERROR");
                        if(dataTransport != null){
                            dataTransport.onError(new ImaError(21));
                        }
                        return;
                    }
                    // Consumes the length-field bytes from the stream and returns the payload
                    // size.
                    int payLoadLength=transportHelper.parsePayloadLength(inputStream,enveLop);
                    if(header.getStreamId()== 1){
                        long audioStartStamp=System.currentTimeMillis();
                        boolean readTimeOut=false;
                        // Audio is passed on as it arrives rather than waiting for the whole
                        // payload; the loop ends when the payload is drained, on interrupt, or
                        // after the 5000 ms limit.
                        while ((!isInterrput) && payLoadLength>0 && !readTimeOut){
                            if(System.currentTimeMillis()-audioStartStamp>MAX_UNIT_AUDIO_READ_TIME){
                                // The current pass still runs once more before the loop exits.
                                readTimeOut=true;//防止while一直卡死的超时机制
                            }
                            int readLen=Math.min(IN_READ_SIZE,payLoadLength);
                            if(readLen<=0){
                                continue;//错误的payload长度
                            }
                            if(inputStream.available()>=readLen){
                                byte[] data = new byte[readLen];
                                int dataLen = inputStream.read(data);
                                payLoadLength=payLoadLength-dataLen;
                                if(dataDecode!=null){
                                    // A false result from the decoder is reported as error 18, but
                                    // reading continues so the stream stays aligned to the next
                                    // frame.
                                    boolean error=dataDecode.writeData(data, dataLen);
                                    if(!error){
                                        Logger.e(TAG, "DISPATCH_TO_DECODE_ERROR");
                                        if(dataTransport != null){
                                            dataTransport.onError(new ImaError(18));
                                        }
                                    }
                                }
                            }
                            else{
                                Logger.i(TAG, "：VOICE_STREAM current  available::"+ inputStream.available()+" readLen:::  "+readLen);
                                Thread.sleep(INTERNAL_TIME);
                            }

                        }
                        // Bytes still owed after a timeout mean the frame is incomplete, so error
                        // 21 is reported and the thread ends.
                        if((!isInterrput) && payLoadLength>0){
                            Logger.e(TAG, "DISPATCH_INPUTSTREAM_LESS_ERROR");
                            if(dataTransport != null){
                                dataTransport.onError(new ImaError(21));
                            }
                            return;
                        }
                    }else if(header.getStreamId()== 0){
                        // Control payloads are parsed as a whole, so this waits up to 1000 ms for
                        // all of it to be buffered.
                        long controlStartStamp=System.currentTimeMillis();
                        while ((!isInterrput) && inputStream.available()<payLoadLength && System.currentTimeMillis()-controlStartStamp<MAX_UNIT_READ_TIME){
                            Thread.sleep(INTERNAL_TIME);
                        }
                        if(inputStream.available()<payLoadLength){
                            Logger.e(TAG, "DISPATCH_CONTROL_STREAM_LESS_ERROR");
                            if(dataTransport != null){
                                dataTransport.onError(new ImaError(35));
                            }
                            return;
                        }

                        byte[] data=new byte[payLoadLength];
                        int lenth=inputStream.read(data);
                        // A short read would break frame alignment, so it ends the thread with
                        // error 35 like the wait timeout above.
                        if(lenth!=payLoadLength){
                            Logger.e(TAG, "DISPATCH_CONTROL_STREAM_LESS_ERROR");
                            if(dataTransport != null){
                                dataTransport.onError(new ImaError(35));
                            }
                            return;
                        }
                        // A null Request means the payload could not be decoded, which is reported
                        // as error 20.
                        Request envelop=transportHelper.parserControlEnvelope(data);

                        if(envelop==null){
                            Logger.e(TAG,"DISPATCH_PARSE_PAYLOAD_ERROR");
                            if(dataTransport != null){
                                dataTransport.onError(new ImaError(20));
                            }
                            return;
                        }else{
                            Logger.d(TAG,"controlEnvelope:"+envelop.toString());
                            // Hands the decoded Request to the central parser, which reports it
                            // through the callback given to the constructor.
                            parser.parse(envelop);
                        }
                    }
                }else{
                    // 数据不足一个包头时稍等再读
                    try {
                        Thread.sleep(INTERNAL_TIME);
                    } catch (Exception e) {
                    }
                }
            }
        }catch (Exception e){
            Logger.e(TAG, "ImaDataDispatcher:::" + e);
            // An interrupted sleep ends the thread silently; any other exception is reported as
            // error 22.
            if(e instanceof InterruptedException){
                return;
            }
            if(dataTransport != null){
                dataTransport.onError(new ImaError(22));
            }
        }

    }
    /**
     * 将音频交给decode对象解析
     * @param dataDecode 数据解析对象
     */
    public void setDataDecode(IDataDecode dataDecode) {
        this.dataDecode = dataDecode;
    }

    /**
     * Returns false once the dispatcher is interrupted, so writers stop feeding a pipe nobody
     * reads.
     */
    public boolean writeData(byte[] values, int lenth){
        try {
            if(isInterrput){
                return false;
            }
            // May block while the pipe buffer is full, until run() reads from it.
            outputStream.write(values, 0, lenth);
            return true;
        } catch (IOException e) {
            // 一旦有异常立即断言，中断读线程
            isInterrput = true;
            Logger.e(TAG, "outputStream.write", e);
            return false;
        }
    }
}
