/*
 * Wraps one listening endpoint, either a TCP ServerSocket or a UDP DatagramSocket chosen by Open,
 * which ReadString then polls for one EUC-KR text message at a time. Close releases both sockets
 * so a later Open rebinds. The static Send methods are separate from this state: each send opens
 * its own short-lived socket on a background thread and reports nothing back.
 */
package com.brararen.nxpos.Common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

/**
 * 접속채널 : UDP, TCP 제어
 */
@SuppressWarnings({"EmptyCatchBlock", "ALL"})
public class Plex {
    public Type _type = Type.Serial;
    public boolean _isOpen = false;       //접속여부

    public ServerSocket _tcp = null;           //TCP 접속
    public DatagramSocket _udp = null;         //UDP 접속

    public enum Type {
        Serial,
        UDP,
        TCP
    }

    public boolean Open(Type type, int port) {
        return Open(type, port, 0, 0);
    }

    /**
     * @param type 접속 종류, Serial, UDP, TCP
     * @param port 포트
     * @return 접속성공여부
     */
    public boolean Open(Type type, int port, int com1, int bps) {
        // Any type other than TCP, including Serial, takes the UDP branch.
        _type = type;
        _isOpen = false;

        try {
            if (type == Type.TCP) {
                // An existing socket is reused, so reopening with a different port keeps the old
                // binding until Close.
                if (_tcp == null)
                    _tcp = new ServerSocket(port);

                _isOpen = true;
            } else {
                if (_udp == null) {
                    _udp = new DatagramSocket(port, InetAddress.getByName("0.0.0.0"));
                    // The 1-second timeout makes each UDP ReadString return "" after one idle
                    // second instead of blocking.
                    _udp.setSoTimeout(1000);

                    _udp.setBroadcast(true);
                }
                _isOpen = true;
            }
        } catch (Exception e) {
        }

        return _isOpen;
    }

    public boolean IsOpen() {
        return _isOpen;
    }

    public String ReadString() {
        if (_type == Type.TCP) {
            Socket soc = null;
            InputStream isr = null;

            try {
                // Blocks until a client connects; each connection yields at most one read of up to
                // 1024 bytes before it is closed.
                soc = _tcp.accept();            //포트로 접속 대기
                // A timeout of 0 means the read waits indefinitely for the client's first bytes.
                soc.setSoTimeout(0);
                soc.setTcpNoDelay(true);

                isr = soc.getInputStream();
                byte[] buf = new byte[1024];

                int read = isr.read(buf);

                if (read > 0) {
                    return new String(buf, 0, read, "euc-kr");
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (isr != null)
                        isr.close();
                    if (soc != null)
                        soc.close();
                } catch (Exception e) {
                }
            }
        } else {    //UDP
            try {
                byte[] receiveBytes = new byte[1024];
                DatagramPacket pkt = new DatagramPacket(receiveBytes, receiveBytes.length);

                _udp.receive(pkt);

                // getData returns the whole 1024-byte buffer, so unused zero bytes decode to NUL
                // characters, which are stripped here.
                return new String(pkt.getData(), "euc-kr").replaceAll("\0", "");
            } catch (SocketTimeoutException e) {
                //Timeout
            } catch (Exception ex) {
                LogWriter.Debug(ex);
            }
        }

        // "" stands for a timeout, an error, an empty TCP read, or a call made before Open.
        return "";
    }

    public void Close() {
        try {
            _isOpen = false;

            if (_tcp != null)
                _tcp.close();
            // Nulling the sockets makes the next Open create fresh ones.
            _tcp = null;

            if (_udp != null)
                _udp.close();
            _udp = null;
        } catch (Exception e) {
        }
    }

    public static void Send(String ip, int port, String data) {
        Send(Type.UDP, ip, port, data);
    }

    // Returns at once; the send happens on a new thread, and failures only reach Debug.
    public static void Send(final Type type, final String ip, final int port, final String data) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
        Socket soc = null;
        DatagramSocket udp = null;

        try {
            if (type == Type.UDP) {
                InetAddress serverAddr = InetAddress.getByName(ip);
                byte[] buf = data.getBytes("euc-kr");

                DatagramPacket packet = new DatagramPacket(buf, buf.length, serverAddr, port);
                udp = new DatagramSocket();
                udp.send(packet);
            } else {
                byte[] yBuf = data.getBytes("euc-kr");

                soc = new Socket();
                SocketAddress sa = Comm.GetHostAddress(ip, port);
                soc.setSoTimeout(1000);
                soc.setTcpNoDelay(true);
                soc.setReceiveBufferSize(8 * 1024);
                soc.setSendBufferSize(8 * 1024);
                try {
                    // A failed connect within 1 second is logged and abandons the send; finally
                    // still closes the socket.
                    soc.connect(sa, 1000);
                } catch (Exception e) {
                    LogWriter.Debug(e);
                    return;
                }

                if (soc.isConnected() == false) {
                    soc.close();
                    return;
                }

                OutputStream os = soc.getOutputStream();
                os.write(yBuf, 0, yBuf.length);
                os.flush();
            }
        } catch (Exception e) {
            LogWriter.Debug(e);
        } finally {
            try {
                if (udp != null)
                    udp.close();

                if (soc != null)
                    soc.close();
            } catch (IOException e) {
            }
        }
            }
        });
        t.start();
    }
}
