/*
 * Fetches the first ".apk" listed in the server's update folder on a worker thread and waits for
 * that thread, then streams the file into an Android PackageInstaller session and commits it. The
 * install outcome comes later as a broadcast to a receiver that is registered once. That receiver
 * either opens the system confirmation screen or logs the failure and clears Envi.IsUpdating.
 */
package com.brararen.nxpos.Common;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Program update: fetches the new package from the HQ FTP folder /<context>/update/android/
 * (where keymap.jsn and main.png also come from) into RootPath/Update and hands it to Android's
 * package installer.
 */
public class UpdateApp {
    /** True when a package was fetched and the installer started; false when there is none. */
    public static boolean Execute() {
        final String folder = Device.RootPath + "/Update";
        new File(folder).mkdirs();
        // The src and dst parameters reach run() through Params. Result stays null unless a
        // package was downloaded, and Execute reads it only after join.
        NXRunnable download = new NXRunnable("src", "/" + Comm.getContext() + "/update/android/", "dst", folder) {
            @Override
            public void run() {
                FtpClient ftp = new FtpClient();
                ftp.RemoteHost = Envi.Comm.Server.getFtpIp();
                ftp.RemotePort = (int) Envi.Comm.Server.getFtpPort();
                ftp.RemoteUser = "nxpos";
                ftp.RemotePass = "YOUR_FTP_PASSWORD";
                ftp.RemotePath = "/";
                try {
                    ftp.Login();
                    if (!ftp.Logined) {
                        LogWriter.Error("Fail to connect : " + ftp.RemoteHost);
                        return;
                    }
                    ftp.SetBinaryMode(true);
                    // A negative result means the folder could not be entered; returning leaves
                    // Result null, so Execute returns false.
                    if (ftp.ChangeDirectory(Params.Get("src")) < 0) return;
                    String[] files = ftp.GetFileList();
                    if (files == null) return;
                    // MLSD lines: "type=file;size=…;modify=…; name"
                    for (String line : files) {
                        // The name follows the first "; ". For "type=file;size=10;modify=x;
                        // pos.apk" the name is "pos.apk". A line without "; " yields "", which
                        // never ends in ".apk" and is skipped.
                        int stx = line.indexOf("; ");
                        String name = stx < 0 ? "" : line.substring(stx + 2).trim();
                        // Only the first matching package is fetched, because both branches below
                        // return.
                        if (line.toLowerCase().contains("type=file") && name.toLowerCase().endsWith(".apk")) {
                            if (ftp.Download(Params.Get("src") + name, Params.Get("dst") + "/" + name) < 0) {
                                LogWriter.Error("업데이트 다운로드 실패 : " + ftp.LastError);
                                return;
                            }
                            Result = Params.Get("dst") + "/" + name;
                            return;
                        }
                    }
                } catch (Exception ex) {
                    LogWriter.Error(ex, "업데이트 다운로드 실패");
                } finally {
                    // Runs on every exit, the early returns included.
                    ftp.Close();
                }
            }
        };
        Thread thread = new Thread(download);
        thread.start();
        try {
            // Blocks the caller until the download ends. If the wait is interrupted, this returns
            // false while the download thread may still be running.
            thread.join();
        } catch (InterruptedException ex) {
            return false;
        }
        if (download.Result == null) return false;
        return Install((String) download.Result);
    }

    private static final String StatusAction = "com.brararen.nxpos.UpdateApp.STATUS";
    private static BroadcastReceiver _status = null;

    // Writes the package into an installer session; Android then asks to confirm the install.
    private static boolean Install(String apk) {
        try {
            // The static receiver is created and registered only on the first install, then reused
            // by later installs.
            if (_status == null) {
                _status = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A broadcast without a status counts as a failure.
                        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                            confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(confirm);
                        } else if (status != PackageInstaller.STATUS_SUCCESS) {
                            LogWriter.Error("업데이트 설치 실패 : " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                            Envi.IsUpdating = false;
                        }
                    }
                };
                // Context.RECEIVER_NOT_EXPORTED exists from API 33, so older versions register
                // without a flag.
                if (Build.VERSION.SDK_INT >= 33) {
                    Cmf.Instance.registerReceiver(_status, new IntentFilter(StatusAction), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    Cmf.Instance.registerReceiver(_status, new IntentFilter(StatusAction));
                }
            }
            PackageInstaller installer = Cmf.Instance.getPackageManager().getPackageInstaller();
            int id = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            PackageInstaller.Session session = installer.openSession(id);
            // The declared size is the file's length. The copy loop stops when read returns -1 at
            // end of file.
            try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite("package", 0, new File(apk).length())) {
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                session.fsync(out);
            } catch (Exception ex) {
                // Abandons the session so that a half-written package is never committed. The
                // rethrow reaches the outer catch, which logs it and returns false.
                session.abandon();
                throw ex;
            }
            // setPackage makes the status broadcast explicit to this app, matching the receiver's
            // filter.
            Intent intent = new Intent(StatusAction).setPackage(Cmf.Instance.getPackageName());
            // Using the session id as the request code keeps the pending intents of different
            // sessions apart. FLAG_MUTABLE lets the installer add its status extras.
            PendingIntent pending = PendingIntent.getBroadcast(Cmf.Instance, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            session.commit(pending.getIntentSender());
            session.close();
            // True means the session was committed, not that the install finished; the result
            // arrives at the receiver.
            return true;
        } catch (Exception ex) {
            LogWriter.Error(ex, "업데이트 설치 실패");
            return false;
        }
    }
}
