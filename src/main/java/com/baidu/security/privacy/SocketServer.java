/*
 * Listens on TCP port 7879 from a background thread and starts a thread for each accepted
 * connection. Each client must first send an 8-byte big-endian token. Under the server's monitor,
 * that token is compared with a cached token, which is refreshed from ISecurityGuardService when
 * it is unset or does not match. Only a match with a nonzero token lets ClientHandler serve the
 * connection on the same thread. ClientHandler reads 4-byte-length-framed packets and turns type 1
 * / code 10 bodies into PermQuery objects. It obtains a verdict from the PromptProcessor and
 * answers with a two-byte packet: 2, then a result byte.
 */
package com.baidu.security.privacy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.baidu.security.privacy.controler.PermQuery;
import com.baidu.security.privacy.controler.PromptProcessor;
import com.baidu.security.privacy.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketServer {
    static final Boolean ENABLED = true;
    static final Boolean DISABLED = false;

    /**
     * Supplies the SD-card check and the permission decision for each query; the handler tests it
     * for null only before the SD-card check.
     */
    private PromptProcessor decider;

    private ServerSocket serverSocket; // server socket
    /**
     * Shared by all connection threads and touched only while holding the SocketServer monitor; 0
     * means no token has been obtained yet.
     */
    private long token = 0;

    /**
     * Returns at once, because the listener runs on its own thread. If binding port 7879 fails,
     * the exception is printed there and the listener ends without telling the caller.
     */
    public SocketServer(PromptProcessor decider) {
        this.decider = decider;

        // start a thread to accept client
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // create server socket
                    serverSocket = new ServerSocket(7879);

                    Logger.debug("SocketServer", "start");

                    // Loops until accept or socket creation throws IOException, which ends the
                    // listener.
                    while (true) {
                        // listen for new connection
                        final Socket socket = serverSocket.accept();

                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // The blocking token read happens before taking the lock, so a
                                // slow client does not hold up validation on other connections.
                                long clientToken = readToken(socket);
                                boolean valid;
                                synchronized (SocketServer.this) {
                                    // Retrieve the tokens from service and client
                                    // get(hold)SecurityGuard
                                    if (token == 0) {
                                        // A mismatch triggers one refresh and then a second
                                        // comparison. For example, with A cached and the service
                                        // now returning B, a client sending B is accepted after
                                        // the refresh.
                                        refreshToken();
                                    }
                                    // identy(equal) the randomKey from SecurityGuard and from
                                    // client.了解是不是来自SecurityGuard的合法client
                                    if (token != clientToken) {
                                        refreshToken();
                                    }
                                    // A zero token is never accepted, even when the service also
                                    // yields 0, so a failed read (which returns 0) is always
                                    // refused.
                                    valid = token != 0 && token == clientToken;
                                }

                                // check if client is valid
                                if (valid) {
                                    Logger.debug("SocketServer", "new connection");

                                    // this connection's own thread goes on to serve the client
                                    new ClientHandler(socket).run();
                                } else
                                    Logger.warn("SocketServer", "Connection refused!");
                            }
                        }).start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * refresh token
     **/
    private void refreshToken() {
        // Uses transaction code 6 like SocketClient.getToken2, but with argument 2. token changes
        // only when a reply is read; a missing service or a RemoteException leaves the old value.
        // Callers hold the SocketServer monitor.
        IBinder guard = ServiceManager.getService("com.baidu.security.ISecurityGuardService");
        if (guard != null) {
            Logger.debug("SocketServer", "got SecurityGuardService");
            Parcel send = Parcel.obtain();
            Parcel avoid = Parcel.obtain();
            try {
                send.writeInterfaceToken("com.baidu.security.ISecurityGuardService");
                send.writeInt(2);
                guard.transact(6, send, avoid, 0);
                token = avoid.readLong();
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                avoid.recycle();
                send.recycle();
            }

        }
    }

    // 从socket中读取token
    private long readToken(Socket socket) {
        // Returns 0 when the stream ends before 8 bytes arrive or an IOException occurs.
        long token = 0;
        try {
            byte[] tokenBuffer = new byte[8];
            if (readFully(socket, tokenBuffer, 8) != 8) {
                return 0;
            }
            // Each byte is masked to 0..255 before widening and shifting; otherwise a byte such as
            // 0x80 would sign-extend and set every higher bit.
            token |= ((long) (tokenBuffer[0] & 0xFF)) << 56;
            token |= ((long) (tokenBuffer[1] & 0xFF)) << 48;
            token |= ((long) (tokenBuffer[2] & 0xFF)) << 40;
            token |= ((long) (tokenBuffer[3] & 0xFF)) << 32;
            token |= ((long) (tokenBuffer[4] & 0xFF)) << 24;
            token |= ((long) (tokenBuffer[5] & 0xFF)) << 16;
            token |= ((long) (tokenBuffer[6] & 0xFF)) << 8;
            token |= ((long) (tokenBuffer[7] & 0xFF));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return token;
    }

    // 将字节数组前4个字节（大端序）转换成一个int型值返回。
    static int bytesToInt(byte[] buffer) {
        // Same decoding as SocketClient.bytesToInt, used here for incoming length headers.
        int _value = (buffer[0] << 24) & 0xFF000000;
        _value |= (buffer[1] << 16) & 0x00FF0000;
        _value |= (buffer[2] << 8) & 0x0000FF00;
        _value |= (buffer[3]) & 0x000000FF;

        return _value;
    }

    /**
     * Builds the big-endian length prefix for replies; a two-byte reply gets 00 00 00 02.
     */
    static byte[] intToBytes(int len) {

        byte[] result = new byte[4];

        result[0] = (byte) ((len >> 24) & 0xFF);
        result[1] = (byte) ((len >> 16) & 0xFF);
        result[2] = (byte) ((len >> 8) & 0xFF);
        result[3] = (byte) (len & 0xFF);

        return result;
    }

    /**
     * Writes straight to the socket stream without buffering, so the prefix and the body go out as
     * two separate writes.
     */
    static void writeAll(Socket socket, byte[] pktBuffer) throws IOException {

        int len = pktBuffer.length;
        socket.getOutputStream().write(pktBuffer, 0, len);
    }

    /**
     * Returns lenToRead once every byte has arrived, or -1 if the stream ends first; a lenToRead
     * of 0 returns 0 immediately. IOException propagates to the caller.
     */
    static int readFully(Socket socket, byte[] buffer, int lenToRead) throws IOException {

        int offset = 0;
        int remores = lenToRead;

        InputStream input = socket.getInputStream();

        while (offset < lenToRead) {

            // Gets one packet
            int num = input.read(buffer, offset, remores);

            // If no more byte to read
            if (num == -1)
                return -1;

            // Accumulates received bytes
            offset += num;
            remores -= num;
        }

        return offset;
    }

    /**
     * Runs on the connection's thread after token validation and loops one frame at a time. It
     * stops when a header is incomplete, when a length falls outside 0 to 1 MiB, or on
     * IOException.
     */
    class ClientHandler implements Runnable {
        Socket socket = null;

        ClientHandler(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // First 4-bytes: int number of packet's length
                    byte[] sizeBuffer = new byte[4];

                    if (readFully(socket, sizeBuffer, 4) != 4)
                    {
                        break;
                    }

                    int pktLen = bytesToInt(sizeBuffer);
                    Logger.debug("SocketServer", "MSGSIZE " + pktLen);
                    if (pktLen < 0 || pktLen > 1024 * 1024) {
                        break;
                    }

                    // Gets packet's content
                    byte[] pktBuffer = new byte[pktLen];
                    // A short body means readFully returned -1 because the stream ended. The next
                    // header read then fails too, so the loop breaks there.
                    if ( readFully(socket, pktBuffer, pktLen) != pktLen) {
                        continue;
                    }

                    // Fields are read in a fixed order; the sender must write them in the same
                    // order for the values below to line up.
                    PacketBuffer bodyBuffer = new PacketBuffer(pktBuffer, pktLen);

                    // Only packets starting with byte 1 and short 10 are handled. Any other packet
                    // gets no reply, and the loop reads the next frame.
                    if (bodyBuffer.readByte() == 1) {
                        if (bodyBuffer.readShort() == 10) {

                            PermQuery prompt = new PermQuery();

                            prompt.uid = bodyBuffer.readInt();
                            prompt.pid = bodyBuffer.readInt();
                            prompt.processName = bodyBuffer.readString();
                            prompt.packageName = bodyBuffer.readString();
                            prompt.permissionId = bodyBuffer.readInt();
                            prompt.actionType = bodyBuffer.readInt();
                            prompt.permissionName = bodyBuffer.readString();
                            prompt.permissionDetail = bodyBuffer.readString();

                            int matchResult = bodyBuffer.readInt();
                            // A matchResult of 0 sets isNotExistDb; any other value clears it.
                            prompt.isNotExistDb = (matchResult == 0) ? true : false;

                            Logger.debug("SocketServer", "prompt.isNotExistDb = " + prompt.isNotExistDb + " matchResult: " + matchResult);

                            // Answers with result 3 without calling requestPermission; the reply
                            // is length 2, then bytes 2 and 3.
                            if (decider != null && decider.isCurrentAppInSdCard())
                            {
                                PacketBuffer resultBuffer = new PacketBuffer();

                                resultBuffer.writeByte((byte) 2);
                                // send result
                                Logger.debug("SocketServer","Current app is in SD card, allow directly.");
                                resultBuffer.writeByte((byte) 3);
                                //send
                                byte[] intBuf = SocketServer.intToBytes(resultBuffer
                                                .getLength());
                                SocketServer.writeAll(socket, intBuf);
                                SocketServer.writeAll(socket, resultBuffer.toByteArray());
                                continue;
                            }

                            // Action type 11 is always answered with result 2, without consulting
                            // decider.
                            if ( prompt.actionType==11 ) {
                                PacketBuffer resultBuffer = new PacketBuffer();
                                resultBuffer.writeByte((byte) 2);
                                // send result
                                int pidRes = 2;
                                Logger.debug("SocketServer", "result " + pidRes);
                                resultBuffer.writeByte((byte) pidRes);
                                // send
                                byte[] intBuf = SocketServer.intToBytes(resultBuffer
                                                .getLength());
                                SocketServer.writeAll(socket, intBuf);
                                SocketServer.writeAll(socket, resultBuffer.toByteArray());

                                continue;
                            }

                            // When requestPermission returns false, no reply is written for this
                            // query.
                            if (decider.requestPermission(prompt)) {
                                Logger.debug("SocketServer", "uid:" + prompt.uid + ", pid:" + prompt.pid
                                                + ", process:" + prompt.processName + ", prompt.mDecision="
                                                + prompt.decision);

                                // send result
                                byte desp;
                                // With bit 0x10000 clear, the result starts at 1, adds 2 for bit
                                // 0x1 and adds 4 for bit 0x1000. With bit 0x10000 set, it is 4 if
                                // bit 0x1000 is set and otherwise 0. For example, 0x1001 gives 7,
                                // 0x11000 gives 4, and 0x10001 gives 0.
                                if ((prompt.decision & 0x10000) == 0) {
                                    desp = 1;

                                    if ((prompt.decision & 1) > 0)
                                        desp |= 2;
                                    if ((prompt.decision & 0x1000) > 0)
                                        desp |= 4;
                                } else {
                                    if ((prompt.decision & 0x1000) > 0)
                                        desp = 4;
                                    else
                                        desp = 0;
                                }

                                PacketBuffer resultBuffer = new PacketBuffer();

                                resultBuffer.writeByte((byte) 2);
                                // send result

                                Logger.debug("SocketServer", "result " + desp);

                                resultBuffer.writeByte(desp);
                                byte[] intBuf = SocketServer.intToBytes(resultBuffer
                                        .getLength());

                                //send
                                SocketServer.writeAll(socket, intBuf);
                                SocketServer.writeAll(socket, resultBuffer.toByteArray());
                            }

                        }
                    }
                }

            } catch (IOException e) {
                // On any I/O failure the connection is closed and the handler returns.
                e.printStackTrace();

                try {
                    socket.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

    }

}
