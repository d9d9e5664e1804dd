/*
 * Wraps one TCP socket as a client or a server endpoint and exchanges raw bytes over it. A client
 * connects out with a connect timeout and a read timeout. A server binds a port and blocks for one
 * client, and listen keeps accepting more, each into its own JConnection. Both paths end with the
 * same buffered streams, which read, readLong and write use only while the connected flag is set,
 * and which disconnect closes. formatData, calculateChecksum and formatBytes build, check and
 * print hex-framed command packets without touching the socket.
 */
package com.elririo.core.net.tcp;

import com.elririo.core.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

public class JConnection extends Thread {

    /**
     * Fixed hex text placed after the two leading bytes of every formatData packet; its 22
     * characters become 11 bytes.
     */
    public static final String THeader = "6000030000602100000000";

    public static final int CONNECTION_SERVER_TYPE = 1;

    public static final int CONNECTION_CLIENT_TYPE = 2;


    public static final int BUFFER_SIZE = 65536;

    private static final String TAG = "JConnection";

    /**
     * Read timeout applied when a socket is connected or wrapped; changing it later does not
     * affect an open socket.
     */
    private int soTimeout = 50000; // milliseconds
    /**
     * Used only by the client path of connect.
     */
    private int connectTimeout = 60000; // milliseconds
    /**
     * Only CONNECTION_SERVER_TYPE is tested, so any other value, including this default 0, takes
     * the client path.
     */
    private int type = 0;
    private Socket socket = null;
    private ServerSocket serverSocket = null;
    private String host = null;
    /**
     * For a server, connect replaces this with the bound port, so binding port 0 reports the port
     * the system chose.
     */
    private int port = -1;
    /**
     * Scratch buffer for read; readLong swaps in a 1 MiB one (65536 shifted left by 4) that stays
     * for later reads.
     */
    private byte[] buffers = new byte[BUFFER_SIZE];
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private BufferedInputStream bufferedInputStream = null;
    private BufferedOutputStream bufferedOutputStream = null;
    /**
     * Gates read, readLong and write; connect returns at once while it is true.
     */
    private boolean connected = false;

    /**
     * Told of a read timeout by read; only true is ever sent.
     */
    public interface ReadDataTimeoutListener {
        void isReadTimeout(boolean isTimeOut);
    }

    private ReadDataTimeoutListener mReadDataTimeoutListener;


    public JConnection(int type) {
        this.type = type;
    }


    /**
     * 服务器连接
     *
     * @param s 已接受的客户端连接
     */
    public JConnection(Socket s) {
        this.type = CONNECTION_SERVER_TYPE;
        this.socket = s;
        // If the streams cannot be obtained the object stays disconnected. A failed setSoTimeout
        // is only logged, and the connection still counts as open.
        try {

            outputStream = this.socket.getOutputStream();
            inputStream = this.socket.getInputStream();
            //数据写入服务器缓冲区
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            //从服务器获取的数据缓冲区
            bufferedInputStream = new BufferedInputStream(inputStream);

        } catch (IOException e) {
            return;
        }

        try {
            socket.setSoTimeout(this.soTimeout);
        } catch (Exception ex) {
            LogUtil.printException(ex);
        }
        this.connected = true;
    }

    public int connect(String host, int port) {
        // When already connected, this returns success without touching the existing socket.
        if (connected) {
            return 0;
        }
        this.host = host;
        this.port = port;
        if (type == CONNECTION_SERVER_TYPE) {
            try {
                // Blocks in accept until one client connects; that client becomes this object's
                // socket. host is stored but not used on this path.
                serverSocket = new ServerSocket(this.port);
                this.port = serverSocket.getLocalPort();
                socket = serverSocket.accept();
                socket.setSoTimeout(this.soTimeout);
            } catch (IOException e) {
                LogUtil.printException(e);
                return -1;
            }

        } else {
            try {
                SocketAddress socketAddress = new InetSocketAddress(this.host, this.port);
                socket = new Socket();
                // Nagle is disabled so small writes go out at once. connect fails after
                // connectTimeout ms, and reads then time out after soTimeout ms.
                socket.setTcpNoDelay(true);
                socket.connect(socketAddress, this.connectTimeout);
                socket.setSoTimeout(this.soTimeout);
            } catch (IOException ex) {
                LogUtil.printException(ex);
                try {
                    // Releases the half-open socket before reporting -1.
                    socket.close();
                } catch (IOException closeEx) {
                    LogUtil.printException(closeEx);
                }
                return -1;
            }
        }

        // Streams are wrapped the same way on both paths, so read and write need not know the
        // type.
        try {
            //命令数据写入缓冲区
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            //数据写入服务器缓冲区
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            //从服务器获取的数据缓冲区
            bufferedInputStream = new BufferedInputStream(inputStream);

        } catch (IOException ex) {
            LogUtil.printException(ex);
            return -1;
        }

        this.connected = true;
        return 0;
    }

    public synchronized int disconnect() {
        if (connected) {
            // Closes the input stream, then the output stream, flushing pending writes first; a
            // failure there is logged and the socket is still closed. If closing the socket or the
            // listening socket fails, -1 is returned and connected stays true, so a later call can
            // retry.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                    LogUtil.d(TAG, "bufferedInputStream close");
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                    LogUtil.d(TAG, "bufferedOutputStream close");
                }
            } catch (IOException ex) {
                LogUtil.printException(ex);
                LogUtil.d(TAG, "bufferedInputStream close err");
                LogUtil.d(TAG, "bufferedOutputStream close");
            }
            try {
                socket.close();
                LogUtil.d(TAG, "socket close");
                // A server-type connection also frees its listening port.
                if (serverSocket != null) {
                    serverSocket.close();
                }
            } catch (IOException ex) {
                LogUtil.printException(ex);
                return -1;
            }
            this.connected = false;
        }
        return 0;
    }

    /**
     * 主机监听开放端口
     *
     * @param serverHost 主机地址
     * @param serverPort 监听端口
     */
    public void listen(String serverHost, int serverPort) {
        // Meant for CONNECTION_SERVER_TYPE: connect already accepts the first client into this
        // object, and the loop hands each later client to a new thread. It returns when connect
        // fails or disconnect closes the listening socket.
        if (this.connect(serverHost, serverPort) != 0) {
            return;
        }
        while (!serverSocket.isClosed()) {
            try {
                // Each accepted socket goes through the Socket constructor, which sets its read
                // timeout, and runs as its own thread.
                new JConnection(serverSocket.accept()).start();
            } catch (IOException ex) {
                LogUtil.printException(ex);
            }
        }
    }

    /**
     * 链接检查
     */
    public boolean isConnected() {
        return this.connected;
    }

    /**
     * 读取一次数据, 超时时通知监听器
     */
    public byte[] read() {
        if (this.connected) {
            int len = -1;
            try {
                // One read returns whatever is available, at most the buffer size: 64 KiB, or 1
                // MiB after readLong.
                len = bufferedInputStream.read(this.buffers, 0, this.buffers.length);
            } catch (SocketTimeoutException ex) {
                if (mReadDataTimeoutListener != null) {
                    mReadDataTimeoutListener.isReadTimeout(true);
                }
                LogUtil.printException(ex);
            } catch (InterruptedIOException ex) {
                LogUtil.printException(ex);
                // Other interrupted reads yield an empty array instead of null.
                len = 0;
            } catch (IOException ex) {
                LogUtil.printException(ex);
            }
            if (len == -1) {
                LogUtil.d(TAG, "The connection has been closed.");
            } else {
                LogUtil.d(TAG, "connect read len: " + len);
                // Copies only the bytes read, so 5 bytes give a 5-element array and the shared
                // buffer is free for the next call.
                byte[] ret = new byte[len];
                for (int i = 0; i < len; i++) {
                    ret[i] = buffers[i];
                }
                return ret;
            }
        }
        return null;
    }

    /**
     * 读取以6位数字长度开头的数据, 直到连接关闭
     *
     * @return byte[]
     */
    public byte[] readLong() {
        byte[] dataBufferSum = null;
        if(this.connected) {
            buffers = new byte[BUFFER_SIZE << 4];
            try {
                //first --前6位数字记录发送返回来的包头总长度
                byte[] headDatas = new byte[6];
                // Six ASCII digits give the body length, e.g. "000123" means 123 bytes. They are
                // read whole, through the same buffer as the body.
                new DataInputStream(bufferedInputStream).readFully(headDatas);
                String str = new String(headDatas);
                int intHeadLen;
                try {
                    intHeadLen = Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    throw new IOException("invalid head len: " + str);
                }
                if (intHeadLen < 0) {
                    throw new IOException("invalid head len: " + intHeadLen);
                }
                LogUtil.i(TAG, "the head len :" + intHeadLen);
                int readDataLen = -1;
                //此字节数组保持包头总长度
                byte[] dataBuffer = new byte[intHeadLen];
                //already readDataLen数据总长度
                int alreadyReadDataLen = 0;
                // Stops only at end of stream, so the peer must close its side after sending the
                // body.
                while ((readDataLen = bufferedInputStream.read(buffers, 0, buffers.length)) != -1) {
                    LogUtil.i(TAG, "while  len : " + readDataLen);
                    // Each chunk must fit the space left: with a head of 123 and 100 bytes already
                    // read, a chunk over 23 bytes throws.
                    if (readDataLen > dataBuffer.length - alreadyReadDataLen) {
                        throw new IOException("data exceeds head len: " + intHeadLen);
                    }
                    System.arraycopy(buffers, 0, dataBuffer, alreadyReadDataLen, readDataLen);
                    String dataStr = new String(dataBuffer);
                    LogUtil.d(TAG, "currentResult Str: " + dataStr);
                    LogUtil.i(TAG, "readDataLen1: " + alreadyReadDataLen);
                    alreadyReadDataLen = alreadyReadDataLen + readDataLen;
                    LogUtil.i(TAG, "readDataLen2: " + alreadyReadDataLen);
                }
                dataBufferSum = dataBuffer;
            } catch (IOException e) {
                // A bad head, an overflow or any read failure, including a timeout, gives null.
                dataBufferSum = null;
                e.printStackTrace();
            }

        } else {
            dataBufferSum = null;
        }
        return dataBufferSum;
    }

    /**
     * 数据写入
     *
     * @param toWrite 待写入数据
     * @return int
     */
    public int write(byte[] toWrite) {
        if (toWrite != null) {
            return write(toWrite, 0, toWrite.length);
        }
        // A null array writes nothing and reports 0.
        return 0;
    }

    /**
     * write function writes on the socket connection
     *
     * @param toWrite data to write
     * @param start offset
     * @param end length
     * @return int
     */
    public int write(byte[] toWrite, int start, int end) {
        // end is passed as a byte count, not an end index, so write(data, 2, 3) sends data[2] to
        // data[4]. Null or empty input, or a closed connection, writes nothing but still returns
        // 0; only an I/O error returns -1.
        if (toWrite != null && toWrite.length != 0) {
            if (this.connected) {
                try {
                    bufferedOutputStream.write(toWrite, start, end);
                    // Flushed on every call so the bytes leave the buffered stream at once.
                    bufferedOutputStream.flush();
                } catch (IOException ex) {
                    LogUtil.printException(ex);
                    return -1;
                }
            }
        }
        return 0;
    }

    public int getLocalPort() {
        return this.port;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public byte[] formatData(String pHeader, String bit, byte[] pArrData) {

        // Size is the 2 leading bytes plus each hex string as bytes plus the payload. A
        // 4-character pHeader, an empty bit and 3 payload bytes give 2 + 11 + 2 + 0 + 3 = 18.
        byte byteData[] = new byte[pHeader.length() / 2 + THeader.length() / 2 + 2 + pArrData.length + bit.length() / 2];

        // Byte 1 holds the size after the first two bytes, 16 in that example. The byte cast keeps
        // only the low eight bits, so 200 is stored as 0xC8.
        int length = byteData.length - 2;
        if (length > 127)
            length = length - 256;

        byteData[0] = (byte) Integer.parseInt("00");
        byteData[1] = (byte) length;

        // Packet order is THeader, pHeader, bit, then the raw payload, each hex pair parsed as one
        // base-16 byte.
        for (int i = 0; i < THeader.length() / 2; i++) {
            byteData[i + 2] = (byte) Integer.parseInt(THeader.substring(i * 2, i * 2 + 2), 16);
        }

        for (int i = 0; i < pHeader.length() / 2; i++) {
            byteData[i + 2 + THeader.length() / 2] = (byte) Integer.parseInt(pHeader.substring(i * 2, i * 2 + 2), 16);
        }

        for (int i = 0; i < bit.length() / 2; i++) {
            byteData[i + 2 + THeader.length() / 2 + pHeader.length() / 2] = (byte) Integer.parseInt(bit.substring(i * 2, i * 2 + 2), 16);
        }

        for (int i = 0; i < pArrData.length; i++) {
            byteData[i + 2 + THeader.length() / 2 + pHeader.length() / 2 + bit.length() / 2] = pArrData[i];
        }
        LogUtil.d(TAG, "Sending command :: " + formatBytes(byteData));
        return byteData;

    }

    public byte calculateChecksum(byte[] pArrdata) {

        // XORs every byte from the first up to but excluding the last, so {1, 2, 3, 9} gives 1^2^3
        // = 0. An empty array throws.
        byte checksum = pArrdata[0];
        for (int i = 1; i < pArrdata.length - 1; i++) {
            checksum = (byte) (pArrdata[i] ^ checksum);
        }
        return checksum;
    }

    public String formatBytes(byte[] pArrCommand) {
        return formatBytes(pArrCommand, pArrCommand.length, "");
    }

    public String formatBytes(byte[] p_arrCommand, int p_intLength,
                              String p_strSeparator) {
        StringBuilder sbResult = new StringBuilder();
        int intValue;
        String strHexString;
        for (int intIndex = 0; intIndex < p_intLength; intIndex++) {

            // Bytes are signed, so negatives are shifted up by 256 and each prints as two
            // lowercase hex digits; {-1, 5} with a space separator gives ff 05.
            intValue = p_arrCommand[intIndex];
            if (intValue < 0) {
                intValue += 256;
            }
            strHexString = Integer.toHexString(intValue);
            if (intIndex > 0) {
                sbResult.append(p_strSeparator);
            }
            if (strHexString.length() == 1) {
                sbResult.append("0");
            }
            sbResult.append(strHexString);
        }
        return sbResult.toString();
    }

    public void setReadDataTimeoutListener(ReadDataTimeoutListener listener) {
        mReadDataTimeoutListener = listener;
    }
}
