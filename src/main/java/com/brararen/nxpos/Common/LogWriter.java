/*
 * Buffers log lines in a shared static queue and writes them to one journal file per day, and it
 * also uploads journals and a backup file over FTP and deletes expired journals. Every Write and
 * Error overload ends in Write(title, Message, bufferOnly), which records Param.LastMessage.
 * Unless bufferOnly is set, it hands the line to Log, which timestamps it, queues it and echoes it
 * to logcat through Debug. Nothing reaches disk until Flush drains the queue. The upload methods
 * run an FtpClient session on a worker thread, join it, and read the outcome from
 * NXRunnable.Result.
 */
package com.brararen.nxpos.Common;

import android.util.Log;

import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.XEnum;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

/**
 * @Caution Flush() 호출을 주기적으로 수행 필요
 */
@SuppressWarnings("ALL")
public class LogWriter {
    /**
     * Log adds complete timestamped lines here, without a newline, and Flush removes them and
     * appends "\n" to each.
     */
    public static Queue<String> Queue = new LinkedList<String>();
    /**
     * Debug prints the milliseconds since this moment and then resets it, so each debug line shows
     * the time since the previous one.
     */
    public static Date Tick = new Date();

    /**
     * Returns the first stack frame outside this method and UIForm.Log/setStatusText, trimmed to
     * its method name. For example, "pkg.Foo$Bar.run(Foo.java:10)" becomes "pkg.Foo$Bar.run" and
     * then "Bar.run". It returns "" if every frame is filtered out.
     */
    @SuppressWarnings("NonConstantFieldWithUpperCaseName")
    public static String GetMethodName() {
        String Result = "";
        try {
            StackTraceElement[] Stack = new Throwable().getStackTrace();
            for (int i = 0; i < Stack.length; i++) {
                String line = Stack[i].toString();
                if (!(line.contains("LogWriter.GetMethodName") ||
                        line.contains("UIForm.Log") ||
                        line.contains("UIForm.setStatusText"))) {
                    Result = line;
                    // i is reused here as the search index; the break below ends the loop, so the
                    // counter's value no longer matters.
                    if ((i = Result.indexOf("(")) > 0)
                        Result = Result.substring(0, i);

                    if ((i = Result.indexOf("$")) >= 0)
                        Result = Result.substring(i + 1);
                    break;
                }
            }
        } catch (Exception e) {
        }
        return Result;
    }

    public static void Error(String Message) {
        Write("[ERROR] " + Message);
    }

    public static void Error(String Message, boolean bufferOnly) {
        Write("[ERROR] " + Message, bufferOnly);
    }

    public static void Error(Exception ex) {
        Error(ex, false);
    }

    public static void Error(Exception ex, boolean bufferOnly) {
        Error(ex, "", bufferOnly);
    }

    public static void Error(Exception ex, String Message) {
        Error(ex, Message, false);
    }

    /**
     * Builds "[ERROR] Message : exception message" and drops the prefix when Message is empty,
     * then adds CRLF and only the top stack frame. getStackTrace()[0] needs a non-empty trace.
     */
    public static void Error(Exception ex, String Message, boolean bufferOnly) {
        Write("[ERROR] " + (Message.length() > 0 ? Message + " : " : "") +
                ex.getMessage() + "\r\n" + ex.getStackTrace()[0].toString(), bufferOnly);
    }

    public static void Write(String Message) {
        Write(Message, false);
    }

    public static void Write(String Message, boolean bufferOnly) {
        Write("", Message, bufferOnly);
    }

    public static void Write(String title, String Message) {
        Write(title, Message, false);
    }

    public static void Write(String title, String Message, boolean bufferOnly) {
        // A null or empty message clears LastMessage and logs nothing.
        if (Message == null || Message.length() == 0) {
            Param.LastMessage = "";
            return;
        }

        // The cap of 4000 characters applies to both LastMessage and the journal line.
        if (Message.length() > 4000)
            Message = Message.substring(0, 4000);
        Param.LastMessage = Message;
        // With bufferOnly, only LastMessage changes; the line never reaches the queue or logcat.
        if (bufferOnly) return;
        // A non-empty title is wrapped in tabs, so it forms its own column between the timestamp
        // and the message.
        Log((title.length() > 0 ? "\t" + title + "\t" : "") + Message);
    }

    public static void StackTrace() {
    }

    public static void Log(String Message) {
        if (Message == null || Message.length() == 0)
            return;

        // A new formatter is created for each call because SimpleDateFormat is not thread-safe to
        // share.
        DateFormat df = new SimpleDateFormat("yyyyMMdd HHmmssSSS");
        String date = df.format(new Date());

        Message = date + "\t" + Message;

        Queue.add(Message);
        Debug(Message);
    }

    public static void Debug(Object... message) {
        // Output happens only in dev builds or when debug mode is anything but False; otherwise
        // Tick is left untouched.
        if (MainActivity.IsDev || Envi.Basic.Program.getDebugMode() != XEnum.UseEnum.False) {
            // Calling Debug() with no arguments just restarts the stopwatch for the next timed
            // step.
            if (message.length == 0) {
                Tick = new Date();
            } else {
                // Only the first argument is printed. If Tick was set 250 ms ago, the output is
                // "250 => msg".
                Log.d("NXPosDEBUG", (new Date().getTime() - Tick.getTime()) + " => " + message[0].toString());
                Tick = new Date();
            }
        }
    }

    public static void Flush() {
        try {
            if (Queue.size() == 0)
                return;

            // Appends to the file named by the flush day, so lines logged before midnight but
            // flushed after it land in the next day's journal.
            FileWriter Writer = new FileWriter(Device.RootPath + "/Jrn/" + Cmf.Today() + ".jrn", true);
            try {
                // Peek comes before remove, so a line leaves the queue only after its write
                // returns; if a write throws, that line and the later ones stay for the next
                // Flush.
                while (Queue.size() > 0) {
                    Writer.write(Queue.peek() + "\n");
                    Queue.remove();
                }

                Writer.flush();
            } finally {
                Writer.close();
            }
        } catch (Exception e) {
            // Reported straight to logcat rather than through Write, so the failure is not itself
            // queued.
            Log.e("NXPosDEBUG", "Flush", e);
        }
    }

    //저널전송
    public static boolean JrnToServer() {
        int cnt = 0;

        String date = Cmf.Today();
        // Checks today and the seven previous days, newest first.
        for (int i = 0; i <= 7; i++) {
            date = Cmf.AddDate(Cmf.Today(), -i);

            if (Cmf.Exists(Device.RootPath + "/Jrn/" + date + ".jrn")) {
                // Any failed upload returns false at once without trying older days.
                if (!JrnToServer(date))
                    return false;

                cnt++;
                // Stops after the second upload. If only today's journal and one from 3 days ago
                // exist, both are sent and the method returns at i = 3. If no journal exists it
                // still returns true.
                if (cnt > 1)
                    return true;
            }
        }

        return true;
    }

    /**
     * 저널전송
     */
    public static boolean JrnToServer(String date) {
        try {
            // The FTP session runs on a new thread and join blocks the caller until it ends, which
            // keeps network I/O off the calling thread as Android requires. The date travels in
            // through Params and the outcome comes back through Result.
            NXRunnable XR = new NXRunnable("date", date) {
                public void run() {
                    String date = Params.Get("date");
                    FtpClient ftp = new FtpClient();

                    ftp.RemoteHost = Envi.Comm.Server.getFtpIp();
                    ftp.RemotePort = (int) Envi.Comm.Server.getFtpPort();
                    ftp.RemoteUser = "nxpos";
                    ftp.RemotePass = "FTP_PASSWORD";
                    ftp.SendTimeout = 3000;
                    ftp.ReceiveTimeout = 3000;
                    ftp.SendBufferSize = 8192;
                    ftp.ReceiveBufferSize = 8192;
                    ftp.RemotePath = "/";

                    try {
                        ftp.SetDebugMode(false);
                        ftp.Login();

                        if (!ftp.Logined) {
                            LogWriter.Error("저널전송 실패 : Fail to connect " + ftp.RemoteHost);
                            return;
                        }

                        // Each POS writes into a shared folder per date and store, under files
                        // named by its POS number.
                        String RemotePath = "/" + Comm.getContext() + "/upload/jrn/" + date + "/" + Envi.getStrCode() + "/";

                        ftp.SetBinaryMode(true);

                        // The result is not checked; only the Upload results decide success.
                        ftp.MakeDirectory(RemotePath);  //디렉토리생성

                        // A negative Upload result counts as failure, and Result stays null.
                        if (ftp.Upload(Device.RootPath + "/Jrn/" + date + ".jrn", RemotePath + Envi.getPosNo() + ".jrn") < 0) {
                            LogWriter.Error("저널전송 실패");
                            return;
                        }

                        //setting file upload
                        if(ftp.Upload(Device.RootPath + "/config.jsn", RemotePath + Envi.getPosNo() + ".jsn") < 0) {
                            LogWriter.Error("설정파일전송 실패");
                            return;
                        }

                        // This line is reached only after both the journal and config.jsn (stored
                        // as <posNo>.jsn) upload.
                        Result = true;
                    } catch (Exception ex) {
                        LogWriter.Error(ex);
                    } finally {
                        ftp.Close();
                        // These static counters are shared by every FtpClient, so they are reset
                        // after each session.
                        FtpClient.lTotalSize = 0;
                        FtpClient.lSumSize = 0;
                    }
                }
            };

            Thread t1 = new Thread(XR);
            t1.start();
            t1.join();
            // Result is null unless run reached its success line, including when the thread caught
            // and logged an exception.
            return XR.Result != null;
        } catch (Exception e) {
            Error(e, "파일전송 실패");
            return false;
        }
    }

    /**
     * 파일전송 (대재해백업)
     */
    public static boolean CatastropheToServer() {
        try {
            // Uses the same worker pattern for Jrn/catastrophe.sql, under today's date folder with
            // a fixed remote name.
            NXRunnable XR = new NXRunnable("date", Cmf.Today()) {
                public void run() {
                    String date = Params.Get("date");
                    FtpClient ftp = new FtpClient();

                    ftp.RemoteHost = Envi.Comm.Server.getFtpIp();
                    ftp.RemotePort = (int) Envi.Comm.Server.getFtpPort();
                    ftp.RemoteUser = "nxpos";
                    ftp.RemotePass = "FTP_PASSWORD";
                    ftp.SendTimeout = 3000;
                    ftp.ReceiveTimeout = 3000;
                    ftp.SendBufferSize = 8192;
                    ftp.ReceiveBufferSize = 8192;
                    ftp.RemotePath = "/";

                    try {
                        ftp.SetDebugMode(false);
                        ftp.Login();

                        if (!ftp.Logined) {
                            LogWriter.Error("파일전송 실패 : Fail to connect " + ftp.RemoteHost);
                            return;
                        }

                        String RemotePath = "/" + Comm.getContext() + "/upload/jrn/" + date + "/" + Envi.getStrCode() + "/";

                        ftp.SetBinaryMode(true);
                        ftp.MakeDirectory(RemotePath);  //디렉토리생성

                        if (ftp.Upload(
                                Device.RootPath + "/Jrn/catastrophe.sql",
                                RemotePath + "catastrophe.sql") < 0) {

                            LogWriter.Error("파일전송 실패");
                            return;
                        }
                        Result = true;
                    } catch (Exception ex) {
                        LogWriter.Error(ex);
                    } finally {
                        ftp.Close();
                        FtpClient.lTotalSize = 0;
                        FtpClient.lSumSize = 0;
                    }
                }
            };

            Thread t1 = new Thread(XR);
            t1.start();
            t1.join();
            return XR.Result != null;
        } catch (Exception e) {
            Error(e, "파일전송 실패");
            return false;
        }
    }

    /**
     * 날짜가 지난 Jrn 삭제
     */
    public static void DisposeExpired() {
        // The cutoff is today minus CustodyLimit days; a limit of 30 gives the date 30 days ago.
        String date = Cmf.AddDate(Cmf.Today(), (int) Envi.Basic.Sale.getCustodyLimit() * -1);

        File[] Files = new File(Device.RootPath + "/Jrn").listFiles();

        for (File file : Files) {
            // Base names are compared with the cutoff as strings; this follows date order only
            // while names and cutoff share Cmf's date format. A file dated exactly on the cutoff
            // is kept.
            if (file.getName().endsWith(".jrn") &&
                    file.getName().replace(".jrn", "").compareTo(date) < 0) {
                file.delete();
            }
        }
    }
}
