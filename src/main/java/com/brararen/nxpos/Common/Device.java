package com.brararen.nxpos.Common;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;

import com.brararen.nxpos.event.XEnum;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The device layer: local SQL, key injection, speech, addresses, restart and the licence state.
 * Device settings themselves live in Envi.Device.
 */
public class Device {
    public static String RootPath = "";
    public static boolean IsLocalTest = false;
    public static boolean IsKeyboardAttached = false;

    //region Local SQL
    // One open database per path (":memory:" included), kept until XClose. Every statement runs
    // on one SQL thread, so a transaction begun by one call is committed by a later one whichever
    // thread makes the calls.
    private static final HashMap<String, SQLiteDatabase> _databases = new HashMap<String, SQLiteDatabase>();
    private static final ExecutorService _sqlThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Device.SQL");
            t.setDaemon(true);
            return t;
        }
    });
    // The rows of the last statement, kept for each calling thread: the send thread and the
    // screens query at the same time.
    private static final class Rows {
        String[] names = new String[0];
        int[] types = new int[0];
        ArrayList<String[]> rows = new ArrayList<String[]>();
        String errorMessage = "";
    }
    private static Rows _step = new Rows();
    private static final ThreadLocal<Rows> _last = new ThreadLocal<Rows>() {
        @Override
        protected Rows initialValue() {
            return new Rows();
        }
    };

    /**
     * Runs sql on the database at dbPath. ";|" separated statements run as one transaction that
     * stops and rolls back at the first failure; ";/" separated statements each run on their
     * own, and a failing one does not stop the rest. A text with any ";|" is one transaction.
     * The rows of the last statement are kept for XGet. Returns false when a statement failed.
     */
    public static synchronized boolean XRunSql(Context ctx, final String dbPath, final String sql) {
        return Run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                SQLiteDatabase db = Open(dbPath);
                boolean isTran = sql.indexOf(";|") >= 0;
                boolean result = true;
                if (isTran) db.beginTransaction();
                try {
                    int stx = 0;
                    while (stx < sql.length()) {
                        int etx = NextSeparator(sql, stx);
                        String statement = sql.substring(stx, etx < 0 ? sql.length() : etx).trim();
                        boolean isAllOrNothing = etx < 0 ? isTran : sql.charAt(etx + 1) == '|';
                        stx = etx < 0 ? sql.length() : etx + 2;
                        if (statement.length() == 0) continue;
                        if (!Step(db, statement)) {
                            result = false;
                            if (isAllOrNothing) return false;
                        }
                    }
                    if (isTran) db.setTransactionSuccessful();
                    return result;
                } finally {
                    if (isTran) db.endTransaction();
                }
            }
        });
    }

    /** Runs exactly one statement (begin/commit/rollback included) on the database at dbPath. */
    public static synchronized boolean XExecute(final String dbPath, final String sql) {
        return Run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Step(Open(dbPath), sql);
            }
        });
    }

    /** Closes the database at dbPath, so that its file can be moved or deleted. */
    public static synchronized void XClose(final String dbPath) {
        Run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                SQLiteDatabase db = _databases.remove(dbPath);
                if (db != null) db.close();
                return true;
            }
        });
    }

    public static synchronized int XGetRowCount() {
        return _last.get().rows.size();
    }

    public static synchronized int XGetColumnCount() {
        return _last.get().names.length;
    }

    public static synchronized String XGetName(int col) {
        return _last.get().names[col];
    }

    /** 0 numeric, 1 text, read off the first row. */
    public static synchronized int XGetType(int col) {
        return _last.get().types[col];
    }

    /** The value at column col of row row; "" for NULL. */
    public static synchronized String XGet(int col, int row) {
        String value = _last.get().rows.get(row)[col];
        return value == null ? "" : value;
    }

    public static synchronized String XGetErrorMessage() {
        return _last.get().errorMessage;
    }

    private static boolean Run(Callable<Boolean> job) {
        try {
            return _sqlThread.submit(job).get();
        } catch (Exception ex) {
            _step = new Rows();
            _step.errorMessage = String.valueOf(ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
            return false;
        } finally {
            _last.set(_step);
        }
    }

    private static SQLiteDatabase Open(String dbPath) {
        SQLiteDatabase db = _databases.get(dbPath);
        if (db == null) {
            if (dbPath.equals(":memory:")) {
                db = SQLiteDatabase.create(null);
            } else {
                new File(dbPath).getParentFile().mkdirs();
                db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            }
            // One connection only, as attach/detach across calls needs.
            db.disableWriteAheadLogging();
            _databases.put(dbPath, db);
        }
        return db;
    }

    private static int NextSeparator(String sql, int from) {
        int tran = sql.indexOf(";|", from);
        int each = sql.indexOf(";/", from);
        if (tran < 0) return each;
        if (each < 0) return tran;
        return Math.min(tran, each);
    }

    // SQLite has no nvl; ifnull does the same.
    private static String ToSQLite(String statement) {
        return statement.replaceAll("(?i)\\bnvl\\s*\\(", "ifnull(");
    }

    private static boolean Step(SQLiteDatabase db, String statement) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(ToSQLite(statement), null);
            int count = cursor.getCount();
            String[] names = cursor.getColumnNames();
            int[] types = new int[names.length];
            ArrayList<String[]> rows = new ArrayList<String[]>(count);
            for (int y = 0; cursor.moveToNext(); y++) {
                String[] row = new String[names.length];
                for (int x = 0; x < names.length; x++) {
                    row[x] = cursor.getString(x);
                    if (y == 0) {
                        int type = cursor.getType(x);
                        types[x] = (type == Cursor.FIELD_TYPE_INTEGER || type == Cursor.FIELD_TYPE_FLOAT) ? 0 : 1;
                    }
                }
                rows.add(row);
            }
            if (count == 0) Arrays.fill(types, 1);
            String errorMessage = _step.errorMessage;
            _step = new Rows();
            _step.errorMessage = errorMessage;
            _step.names = names;
            _step.types = types;
            _step.rows = rows;
            return true;
        } catch (Exception ex) {
            _step = new Rows();
            _step.errorMessage = ex.getMessage();
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }
    //endregion

    //region Licence
    // Only the licence server issues a licence, and none can be reached, so no licence is ever
    // issued on this device and it stays on the demo licence.
    private static final int _licenseState = 'N';

    /**
     * mode 1 asks the licence server to issue a licence; the request fails (-1, shown as a
     * server failure). mode -1 gives the licence state: 'N' demo, 'C' expiring soon, 'X' expired,
     * 'Y' issued.
     */
    public static int XLicense(int mode) {
        if (mode == 1) {
            LogWriter.Error("라이센스 서버 접속에 실패하였습니다.");
            return -1;
        }
        return _licenseState;
    }
    //endregion

    /** Sends a key to the app's window, as a key press would: flags 0 key down, 2 key up. */
    public static void keybd_event(int key, int scan, int flags, int extra) {
        final KeyEvent e = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                flags == 2 ? KeyEvent.ACTION_UP : KeyEvent.ACTION_DOWN, key, 0);
        // Queued, not dispatched at once, as the key handler that calls this is still running.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A key press meets the input box's pre-IME handling (onKeyPreIme) first.
                if (!Cmf.Instance.getWindow().getDecorView().dispatchKeyEventPreIme(e)) Cmf.Instance.dispatchKeyEvent(e);
            }
        });
    }

    private static TextToSpeech _tts = null;
    private static boolean _isTtsReady = false;
    private static String _pendingSpeech = "";

    /** Says text aloud when the TTS option is on. */
    public static void Speech(final String text) {
        if (Envi.Basic.Program.getTTS() != XEnum.UseEnum.True || text == null || text.length() == 0) return;
        if (_tts == null) {
            _pendingSpeech = text;
            _tts = new TextToSpeech(Cmf.Instance, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.SUCCESS) return;
                    _tts.setLanguage(Locale.KOREAN);
                    _isTtsReady = true;
                    _tts.speak(_pendingSpeech, TextToSpeech.QUEUE_FLUSH, null, "Speech");
                }
            });
            return;
        }
        if (_isTtsReady) {
            _tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "Speech");
        } else {
            _pendingSpeech = text;
        }
    }

    public static String CPUID() {
        return Cmf.getDeviceId();
    }

    /** The device's own IPv4 address, "0.0.0.0" when it has none. */
    public static String GetIPAdress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (Exception ex) {
            LogWriter.Error(ex);
        }
        return "0.0.0.0";
    }

    /** The Wi-Fi-to-serial host POS that scans are relayed to; "" when none. */
    public static String getHostIPAddress() {
        String value = Envi.Etc.Basic.getHostIPAddress();
        return value == null ? "" : value;
    }

    public static void setHostIPAddress(String value) {
        Envi.Etc.Basic.setHostIPAddress(value);
    }

    public static void restart() {
        Cmf.restartApp(Cmf.Instance);
    }

    public static void exit() {
        Cmf.Instance.finishAffinity();
        System.exit(0);
    }

    /** Starts the app when the device boots, or stops doing so. */
    public static void SetStartup(boolean isOn) {
        Cmf.Instance.getPackageManager().setComponentEnabledSetting(
                new ComponentName(Cmf.Instance, StartupReceiver.class),
                isOn ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /** Starts the app on BOOT_COMPLETED while SetStartup(true) has it enabled. */
    public static class StartupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) return;
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch == null) return;
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
