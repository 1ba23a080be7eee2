/*
 * Posts form data to a server over raw TCP sockets using a hand-built HTTP/1.0 request, and
 * returns the response body as a string. Ajax runs each exchange on a worker thread and joins it,
 * so the caller blocks until it finishes. The header is read one byte at a time and the body in
 * 256 KB chunks. Foreground calls publish progress through the static TotalSize, Size and IsBusy
 * fields. Each exchange updates the Online flag and a session cookie kept separately for
 * background and foreground threads. Resolved host addresses are cached in Hosts, and Send and
 * Broadcast write euc-kr bytes without waiting for a reply.
 */
package com.brararen.nxpos.Common;

import android.content.Intent;

import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class Comm
{
    public enum CommStatusEnum
    {
        Success,
        ConnectFailure,
        SendFailure,
        RecvFailure,
        LengthError,
        UnknownFailure
    }

    public static String DefaultServerHost = "server.example";

    public static long TotalCount = 0;

    public static long Count = 0;

    /**
     * Expected total for the current foreground request: the Row-Count header value when present,
     * otherwise Content-Length. Ajax resets it to zero before and after each foreground exchange.
     */
    public static long TotalSize = 0;

    /**
     * Progress toward TotalSize. It counts body bytes received, or record terminator bytes when a
     * Row-Count header gave a row total.
     */
    public static long Size = 0;

    /**
     * Set to true by Ajax for foreground non-ping calls, and cleared in the worker's outer
     * finally, so it is cleared even when the exchange fails or returns early.
     */
    public static boolean IsBusy = false;

    /**
     * Slot 0 holds the session ID for threads listed in BackgroundThreadIDs and slot 1 the one for
     * all other threads, so background and foreground traffic keep separate server sessions.
     */
    private static String[] _sessionID = {"", ""};

    public static String getSessionID(boolean isBackground)
    {
        return _sessionID[isBackground ? 0 : 1];
    }

    public static void setSessionID(boolean isBackground, String value)
    {
        _sessionID[isBackground ? 0 : 1] = value;
    }

    /**
     * Ajax sets this after each exchange outside local test mode, from whether a body was
     * received. While it is false Ajax refuses every request except pings, so within this class a
     * successful ping is what sets it back to true.
     */
    public static boolean Online = true;

    public static String _cookie = "";

    public static String _lastMessage = "";

    /**
     * Builds the path segment that Ajax places before "/common/direct.jsp". On port 80 it is only
     * the mode name, such as "dev". On any other port the server context comes first: for example,
     * context "pos" in Dev mode gives "pos/dev" and the path "/pos/dev/common/direct.jsp".
     */
    public static String getContext()
    {
        if (Envi.Comm.Server.getPort() == 80)
        {
            if (Envi.Comm.Server.getServerMode() == XEnum.ServerModeEnum.Test)
            {
                return "test";
            }
            else if (Envi.Comm.Server.getServerMode() == XEnum.ServerModeEnum.Dev)
            {
                return "dev";
            }
            else
            {
                return "real";
            }
        }
        else
        {
            if (Envi.Comm.Server.getServerMode() == XEnum.ServerModeEnum.Test)
            {
                return Envi.Comm.Server.getContext() + "/test";
            }
            else if (Envi.Comm.Server.getServerMode() == XEnum.ServerModeEnum.Dev)
            {
                return Envi.Comm.Server.getContext() + "/dev";
            }
            else
            {
                return Envi.Comm.Server.getContext() + "/real";
            }
        }
    }

    /**
     * Threads whose IDs are listed here are treated as background by Ajax. Their calls leave
     * IsBusy, TotalSize and Size untouched and use session slot 0.
     */
    public static ArrayList<Long> BackgroundThreadIDs = new ArrayList<Long>();

    /**
     * Cache of resolved addresses keyed by "host:port". Access to it is synchronized on the map
     * itself.
     */
    public static LinkedHashMap<String, InetSocketAddress> Hosts = new LinkedHashMap<String, InetSocketAddress>();

    /**
     * Returns the cached address when one exists. Otherwise it resolves the name on a helper
     * thread and waits through Cmf.Wait with a limit of 2000. Only successful lookups are cached,
     * so a failed name is tried again on the next call, and null is returned on failure. The lock
     * is released during the lookup, so two threads can resolve the same key at once; the later
     * put simply overwrites the earlier one.
     */
    public static java.net.SocketAddress GetHostAddress(final String hostName, final int port)
    {
        String key = hostName + ":" + port;
        synchronized (Hosts)
        {
            if (Hosts.containsKey(key))
            {
                return (java.net.SocketAddress)(Hosts.get(key));
            }
        }

        // Single-element arrays let the anonymous Runnable write its results back to the final
        // locals.
        final boolean[] isCompleted = { false };
        final java.net.InetSocketAddress[] socketAddress = { null };
        Thread th = new Thread(
                new Runnable()
                {
                    public void run()
                    {
                        // The InetSocketAddress constructor performs the name lookup; if the name
                        // cannot be resolved, getAddress returns null.
                        socketAddress[0] = new InetSocketAddress(hostName, port);
                        isCompleted[0] = true;
                    }
                });

        th.start();

        Cmf.Wait(isCompleted, 2000d);

        // 제한 시간 안에 주소를 얻지 못하면 실패로 처리한다.
        if (socketAddress[0] == null || socketAddress[0].getAddress() == null)
        {
            // The helper thread is interrupted and its result discarded; nothing is cached.
            th.interrupt();
            return null;
        }

        synchronized (Hosts)
        {
            Hosts.put(key,  socketAddress[0]);
        }
        return (java.net.SocketAddress)socketAddress[0];
    }

    /**
     * Blocking request returning the response body, or null on offline refusal, connection
     * failure, error or an empty body. Callers read Param.LastMessage or Cmf._lastMessage for the
     * reason in the first and last cases.
     */
    public static String Ajax(String ip, int port, String form)
    {
        try
        {
            // The value between "query=" and the next "&" is only used to label log messages.
            String id = Cmf.SubString(form,  "query=", "&");

            boolean isPing = form.indexOf("method=ping") >= 0;

            // When offline, only pings pass. In local test mode, forms containing "method=get&"
            // also pass.
            if ( !Online && !isPing
                    && !(Device.IsLocalTest && form.indexOf("method=get&") >= 0) )
            {
                Param.LastMessage = "네트워크연결을 확인해주세요.";

                return null;
            }

            // The ID is boxed as a Long, so indexOf matches entries of the list by equals.
            final Long threadID = Thread.currentThread().getId();
            final boolean isBackgroundThread = BackgroundThreadIDs.indexOf(threadID) >= 0;

            if (!isBackgroundThread && !isPing)
            {
                IsBusy = true;
            }

            // ip, port, path and form are stored as named parameters that run reads back through
            // Params. The body is handed back to Ajax through the runnable's Result field.
            NXRunnable runnable = new NXRunnable("ip", ip, "port", port, "path", "/"
                    + getContext() + "/common/direct.jsp", "form", form)
            {
                @Override
                public void run()
                {
                    try
                    {
                        if (!isBackgroundThread)
                        {
                            TotalSize = 0;
                            Size = 0;
                        }

                        String header = "";
                        byte[] recv = new byte[1024 * 256];

                        Socket socClient = null;

                        int lSumSize = 0;
                        boolean isThereRowCount = false;

                        // Terminator byte counted into Size for row progress; requests containing
                        // "method=MST" count newline bytes instead.
                        byte dataTerminater = 0x1E;

                        if (form.indexOf("method=MST") >= 0)
                        {
                            dataTerminater = 0x0A;
                        }

                        try
                        {
                            // Content-Length is left open here and completed once the body is
                            // encoded, so it counts UTF-8 bytes rather than characters. A Cookie
                            // line is sent only once this thread kind has a session ID.
                            String request =
                                    "POST " + Params.Get("path") + " HTTP/1.0\r\n"
                                            + "Accept: text/html, application/xhtml+xml, image/jxr, */*\r\n"
                                            + "Accept-Language: ko-KR\r\n"
                                            + "Content-Type: application/x-www-form-urlencoded\r\n"
                                            + "User-Agent: Mozilla/5.0 (Android) like Gecko\r\n"
                                            + "Accept-Encoding: gzip, deflate\r\n"
                                            + "Host: " + Params.Get("ip") + ":" + Params.Get("port") + "\r\n"
                                            + ( getSessionID(isBackgroundThread).length() > 0
                                                    ? "Cookie: JSESSIONID=" + getSessionID(isBackgroundThread) + "\r\n"
                                                    : "" )
                                            + "Connection: Keep-Alive\r\n"
                                            + "Cache-Control: no-cache\r\n"
                                            + "Content-Length: ";

                            String debugString = (Envi.Basic.Program.getDebugMode() == XEnum.UseEnum.True ? "&debug=true"
                                    : "");

                            // Credentials, store code and the optional debug flag always come
                            // before the caller's form fields.
                            String send = "id=" + Envi.getEmpNo() + "&pwd=" + Envi.getPw() + "&xstrcode="
                                    + Envi.getStrCode() + debugString + "&" + Params.Get("form");

                            // "%" must be escaped first so the "%2B" and "%26" added next are not
                            // escaped again. For example, "a%b+c" becomes "a%25b%2Bc". "+" is
                            // encoded so the server does not decode it as a space, and the 0x1A
                            // character becomes "%26", an encoded ampersand inside a value.
                            send = send.replaceAll("%", "%25");
                            send = send.replaceAll("[+]", "%2B");
                            send = send.replaceAll("'", "");
                            send = send.replaceAll("\u001a", "%26");

                            byte[] post = send.getBytes("UTF-8");

                            request += post.length + "\r\n\r\n";

                            byte[] yHeader = request.getBytes("UTF-8");

                            socClient = new Socket();
                            // If the lookup returned null, connect throws
                            // IllegalArgumentException, which the handler below logs as failure
                            // #2.
                            SocketAddress socketAddress = Comm.GetHostAddress(Params.Get("ip"), Params.i("port"));
                            // The configured timeouts are multiplied by 1000 because setSoTimeout
                            // and connect take milliseconds.
                            socClient.setSoTimeout((int) Envi.Comm.Timeout.getRecieve() * 1000);
                            socClient.setTcpNoDelay(true);
                            socClient.setReceiveBufferSize(1024 * 256);
                            socClient.setSendBufferSize(1024 * 256);

                            try
                            {
                                socClient.connect(socketAddress, (int) Envi.Comm.Timeout.getConnect() * 1000);

                                // Returning here leaves Result unset, so Ajax receives null and
                                // marks the client offline.
                                if (!socClient.isConnected())
                                {
                                    socClient.close();

                                    LogWriter.Error("서버 연결에 실패하였습니다. #1(" + id + ")", isBackgroundThread);

                                    return;
                                }
                            }
                            catch (Exception connectEx)
                            {
                                LogWriter.Error(connectEx, "서버 연결에 실패하였습니다. #2(" + id + ")", isBackgroundThread);

                                return;
                            }

                            OutputStream os = socClient.getOutputStream();
                            os.write(yHeader, 0, yHeader.length);
                            os.write(post, 0, post.length);
                            os.flush();

                            // Read response
                            long lTotalSize = 0;
                            boolean zeroSize = false;
                            // While bufsize is 1 the loop is still in the header. After the blank
                            // line it switches to 256 KB reads for the body. The header scratch
                            // array holds 8193 bytes.
                            int position = 0;
                            int bufsize = 1;
                            boolean nlPass = false;
                            byte[] yRecvHeader = new byte[8193];
                            byte[] yRead = new byte[1024 * 256 + 1];

                            InputStream is = socClient.getInputStream();

                            // The loop continues while still in the header, while no positive
                            // Content-Length is known, or while fewer body bytes than that have
                            // arrived. It stops at end of stream or when Content-Length is 0, so a
                            // response without Content-Length is read until the server closes.
                            do
                            {
                                int read = is.read(yRead, 0, bufsize);
                                if (read <= 0) break;

                                if (bufsize == 1)
                                {
                                    // nlPass records that the previous byte was LF. A CR or LF
                                    // right after it marks the blank line. For "...\r\n\r\n" the
                                    // third byte ends the header and the extra read consumes the
                                    // final LF.
                                    yRecvHeader[position++] = yRead[0];
                                    // 줄바꿈 직후 빈 줄이 오면 헤더가 끝난 것이다.
                                    if (nlPass && (yRead[0] == 0x0D || yRead[0] == 0x0A))
                                    {
                                        header += new String(yRecvHeader, 0, position, "UTF-8");
                                        if (yRead[0] == 0x0D) is.read(yRead, 0, bufsize);

                                        // Only this exact status line at the very start of the
                                        // header is treated as a missing file.
                                        if (header.indexOf("HTTP/1.1 404 Not Found") == 0)
                                        {
                                            LogWriter.Error(
                                                    "파일이 존재하지 않습니다. - HTTP/1.1 404 Not Found (" + id + ")", isBackgroundThread);
                                            break;
                                        }

                                        int start = header.indexOf("Row-Count: ");

                                        if (!isBackgroundThread && start > 0)
                                        {
                                            int end = Math.min(header.indexOf(0x0A, start), header.indexOf(0x0D,
                                                    start));

                                            if (end > start)
                                            {
                                                // start + 11 skips "Row-Count: ". The value ends at
                                                // the earlier of the next LF and CR positions found
                                                // after the label.
                                                TotalSize = Cmf.ToLong(header.substring(start + 11, end));
                                                isThereRowCount = true;
                                            }
                                        }

                                        start = header.indexOf("Date: ");
                                        if (start > 0)
                                        {
                                            Math.min(header.indexOf(0x0A, start), header.indexOf(0x0D, start));
                                        }

                                        start = header.indexOf("Content-Length: ");
                                        if (start > 0)
                                        {
                                            int end = Math.min(header.indexOf(0x0A, start), header.indexOf(0x0D, start));

                                            if (end > start)
                                            {
                                                // start + 16 skips "Content-Length: ". A value of 0
                                                // sets zeroSize, which ends the loop without reading
                                                // a body.
                                                lTotalSize = Cmf.ToLong(header.substring(start + 16, end));
                                                zeroSize = lTotalSize == 0;
                                                if (!isBackgroundThread && !isThereRowCount)
                                                {
                                                    TotalSize = lTotalSize;
                                                }
                                            }
                                        }

                                        bufsize = 1024 * 256;
                                        // Switching to bulk reads here means every later byte is
                                        // treated as body.
                                        position = 0;
                                    }
                                    else
                                    {
                                        nlPass = yRead[0] == 0x0A;
                                    }
                                }
                                else
                                {
                                    if (recv.length < lSumSize + read)
                                    {
                                        // Grows the buffer to the bytes kept so far plus this read
                                        // plus another 256 KB of spare room. copyOfRange pads the
                                        // new tail with zeros.
                                        recv = Arrays.copyOfRange(recv, 0, lSumSize + read + 1024 * 256);
                                    }

                                    System.arraycopy(yRead, 0, recv, lSumSize, read);
                                    lSumSize += read;

                                    // With a row total, Size counts terminator bytes, so
                                    // Size/TotalSize tracks rows; otherwise it tracks bytes
                                    // against Content-Length.
                                    if (!isBackgroundThread)
                                    {
                                        if ( !isThereRowCount )
                                        {
                                            Size = lSumSize;
                                        }
                                        else
                                        {
                                            for ( int i = 0; i < read; i++ )
                                            {
                                                if ( yRead[i] == dataTerminater )
                                                {
                                                    Size++;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            while ((bufsize <= 1 || lTotalSize <= 0 || lSumSize < lTotalSize) && zeroSize == false);

                            // A leading 0x06 byte is dropped from the returned text. An empty body
                            // leaves Result unset, so Ajax treats it like a failure.
                            if (lSumSize > 0 && recv[0] == 0x06)
                            {
                                Result = new String(recv, 1, lSumSize - 1, "UTF-8");
                            }
                            else if (lSumSize > 0)
                            {
                                Result = new String(recv, 0, lSumSize, "UTF-8");
                            }

                            // For "Set-Cookie: JSESSIONID=ABC; Path=/" the value runs from after
                            // the 23-character label to the first ";" or newline, giving "ABC".
                            // Only the slot for this thread kind is replaced.
                            int st = header.indexOf("Set-Cookie: JSESSIONID=");

                            if ( st >= 0 )
                            {
                                st += 23; // length of "Set-Cookie: JSESSIONID="

                                int ed1 = header.indexOf( ';' , st );
                                int ed2 = header.indexOf( '\n', st );
                                int ed  = ( ed1 < 0 ) ? ed2 : ( ed2 < 0 ? ed1 : Math.min( ed1, ed2) );

                                if ( ed > st )
                                {
                                    setSessionID( isBackgroundThread, header.substring( st, ed ).trim() );
                                }
                            }

                            if (!isBackgroundThread)
                            {
                                TotalSize = 0;
                                Size = 0;
                            }
                        }
                        catch (Exception ex)
                        {
                            // Read timeouts and other I/O errors end up here. Result is assigned
                            // only after a complete read, so it stays unset and Ajax reports
                            // offline.
                            LogWriter.Error(ex, "타임아웃 기타 통신오류 #3(" + id + ")", isBackgroundThread);
                        }
                        finally
                        {
                            if ( socClient != null )
                            {
                                try
                                {
                                    socClient.close();
                                }
                                catch (IOException e)
                                {
                                }
                            }
                        }
                    }
                    finally
                    {
                        if (!isBackgroundThread && !isPing)
                        {
                            IsBusy = false;
                        }
                    }
                }
            };

            // The worker is started and joined at once, so Ajax returns only after the exchange
            // ends.
            Thread t = new Thread(runnable);
            t.start();
            t.join();

            if (!Device.IsLocalTest)
            {
                Online = runnable.Result != null;
            }

            if ( !Online )
            {
                LogWriter.Error("[OFFLINE]" + " (" + id + ")");
            }

            return (String)runnable.Result;
        }
        catch (Exception e)
        {
            // Reached on failures outside the worker, such as an interrupt during join. Online is
            // left unchanged on this path.
            Cmf._lastMessage = e.getMessage();
            return null;
        }
    }

    /**
     * 단방향 데이타 전송
     *
     * @param ip
     *            서버 주소
     * @param port
     *            포트 번호
     * @param data
     *            전송 데이타
     */
    public static void Send(String ip, int port, String data)
    {
        final String _ip = ip;
        final int _port = port;
        final String _data = data;

        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                Socket socClient = null;

                try
                {
                    // The text is encoded as euc-kr, unlike Ajax, which sends UTF-8.
                    byte[] yBytes = _data.getBytes("euc-kr");

                    socClient = new Socket();
                    // A null address from a failed lookup makes connect throw, which the empty
                    // catch absorbs.
                    java.net.SocketAddress socketAddress = Comm.GetHostAddress(_ip, _port);
                    socClient.setSoTimeout(1000);
                    socClient.setTcpNoDelay(true);
                    socClient.setReceiveBufferSize(8192);
                    socClient.setSendBufferSize(8192);
                    socClient.connect(socketAddress, 1000);

                    if (!socClient.isConnected())
                    {
                        socClient.close();
                        return;
                    }

                    OutputStream os = socClient.getOutputStream();
                    os.write(yBytes, 0, yBytes.length);
                    os.flush();
                }
                catch (Exception ex)
                {
                    // 전송 실패는 무시한다.
                }
                finally
                {
                    if (socClient != null)
                    {
                        try
                        {
                            socClient.close();
                        }
                        catch (IOException e)
                        {
                        }
                    }
                }
            }
        });

        t.start();
    }

    /**
     * 단방향 데이타 전송
     *
     * @param ip
     *            서버 주소
     * @param port
     *            포트 번호
     * @param data
     *            전송 데이타
     */
    public static void Broadcast(String ip, int port, String data)
    {
        final String _ip = ip;
        final int _port = port;
        final String _data = data;

        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                Socket socClient = null;

                try
                {
                    byte[] yBytes = _data.getBytes("euc-kr");

                    socClient = new Socket();
                    java.net.SocketAddress socketAddress = Comm.GetHostAddress(_ip, _port);
                    socClient.setSoTimeout(5000);
                    socClient.setTcpNoDelay(true);
                    socClient.setReceiveBufferSize(8192);
                    socClient.setSendBufferSize(8192);
                    socClient.connect(socketAddress, 5000);

                    if (!socClient.isConnected())
                    {
                        socClient.close();
                        return;
                    }

                    OutputStream os = socClient.getOutputStream();
                    os.write(yBytes, 0, yBytes.length);
                    os.flush();
                }
                catch (Exception ex)
                {
                    // 전송 실패는 무시한다.
                }
                finally
                {
                    if (socClient != null)
                    {
                        try
                        {
                            socClient.close();
                        }
                        catch (IOException e)
                        {
                        }
                    }
                }
            }
        });

        t.start();
    }

    // 전송하지 않고 수신 버퍼를 그대로 돌려준다.
    public static byte[] Com(int iPort, int iBaud, byte[] input, int lSize, int ldwRecvd, byte[] recvdBytes, boolean isOneWay, java.net.Socket socClient)
    {
        return recvdBytes;
    }

    /**
     *
     * @param socClient
     *            확인할 소켓
     * @return 소켓 연결 상태
     */
    public static boolean IsConnected(java.net.Socket socClient)
    {
        try
        {
            try
            {
                if (!socClient.isConnected() || socClient.isInputShutdown() || socClient.getInputStream().available() < 0)
                {
                    return false;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
        }
        catch (Exception ex)
        {
            return false;
        }

        return true;
    }

    /**
     * Asks the package manager of Cmf.Instance for the launch intent of a fixed VPN client
     * package. A null intent means the package is not installed, so the user gets a message
     * instead of a launch.
     */
    public static void ConnectVPN()
    {
        Intent launchIntent = Cmf.Instance.getPackageManager().getLaunchIntentForPackage("com.fortinet.forticlient_vpn");

        if (launchIntent == null)
        {
            FrmMessage.Show("VPN이 설치되어있지않습니다.\n\n관리자에게 문의하여 VPN을 먼저 설치하시기바랍니다.");
            return;
        }

        Cmf.Instance.startActivity(launchIntent);
    }
}
