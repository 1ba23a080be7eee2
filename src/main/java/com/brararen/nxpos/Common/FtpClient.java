/*
 * Drives an FTP session over plain sockets. Login opens the control connection, checks the
 * greeting and sends USER and PASS. After that, each command goes through SendCommand, which
 * writes the line and parses the reply into iRetValue (code) and strReply (text) for the caller to
 * test. Listings and transfers open a second socket from a PASV reply through CreateDataSocket,
 * stream it through the shared yBuffer, then read the closing 226/250 reply on the control
 * connection. Progress is published through the static byte counters and the FrmLoading fields.
 * When RemotePort is 80, Login only connects and closes, and the command, reply and data helpers
 * return at once.
 */
package com.brararen.nxpos.Common;

import android.util.Xml;

import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;

public class FtpClient
{
    // File sizes to be used for progress bars
    public static long lTotalSize = 0;
    /**
     * Running byte count across downloads. Download adds each chunk and any resume offset to it,
     * and nothing shown here resets it.
     */
    public static long dSumSize = 0;
    /**
     * Bytes moved in the current transfer. It is reset to zero, or set to the resume offset, at
     * the start of each transfer, and Download compares it with lTotalSize to decide success.
     */
    public static long lSumSize = 0;

    // Client socket
    private Socket socClient;
    // Return code for most recent FTP command
    private int iRetValue = 0;
    // Text message returned by the FTP server for the most recent FTP command
    private String strReply = "";
    // Debug mode flag
    private boolean bDebug = false;
    // The size of the byte buffer used for data transmission
    private final int BLOCK_SIZE = 8192;
    // Buffer used for data transmission
    byte[] yBuffer = new byte[BLOCK_SIZE];
    // Default text encoding
    Xml.Encoding DEFAULT = Xml.Encoding.UTF_8;
    // Set when the last reply line had a '-' after its code,
    // i.e. more lines of a multi-line reply are still to be read.
    public boolean bMoreRead = false;

    public String RemoteHost = "";
    public int RemotePort = 21;
    public String RemotePath = "";
    public String RemoteUser = "";
    public String RemotePass = "";
    public int ConnectTimeout = 10000;
    /**
     * Read timeout in milliseconds, applied only to the data socket in CreateDataSocket. The
     * control socket takes its timeouts from Envi.Comm.Timeout, in seconds multiplied by 1000.
     */
    public int ReceiveTimeout = 10000;
    public int SendTimeout = 10000;
    public int ReceiveBufferSize = 8192;
    public int SendBufferSize = 8192;
    /**
     * Gate checked by the public commands. It is set by Login and cleared by Cleanup and by every
     * failed login path.
     */
    public boolean Logined = false;
    /**
     * Holds only the most recent SetDebug message; each call overwrites it.
     */
    public String LastError = "";

    // Constructor
    public FtpClient()
    {
        RemoteHost = "localhost";
        RemotePath = ".";
        RemoteUser = "anonymous";
        RemotePass = "";
        RemotePort = 21;
        // The constructor overrides the field initialisers, so the three timeouts become 3000 ms
        // rather than 10000.
        ConnectTimeout = 3000;
        SendTimeout = ConnectTimeout;
        ReceiveTimeout = ConnectTimeout;
        SendBufferSize = 8192;
        ReceiveBufferSize = 8192;
    }

    /**
     * Null or empty messages leave LastError unchanged. Otherwise CRLF is appended unless the text
     * already ends in a carriage return.
     */
    public void SetDebug(String msg) {
        if (msg == null || msg.length() == 0) return;

        LastError = msg.charAt(msg.length() - 1) == '\r' ? msg : msg + "\r\n";
    }

    // Connects to remote server
    public int Login()
    {
        try {
            // create client socket
            socClient = new Socket();
            //create the end point
            SocketAddress socketAddress = Comm.GetHostAddress(RemoteHost, RemotePort);
            // Set Timeout
            socClient.setSoTimeout((int) Envi.Comm.Timeout.getRecieve() * 1000);
            // Connect to the remote server
            socClient.connect(socketAddress, (int) Envi.Comm.Timeout.getConnect() * 1000);
            // Port 80 is used as a reachability check: a successful connect sets Logined and
            // closes the socket with no FTP dialogue.
            if (RemotePort == 80) {
                Logined = true;
                if (socClient != null) {
                    socClient.close();
                    socClient = null;
                }

                return 0;
            }

            // Retrieve the server's initial response
            ReadReply();
            // 220 is the FTP service-ready greeting; any other code aborts the login.
            if (iRetValue != 220) {
                SetDebug(strReply);
                Logined = false;
                return -1;
            }

            // If the greeting was multi-line (bMoreRead), its remaining lines are drained so the
            // USER reply is not mistaken for greeting text.
            ClearSocketBuffer();

            SendCommand("USER " + RemoteUser);
            // Server may allow for no username or password by
            // returning code 230 here
            if (iRetValue != 331 && iRetValue != 230) {
                SetDebug(strReply);
                Logined = false;
                return -1;
            }

            // 331 means a password is required. After PASS, both 230 and 202 are accepted as
            // logged in.
            if (iRetValue != 230) {
                SendCommand("PASS " + RemotePass);
                if (iRetValue != 230 && iRetValue != 202) {
                    SetDebug(strReply);
                    Logined = false;
                    return -1;
                }

                ClearSocketBuffer();
            }

            Logined = true;

            SetDebug("Connected to " + RemoteHost);

            // Change to the remote directory
            ChangeDirectory(RemotePath);

            // Login returns 0 whatever ChangeDirectory reports. With the default path "." no CWD
            // is sent at all.
            return 0;
        } catch (Exception e) {
            // Any exception lands here, for example an unresolvable host, a connect timeout, or a
            // reply too short to parse in ReadReply.
            SetDebug("Couldn't connect to remote server");
            Logined = false;
            return -1;
        }
    }

    // Closes the connection to remote server
    // and cleans up
    public void Close()
    {
        // QUIT is sent only on a live, logged-in FTP session. Cleanup then closes the socket and
        // clears Logined in every case.
        if (socClient != null && Logined && RemotePort != 80) {
            SendCommand("QUIT");
        }

        Cleanup();

        if (RemotePort != 80) SetDebug("Closing...");
    }

    // Sets binary mode on (bmode=true) or ascii mode (bmode=false)
    public int SetBinaryMode(boolean bmode) {
        if (!Logined) return -1;

        if (bmode)
            SendCommand("TYPE I");
        else
            SendCommand("TYPE A");

        if (iRetValue != 200) {
            SetDebug(strReply);
            return -1;
        }

        return 0;
    }

    // Retrieves a file list from current remote directory
    public String[] GetFileList() {
        Socket socData;

        if (!Logined) return null;

        // The PASV data socket is opened before MLSD so that the server has a connection to stream
        // the listing into.
        socData = CreateDataSocket();

        if (socData == null) return null;

        SendCommand("MLSD");

        // 125 (connection already open) or 150 (opening) means the listing will follow. Otherwise
        // the unused data socket is closed.
        if (iRetValue != 150 && iRetValue != 125) {
            SetDebug(strReply);
            try {
                socData.close();
            } catch (Exception ex) {
            }
            return null;
        }

        String strFileInfo = "";
        boolean bSuccess = true;

        try {
            int iBytes;
            // Reads until the server ends the data connection, at which point read returns -1.
            // Each chunk is decoded as UTF-8 and appended.
            do {
                iBytes = socData.getInputStream().read(yBuffer);
                if (iBytes > 0) strFileInfo += new String(yBuffer, 0, iBytes, "UTF-8");
            } while (iBytes > 0);
        } catch (Exception ex) {
            SetDebug(ex.getMessage());
            bSuccess = false;
        }

        try {
            socData.close();
        } catch (Exception ex) {

        }

        if (!bSuccess) return null;
        // The 226 transfer-complete reply is read on the control connection only after the data
        // socket is closed.
        ReadReply();

        if (iRetValue != 226) {
            SetDebug(strReply);
            return null;
        }

        // Splits on CR or LF with limit -1, so CRLF line ends leave empty entries. For example,
        // "a\r\nb\r\n" gives ["a","","b","",""].
        String[] strFileList = strFileInfo.split("[\r\n]", -1);

        return strFileList;
    }

    // Returns size of a file
    public long GetFileSize(String strfilename) {
        if (!Logined) return -1;

        SendCommand("SIZE " + strfilename);
        long lSize;
        if (iRetValue == 213) {
            // A 213 reply reads "213 <size>", so the number starts after the three-digit code and
            // the space. For example, "213 1048576" gives 1048576.
            lSize = Long.parseLong(strReply.substring(4));
            return lSize;
        } else {
            SetDebug(strReply);
            return -1;
        }
    }

    // Downloads a file
    public int Download(String strRemoteFileName, String strLocalFileName) {
        // Non-resuming transfer: the existing local file is moved to .backup first and is put back
        // if the byte count check fails.
        int ret = Download(strRemoteFileName, strLocalFileName, false);
        return ret;
    }

    // Uploads a file
    public int Upload(String strLocalFileName, String strRemoteFileName) {
        int ret = Upload(strLocalFileName, strRemoteFileName, false);
        return ret;
    }

    // Delete a remote file
    public int DeleteRemoteFile(String strFileName) {
        if (!Logined) return -1;

        SendCommand("DELE " + strFileName);
        if (iRetValue != 250) {
            SetDebug(strReply);
            return -1;
        } else
            return 0;
    }

    // Rename a remote file
    public int RenameRemoteFile(String strOldFileName, String strNewFileName) throws IOException {
        if (!Logined) return -1;

        // Specify the file to be renamed
        SendCommand("RNFR " + strOldFileName);

        // File exists, ready for destination name
        if (iRetValue != 350) {
            // An RNFR refusal ends the whole session, because Cleanup closes the socket and clears
            // Logined. The method then throws with the first four reply characters, which are the
            // code and its separator.
            Cleanup();
            throw new IOException(strReply.substring(0, 4));
        }

        // Rename the file
        SendCommand("RNTO " + strNewFileName);

        if (iRetValue != 250) {
            SetDebug(strReply);
            return -1;
        } else
            return 0;
    }

    // Create a directory on the remote server
    public int MakeDirectory(String strDirectoryName) {
        if (!Logined) return -1;

        SendCommand("MKD " + strDirectoryName);

        // Both 250 and 257 (pathname created) count as success.
        if (iRetValue != 250 && iRetValue != 257) {
            SetDebug(strReply);
            return -1;
        } else
            return 0;
    }

    // Deletes a directory from the remote server
    public int RemoveDirectory(String strDirectoryName) {
        if (!Logined) return -1;

        SendCommand("RMD " + strDirectoryName);

        if (iRetValue != 250) {
            SetDebug(strReply);
            return -1;
        } else
            return 0;
    }

    // Changes current remote directory
    public int ChangeDirectory(String strDirectoryName) {
        // "." is treated as a no-op and succeeds even when not logged in.
        if (strDirectoryName.equals(".")) return 0;

        if (!Logined) return -1;

        SendCommand("CWD " + strDirectoryName);

        if (iRetValue != 250) {
            SetDebug(strReply);
            return -1;
        } else
            RemotePath = strDirectoryName;

        SetDebug("Current directory is " + RemotePath);

        return 0;
    }

    // Sets the debug mode flag
    public void SetDebugMode(boolean bdebug) {
        bDebug = bdebug;
    }

    // Get server reply
    private void ReadReply() {
        if (RemotePort == 80) return;

        // Only the first reply line is read here. Continuation lines stay on the socket, and only
        // Login drains them, through ClearSocketBuffer.
        strReply = ReadLine();

        // The first three characters are the code and the fourth is a space on a final line or '-'
        // on a continued one. For example, "220-Welcome" gives 220 with bMoreRead true. A line
        // shorter than four characters throws.
        iRetValue = Integer.parseInt(strReply.substring(0, 3));
        bMoreRead = (strReply.charAt(3) == '-' ? true : false);

        SetDebug("*ReadReply:" + iRetValue);
    }

    // Free current streams
    private void Cleanup() {
        if (socClient != null) {
            try {
                socClient.close();
                socClient = null;
            } catch (Exception ex) {

            }
        }

        Logined = false;
    }

    // 連接後 將多的訊息丟棄
    private int ClearSocketBuffer() {
        String strMessage;
        int iLen;

        if (RemotePort == 80) return 0;

        // Nothing needs draining unless the last reply line announced that more lines follow.
        if (!bMoreRead) return 0;

        do {
            try {
                // Reads whatever bytes have arrived, in blocks rather than line by line. Each
                // block is split on LF, and its last non-blank line decides whether more is to
                // come.
                iLen = socClient.getInputStream().read(yBuffer);
            } catch (Exception ex) {
                SetDebug(ex.getMessage());
                return 0;
            }

            if (iLen < 0) break;

            if (iLen > 0) {
                strMessage = "";
                try {
                    strMessage = new String(yBuffer, 0, iLen, "UTF-8");
                } catch (Exception ex) {
                }

                String[] strMsg = strMessage.split("\n", -1);
                for (int i = 0; i < strMsg.length; i++) {
                    if (strMsg[i].trim().length() == 0) continue;

                    strMessage = strMsg[i].trim();

                    SetDebug(i + ":" + strMessage);
                }

                // strMessage is now the last non-blank trimmed line of the block. For example,
                // "230-more" keeps the loop going while "230 done" stops it.
                bMoreRead = (strMessage.charAt(3) == '-' ? true : false);
            }
        } while (bMoreRead);

        // Returns the length of the last block read, or -1 if the stream ended.
        return iLen;
    }

    // Read a line from the control connection
    private String ReadLine() {
        if (RemotePort == 80) return "";

        String strMessage = "";
        int iBytes;

        int iIndex = 0;
        // Reads one byte at a time so nothing beyond the line end is taken from the control
        // stream, leaving later replies intact for the next ReadReply.
        byte[] yRead = new byte[1];

        while (true) {
            try {
                iBytes = socClient.getInputStream().read(yRead, 0, 1);

                if (iBytes == 0) {
                    break;
                }

                // On CR, the collected bytes are decoded as UTF-8 and the next byte, the LF of
                // CRLF, is read and discarded.
                if (yRead[0] == 13) {
                    strMessage += new String(yBuffer, 0, iIndex, "UTF-8");
                    socClient.getInputStream().read(yRead, 0, 1);
                    break;
                }

                // Bytes are staged in yBuffer, the same array the transfers use.
                yBuffer[iIndex++] = yRead[0];

                // Lines are capped at 1000 bytes. At the cap the loop stops without decoding, so
                // strMessage stays empty and "" is returned.
                if (iIndex >= 1000) break;
            } catch (Exception ex) {
                SetDebug(ex.getMessage());
                return "";
            }
        }

        if (strMessage.length() == 0) return "";

        SetDebug("ReadLine:" + strMessage);

        return strMessage;
    }

    // Sends a command to server for processing
    private void SendCommand(String command) {
        if (RemotePort == 80) return;

        SetDebug("[" + command + "]");

        try {
            // Commands end with CRLF as FTP requires and are encoded with the platform default
            // charset. The reply is read at once, so iRetValue always reflects the command just
            // sent.
            byte[] yBytes = (command + "\r\n").getBytes();
            socClient.getOutputStream().write(yBytes, 0, yBytes.length);

            ReadReply();
        } catch (Exception ex) {
            // If the write or the reply parsing throws, iRetValue keeps the previous command's
            // code.
            SetDebug(ex.getMessage());
        }
    }

    // Create a data socket
    private Socket CreateDataSocket() {
        if (RemotePort == 80) return null;

        SendCommand("PASV");
        if (iRetValue != 227) {
            SetDebug(strReply);
            return null;
        }

        // A 227 reply carries "(h1,h2,h3,h4,p1,p2)", and only the text between the parentheses is
        // parsed.
        int index1 = strReply.indexOf('(');
        int index2 = strReply.indexOf(')');
        String strIpData = strReply.substring(index1 + 1, index2);

        int[] parts = new int[6];

        int len = strIpData.length();
        int partCount = 0;
        String buf = "";

        // Digits accumulate in buf, and each comma or the final character closes one number. Any
        // other character rejects the reply.
        for (int i = 0; i < len && partCount <= 6; i++) {
            char ch = strIpData.charAt(i);
            if (Character.isDigit(ch))
                buf += ch;
            else if (ch != ',') {
                SetDebug("Malformed PASV reply: " + strReply);
                return null;
            }

            if (ch == ',' || i + 1 == len) {
                try {
                    parts[partCount++] = Integer.parseInt(buf);
                    buf = "";
                } catch (Exception ex) {
                    SetDebug("Malformed PASV reply: " + strReply);
                    return null;
                }
            }
        }

        // The data connection goes to the control host, not the address in the PASV reply
        String ip = RemoteHost;

        // The port is p1*256+p2. For example, "(192,168,1,10,19,137)" gives 19*256+137 = 5001.
        int port = (parts[4] << 8) + parts[5];
        SetDebug("PASV [" + ip + "][" + port + "]");

        Socket s = new Socket();
        SocketAddress socketAddress = Comm.GetHostAddress(ip, port);

        try {
            // ReceiveTimeout is used directly in milliseconds here, unlike the Envi connect
            // timeout, which is multiplied by 1000.
            s.setSoTimeout(ReceiveTimeout);
            s.connect(socketAddress, (int) Envi.Comm.Timeout.getConnect() * 1000);
        } catch (Exception ex) {
            SetDebug("Can't connect to remote server");
            return null;
        }

        return s;
    }

    // Download a file from the FTP server
    public int Download(String strRemoteFileName, String strLocalFileName, boolean bResume) {
        boolean bSuccess = false;

        try {
            if (!Logined) return -1;

            // Binary mode is set first so that SIZE reports the byte count that RETR will actually
            // write.
            SetBinaryMode(true);

            long lSize = GetFileSize(strRemoteFileName);

            // lTotalSize is the value the completion check below compares against.
            FtpClient.lTotalSize = lSize;

            if (lSize < 0)
                return -1;

            FrmLoading.Total = lSize;

            SetDebug("Downloading file " + strRemoteFileName + " from " + RemoteHost + "/" + RemotePath);

            // Check LocalFileName parameter
            if (strLocalFileName.length() == 0) {
                // An empty local name means the file is saved under the remote name.
                strLocalFileName = strRemoteFileName;
            }

            //BACKUP
            if (!bResume) Cmf.Move(strLocalFileName, strLocalFileName + ".backup");
            // After a fresh download has moved any existing file to .backup, an empty file is
            // created, so the stream and the resume length check always have a target.
            if (!Cmf.Exists(strLocalFileName)) Cmf.WriteAllText(strLocalFileName, "");

            // Get data socket
            Socket socData = CreateDataSocket();

            if (socData == null) return -1;

            lSumSize = 0;
            FrmLoading.Progress = 0;

            FileOutputStream fsOutput;

            // Resuming appends to the local file and asks the server, with REST, to start at the
            // file's current length. A reply other than 350 resets the offset to 0.
            if (bResume) {
                fsOutput = new FileOutputStream(strLocalFileName, true);
                long pos = new File(strLocalFileName).length();
                if (pos > 0) {
                    // try to resume
                    SendCommand("REST " + pos);
                    if (iRetValue != 350) {
                        pos = 0;

                    }
                }
                if (pos > 0) {
                    SetDebug("seeking to " + pos);
                    // Progress starts from the bytes already on disk so the bar covers the whole
                    // file.
                    lSumSize = pos;
                    FrmLoading.Progress = pos;

                    dSumSize += pos;
                    SetDebug("new pos=" + pos);
                }
            } else {
                try {
                    fsOutput = new FileOutputStream(strLocalFileName);
                } catch (Exception ex) {
                    SetDebug(ex.getMessage());
                    return -1;
                }
            }

            SendCommand("RETR " + strRemoteFileName);

            if (iRetValue != 150 && iRetValue != 125) {
                SetDebug(strReply);
                fsOutput.close();
                socData.close();
                return -1;
            }

            // Download file
            int iBytes = 0;
            // Copies until the server closes the data connection. A read error ends the loop the
            // same way, and the size check below catches the shortfall.
            do {
                try {
                    iBytes = socData.getInputStream().read(yBuffer);

                    if (iBytes <= 0) break;

                    fsOutput.write(yBuffer, 0, iBytes);
                    lSumSize += iBytes;
                    FrmLoading.Progress = lSumSize;
                    dSumSize += iBytes;
                } catch (Exception ex) {
                    SetDebug(ex.getMessage());
                    break;
                }
            } while (iBytes > 0);

            fsOutput.close();
            if (socData.isConnected()) socData.close();

            // Success needs a non-empty remote file and exactly as many bytes as SIZE reported.
            // For example, SIZE 5000 with a resume offset of 2000 needs 3000 bytes read now. A
            // zero-byte remote file counts as a failure.
            bSuccess = lTotalSize > 0 && lTotalSize == lSumSize;

            if (!bSuccess) {
                return -1;
            }

            // Read the transfer completion reply
            ReadReply();
            // Either 226 or 250 confirms the transfer on the control connection.
            if (iRetValue != 226 && iRetValue != 250) {
                SetDebug(strReply);
                return -1;
            }

            return 0;
        } catch (Exception e) {
            SetDebug(e.getMessage());

            return -1;
        } finally {
            // The finally block runs on every return, including the early -1 ones, and clears the
            // progress display.
            FrmLoading.Total = 0;
            FrmLoading.Progress = 0;

            // When bSuccess is false on a fresh download, the backup is moved back over the
            // partial file. The .backup name is then deleted regardless, so after success the old
            // copy is discarded.
            if (!bSuccess && !bResume) {
                Cmf.Move(strLocalFileName + ".backup", strLocalFileName);
            }

            Cmf.Delete(strLocalFileName + ".backup");
        }
    }

    // Upload a file
    public int Upload(String strLocalFileName, String strRemoteFileName, boolean bResume) {
        if (!Logined) return -1;

        // Get data socket
        Socket sokData = CreateDataSocket();

        if (sokData == null) return -1;

        long lFileSize = 0;

        boolean bSuccess = true;

        // Resume asks the server for the remote file's size. GetFileSize returns -1 when the file
        // is missing, which skips the REST step.
        if (bResume) {
            try {
                SetBinaryMode(true);
                lFileSize = GetFileSize(strRemoteFileName);
            } catch (Exception ex) {
                // file seems does not exist
            }
        }

        // REST asks the server to continue from the given offset; a refusal restarts the upload
        // from 0.
        if (lFileSize > 0) {
            // try to resume
            SendCommand("REST " + lFileSize);
            if (iRetValue != 350) {
                lFileSize = 0;
            }
        }

        SendCommand("STOR " + strRemoteFileName);

        if (iRetValue != 125 && iRetValue != 150) {
            // FTP server sends 125 when data connection is already open
            // 150 when it's about to open one
            SetDebug(strReply);
            try {
                sokData.close();
            } catch (Exception sex) {
            }
            return -1;
        }

        FileInputStream fsInput;
        try {
            fsInput = new FileInputStream(strLocalFileName);
        } catch (Exception ex) {
            SetDebug(ex.getMessage());

            try {
                sokData.close();
            } catch (Exception sex) {
            }

            return -1;
        }

        // The local stream is advanced by the same offset so that the file and server positions
        // line up.
        if (lFileSize != 0) {
            // resume upload, seek to position (skip)
            SetDebug("seeking to " + lFileSize);
            try {
                fsInput.skip(lFileSize);
            } catch (Exception ex) {
            }
        }

        int iBytes;
        SetDebug("Uploading File " + strLocalFileName + " to " + strRemoteFileName);
        File f = new File(strLocalFileName);

        // lTotalSize is the whole local file even when resuming, while lSumSize counts only the
        // bytes sent in this call.
        lTotalSize = f.length();
        FrmLoading.Total = lTotalSize;
        lSumSize = 0;
        FrmLoading.Progress = 0;

        // upload file
        try {
            // A read failure on the local file ends the loop without clearing bSuccess; only a
            // socket write failure marks the upload as failed.
            while ((iBytes = fsInput.read(yBuffer, 0, yBuffer.length)) > 0) {
                try {
                    sokData.getOutputStream().write(yBuffer, 0, iBytes);
                    lSumSize += iBytes;
                    FrmLoading.Progress = lSumSize;
                } catch (Exception ex) {
                    SetDebug(ex.getMessage());
                    bSuccess = false;
                    break;
                }
            }
        } catch (Exception ex) {
        }

        try {
            fsInput.close();
        } catch (Exception ex) {
        }

        // Closing the data socket signals end of file to the server, which only then sends the
        // completion reply read below.
        if (sokData.isConnected()) {
            try {
                sokData.close();
            } catch (Exception ex) {
            }
        }

        if (!bSuccess) return -1;

        // Read the transfer completion reply
        try {
            ReadReply();
            if (iRetValue != 226 && iRetValue != 250) {
                SetDebug(strReply);
                return -1;
            }
        } catch (Exception ex) {
            return -1;
        }

        return 0;
    }

}
