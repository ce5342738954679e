/*
 * Opens a TCP connection, proves the caller to the peer with an 8-byte token, then exchanges
 * length-framed packets over it. connect must come first: it builds the socket and both buffered
 * streams, fetches the token over Binder from the ISecurityGuardService service, and writes it
 * before returning the client. It returns null if the socket or either stream could not be
 * created. send writes a 4-byte big-endian length and then the body. receive reads the same
 * framing back. I/O errors are printed and become false or null rather than being thrown.
 */
package com.baidu.security.privacy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.baidu.security.privacy.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class SocketClient {

    /**
     * Set only by connect and null until then; send and receive check them before touching the
     * connection.
     */
    Socket socket = null;

    BufferedInputStream input = null;
    BufferedOutputStream output = null;

    public static SocketClient connect(String address, int port) {

        SocketClient result = null;

        SocketClient ret = new SocketClient();
        try {
            // Loopback names are resolved by searching the local interfaces for 127.0.0.1. If none
            // is found, the name-based Socket constructor is used, as for any other host.
            if ("localhost".equalsIgnoreCase(address) || "127.0.0.1".equalsIgnoreCase(address)) {
                InetAddress addr = getLoopbackAddress();
                if (addr != null) {
                    ret.socket = new Socket(addr, port);
                } else {
                    ret.socket = new Socket(address, port);
                }
            } else {
                ret.socket = new Socket(address, port);
            }
            // If either stream fails here, socket stays non-null while a stream stays null; the
            // check below catches that case and closes the socket.
            ret.input = new BufferedInputStream(ret.socket.getInputStream());
            ret.output = new BufferedOutputStream(ret.socket.getOutputStream());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Get a token from SecurityGuard and send it to SocketServer for verifying
        if (ret.socket != null) {
            // Closes the socket and any stream already opened, and makes connect return null.
            if (ret.input == null || ret.output == null) {
                ret.close();
            } else {
                // 从SecureGuard中获取Token。在添加连接以后，向服务器发送这个Token。
                long token = getToken2();
                Logger.debug("SocketClient", "SocketClient.open(), getToken()=" + token);
                // send token
                sendToken(ret, token);

                result = ret;
            }
        }

        return result;
    }

    /**
     * Checks every address of every interface and returns the first whose textual form is exactly
     * 127.0.0.1. It returns null when none matches or when enumeration throws SocketException.
     */
    private static InetAddress getLoopbackAddress() {
        try {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface
                    .getNetworkInterfaces());

            for (NetworkInterface networkInterf : networkInterfaces) {
                List<InetAddress> inetAddresses = Collections.list(networkInterf
                        .getInetAddresses());
                for (InetAddress inetAddress : inetAddresses) {
                    if (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        if ("127.0.0.1".equals(inetAddress.getHostAddress())) {
                            return inetAddress;
                        }
                    }
                }
            }

        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Sends the interface token followed by the int 1 as transaction code 6 and reads one long
     * from the reply. SocketServer uses the same code with 2. It returns 0 if the service is not
     * registered or the call throws RemoteException. Both parcels are recycled in every case.
     */
    private static long getToken2() {
        long token = 0;
        IBinder guard = ServiceManager.getService("com.baidu.security.ISecurityGuardService");
        if (guard != null)
        {
            Logger.debug("SocketClient","got SecurityGuardService");
            Parcel send = Parcel.obtain();
            Parcel avoid = Parcel.obtain();
            try {
                send.writeInterfaceToken("com.baidu.security.ISecurityGuardService");
                send.writeInt(1);
                guard.transact(6, send, avoid, 0);
                token = avoid.readLong();
            } catch (RemoteException e) {
                e.printStackTrace();
            }finally
            {
                avoid.recycle();
                send.recycle();
            }
        }
        return token;
    }
    /**
     * Writes the most significant byte first, matching SocketServer.readToken. For example,
     * 0x0102030405060708 goes out as 01 02 03 04 05 06 07 08. The flush is needed because the
     * buffered stream would otherwise hold the 8 bytes.
     */
    private static void sendToken(SocketClient client, long token) {
        byte[] bytes = new byte[8];
        bytes[0] = (byte)((token >> 56) & 0xFF);
        bytes[1] = (byte)((token >> 48) & 0xFF);
        bytes[2] = (byte)((token >> 40) & 0xFF);
        bytes[3] = (byte)((token >> 32) & 0xFF);
        bytes[4] = (byte)((token >> 24) & 0xFF);
        bytes[5] = (byte)((token >> 16) & 0xFF);
        bytes[6] = (byte)((token >> 8) & 0xFF);
        bytes[7] = (byte)(token & 0xFF);
        try {
            client.output.write(bytes);
            client.output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The socket is closed before the streams. One IOException skips the remaining close calls and
     * is only printed.
     */
    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only once the length prefix, the body and the flush have all succeeded. A
     * 5-byte body goes out as 00 00 00 05 followed by the 5 bytes.
     */
    public boolean send(byte[] bytes) {

        boolean sentAll = false;

        if (socket != null) {
            if (output != null) {

                try {
                    // First 4-bytes: int number of packet's length
                    byte[] size = new byte[4];

                    intToBytes(bytes.length, size);
                    output.write(size);

                    // After it's packet content
                    output.write(bytes);

                    // Send out
                    output.flush();
                    sentAll = true;

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sentAll;

    }

    /**
     * Reads one frame. It returns null if the stream ends before the 4-byte header is complete, if
     * the length is negative or above 1048576, or if the stream ends partway through the body. A
     * zero length yields an empty array.
     */
    public byte[] receive() {

        byte[] result = null;

        if (socket != null && input != null) {

            try {

                // First 4-bytes: int number of packet's length
                byte[] size = new byte[4];

                int got = 0;
                // read may return fewer bytes than asked, so the loop continues until all 4 header
                // bytes are in.
                while (got < 4) {
                    int n = input.read(size, got, 4 - got);
                    if (n == -1)
                        return null;
                    got += n;
                }

                int len = bytesToInt(size);
                // A header with the top bit set decodes negative (FF FF FF FF gives -1) and is
                // rejected along with anything over 1 MiB.
                if (len < 0 || len > 1024 * 1024)
                    return null;

                result = new byte[len];

                int remores = len;
                int offset = 0;

                while (offset < len) {
                    // Gets one packet
                    int num = input.read(result, offset, remores);

                    // If no more byte to read
                    if (num == -1) {
                        result = null;
                        break;
                    }

                    // Accumulates received bytes
                    offset += num;
                    remores -= num;

                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    // 将一个int型值注入一个字节数组中。参数bytes可以为任意长度，只要不溢出就好。
    void intToBytes(int value, byte[] bytes) {
        // Big-endian; for example, 300 becomes 00 00 01 2C. bytes needs at least 4 elements.
        bytes[0] = (byte) ((value >> 24) & 0xFF);
        bytes[1] = (byte) ((value >> 16) & 0xFF);
        bytes[2] = (byte) ((value >> 8) & 0xFF);
        bytes[3] = (byte) (value & 0xFF);
    }

    // 将字节数组前4个字节（大端序）转换成一个int型值返回。
    int bytesToInt(byte[] buffer) {
        // Each mask drops the sign extension of the byte. Without it, byte 0x80 widens to
        // 0xFFFFFF80 and would corrupt the higher bits. For example, 00 00 01 2C decodes to 300.
        int _value = (buffer[0] << 24) & 0xFF000000;
        _value |= (buffer[1] << 16) & 0x00FF0000;
        _value |= (buffer[2] << 8) & 0x0000FF00;
        _value |= (buffer[3]) & 0x000000FF;

        return _value;
    }

}
