/*
 * Provides static helpers shared across a point-of-sale app: string slicing and padding, yyyyMMdd
 * date handling, number parsing that yields 0 instead of throwing, text file I/O, display masks,
 * check digits and byte checksums, raw-socket HTTP transfer, zip extraction, enum reflection, and
 * UI and threading glue. Dictionaries travel as text through one pair of paths:
 * ToString(XDictionary) writes 0x17 where quotes belong and Escape turns those into real quotes
 * after hiding the data's own quotes, while ToDictionary unescapes and parses back; ToPost and
 * PostToDictionary do the same for name=value&... strings. Many helpers dereference the static
 * Instance activity, so it must be assigned before any of them runs. The toast, timer and
 * device-id fields are process-wide caches written from several methods.
 */
package com.brararen.nxpos.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UIListView;
import com.brararen.nxpos.FakeLauncherActivity;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmListPrompt;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.XEnum;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cmf {

    /**
     * Activity used as the Context for toasts, dialogs, resources, assets, settings and the
     * package manager; every such helper dereferences it without a null check.
     */
    public static MainActivity Instance = null;

    /**
     * One Toast reused by toast(): the first call creates it and later calls only change its text,
     * so messages replace each other instead of queueing.
     */
    public static Toast _toast = null;
    public static String _cookie = "";
    public static String _lastMessage = "";
    /**
     * Set once by startTimer; while it is non-null, further startTimer calls return at once.
     */
    public static Timer _timer = null;
    /**
     * Cache for getDeviceId; an empty string means the id has not been read yet.
     */
    public static String _deviceId = "";
    public static int __loading = 0;
    public static int Handle = 0;

    /**
     * Returns src unchanged when it already fits, so Left("abc", 5) is "abc" and Left("abcdef", 2)
     * is "ab".
     */
    public static String Left(String src, int length) {
        if (src.length() <= length) {
            return src;
        }
        return src.substring(0, length);
    }

    /**
     * Keeps the tail: Right("12345", 3) is "345"; a string no longer than length is returned as
     * is.
     */
    public static String Right(String src, int length) {
        if (src.length() <= length) {
            return src;
        }
        return src.substring(src.length() - length);
    }

    /**
     * The format left-justifies s in n columns, every space becomes chr (spaces inside s too, so
     * PadRight("a b", 3, '-') is "a-b"), and the cut to n trims longer input: PadRight("ab", 4,
     * '0') is "ab00", PadRight("abcdef", 3, '0') is "abc".
     */
    public static String PadRight(String s, int n, char chr) {
        return String.format("%-" + n + "s", s).replace(' ', chr).substring(0, n);
    }

    /**
     * Right-justifies, fills the spaces with chr and keeps the last n characters, so PadLeft("7",
     * 3, '0') is "007" and a longer string loses its head: PadLeft("12345", 3, '0') is "345".
     */
    public static String PadLeft(String s, int n, char chr) {
        String str = String.format("%" + n + "s", s).replace(' ', chr);
        return str.substring(str.length() - n);
    }

    /**
     * Builds a Calendar from yyyyMMdd (date) or HHmm (time of day).
     *
     * @param yyyymmdd
     */
    public static Calendar ToCanlendar(String yyyymmdd) {
        // Starts from the current moment, so any field the input does not set keeps its present
        // value: an 8-character input leaves the time of day as now, a 4-character one leaves the
        // date as now, and any other length returns now unchanged.
        Calendar calendar = Calendar.getInstance();
        if (yyyymmdd.length() == 8) {
            try {
                calendar.set(Calendar.YEAR, ToInt(yyyymmdd.substring(0, 4)));
                // Calendar months are zero-based, hence the -1; ToInt yields 0 for bad digits
                // instead of throwing, and the default lenient calendar rolls a month of -1 back
                // into the previous year.
                calendar.set(Calendar.MONTH, ToInt(yyyymmdd.substring(4, 6)) - 1);
                calendar.set(Calendar.DATE, ToInt(yyyymmdd.substring(6, 8)));
            } catch (Exception e) {
            }
        } else if (yyyymmdd.length() == 4) {
            try {
                calendar.set(Calendar.HOUR_OF_DAY, ToInt(yyyymmdd.substring(0, 2)));
                calendar.set(Calendar.MINUTE, ToInt(yyyymmdd.substring(2, 4)));
            } catch (Exception e) {
            }
        }
        return calendar;
    }

    public static int DaysBetween(String from, String to) {
        Date fdate = ToDate(from);
        Date tdate = ToDate(to);
        // Both ends go through ToDate, which substitutes the current date for text it cannot
        // parse; the difference is truncated toward zero, so a "to" earlier than "from" gives a
        // negative count.
        long msDiff = tdate.getTime() - fdate.getTime();
        return (int) TimeUnit.MILLISECONDS.toDays(msDiff);
    }

    /**
     * @param yyyymmdd
     */
    public static Date ToDateTime(String yyyymmdd) {
        // Only the date part is parsed; the time of the returned Date is midnight, or the current
        // moment when parsing fails.
        return ToDate(yyyymmdd);
    }

    /**
     * Parses yyyyMMdd; returns the current date when parsing fails.
     *
     * @param yyyymmdd
     */
    public static Date ToDate(String yyyymmdd) {
        try {
            // The format is lenient by default and parse reads from the start of the text, so
            // out-of-range fields roll over and trailing characters are ignored; only text that
            // cannot be read as a date at all falls back to now.
            SimpleDateFormat dt = new SimpleDateFormat("yyyyMMdd");
            return dt.parse(yyyymmdd);
        } catch (Exception e) {
            return new Date();
        }
    }

    public static String Today() {
        // Formats in the device's default time zone, which is also the zone ToDate parses in.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        return dateFormat.format(new Date());
    }

    public static String getTime(String format) {
        // format is a SimpleDateFormat pattern; an invalid pattern throws IllegalArgumentException
        // to the caller.
        DateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date());
    }

    public static String Yesterday() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // Subtracting a day through Calendar carries across month and year boundaries.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return dateFormat.format(cal.getTime());
    }

    public static String AddDate(String date, int day) {
        // Unlike ToDate, an unparseable date yields null here rather than today; a negative day
        // moves backwards.
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateFormat.parse(date));
            cal.add(Calendar.DATE, day);
            return dateFormat.format(cal.getTime());
        } catch (Exception e) {
            return null;
        }
    }

    public static String Substring(String src, int start, int length) {
        // start equal to the length gives "" through substring; a negative length or an end past
        // the text clamps to the end, so Substring("abcdef", 2, 3) is "cde" and Substring("abc",
        // 1, -1) is "bc".
        if (start > src.length()) {
            return "";
        }
        int end = start + length;
        if (length < 0 || end > src.length()) {
            end = src.length();
        }
        return src.substring(start, end);
    }

    /**
     * return the text between start and end in Data
     */
    public static String SubString(String Data, String start, String end) {
        // Uses the first occurrence of start and the first end after it; SubString("a[xy]b", "[",
        // "]") is "xy", while an end marker directly after the start marker ("[]") or a missing
        // marker gives "".
        int st = Data.indexOf(start);
        if (st < 0) {
            return "";
        }
        st += start.length();
        int ed = Data.indexOf(end, st);
        if (ed > st) {
            return Data.substring(st, ed);
        }
        return "";
    }

    /**
     * @return "True|False"
     */
    public static String ToString(boolean value) {
        // Capitalized, unlike ToDictionary, which stores JSON booleans as lower-case
        // "true"/"false".
        return value ? "True" : "False";
    }

    public static String ToString(double value) {
        // A value with a fractional part prints through Double.toString (2.5 becomes "2.5"); a
        // whole value goes through the pattern so it has no ".0" and no grouping, e.g. 3.0 becomes
        // "3" and -3.0 becomes "-3".
        if (value - Math.floor(value) > 0) {
            return String.valueOf(value);
        }
        DecimalFormat df = new DecimalFormat("##0");
        return df.format(value);
    }

    /**
     * Strings are parsed and boxed numbers widened; anything else is cast to Double, so null,
     * Short or BigDecimal end in the catch and give 0, which callers cannot tell apart from a real
     * zero.
     */
    public static double ToDouble(Object value) {
        try {
            if (value instanceof String) {
                return Double.parseDouble((String) value);
            }
            if (value instanceof Integer) {
                return (Integer) value;
            }
            if (value instanceof Long) {
                return (Long) value;
            }
            if (value instanceof Float) {
                return (Float) value;
            }
            return (Double) value;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int ToInt(Object value) {
        try {
            if (value instanceof String) {
                // Strings are parsed as double and then truncated toward zero, so "12.9" gives 12
                // and "-1.5" gives -1; a value too large for int clamps to the int range.
                return (int) Double.parseDouble((String) value);
            }
            if (value instanceof Integer) {
                return (Integer) value;
            }
            if (value instanceof Long) {
                // Narrowing a long keeps only the low 32 bits, so values beyond the int range
                // wrap.
                return (int) (long) (Long) value;
            }
            if (value instanceof Float) {
                return (int) (float) (Float) value;
            }
            return (int) (double) (Double) value;
        } catch (Exception e) {
            return 0;
        }
    }

    public static long ToLong(Object value) {
        try {
            if (value instanceof String) {
                // Unlike ToInt, strings go through Long.parseLong, so "12.5" fails and yields 0.
                return Long.parseLong((String) value);
            }
            if (value instanceof Integer) {
                return (Integer) value;
            }
            if (value instanceof Long) {
                return (long) (Long) value;
            }
            if (value instanceof Float) {
                return (long) (float) (Float) value;
            }
            return (long) (double) (Double) value;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @param path
     */
    public static boolean Exists(String path) {
        File f = new File(path);
        return f.exists();
    }

    /**
     * @param path
     */
    public static void Delete(String path) {
        File f = new File(path);
        // File.delete only removes empty directories and its result is not checked, so a failed
        // delete is silent.
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * @param src source file
     * @param dst target file, replaced if it exists
     */
    public static void Move(String src, String dst) {
        File f = new File(src);
        File d = new File(dst);
        // Nothing happens when the source is missing; an existing target is removed before
        // renameTo, whose result is not checked.
        if (f.exists()) {
            if (d.exists()){
                d.delete();
            }
            f.renameTo(d);

        }
    }

    /**
     * Reads a text file from assets.
     *
     * @param name
     */
    public static String ReadAssets(String name) {
        // Each line is appended with "\n", so CRLF files come back with LF and a final newline is
        // always added; any IOException yields "" rather than partial text.
        AssetManager am = Instance.getResources().getAssets();
        StringBuffer strBuffer = new StringBuffer();
        try {
            InputStream is = am.open(name);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                strBuffer.append(line + "\n");
            }
            reader.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return strBuffer.toString();
    }


    /**
     * @param path
     */
    public static String ReadAllText(String path) {
        // A missing file gives "", the same as an empty file; line endings are normalized to "\n"
        // exactly as in ReadAssets.
        if (!Exists(path)) {
            return "";
        }
        StringBuffer strBuffer = new StringBuffer();
        try {
            InputStream is = new FileInputStream(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                strBuffer.append(line + "\n");
            }
            reader.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return strBuffer.toString();
    }

    /**
     * @param path
     * @param content
     */
    public static void WriteAllText(String path, String content) {
        try {
            // Opening the stream truncates an existing file; an IOException is printed and
            // swallowed, so the caller gets no signal of failure.
            OutputStream os = new FileOutputStream(path);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
            writer.write(content);
            writer.flush();
            writer.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param src
     * @param dst
     */
    public static void CopyFile(String src, String dst) {
        // Copies text, not bytes: content passes through ReadAllText, so line endings come out as
        // "\n" and a trailing newline is added; a missing source leaves the target untouched.
        if (!Exists(src)) {
            return;
        }
        Delete(dst);
        try {
            OutputStream os = new FileOutputStream(dst);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
            writer.write(ReadAllText(src));
            writer.flush();
            writer.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing; always reports success.
     *
     * @param path
     */
    public static boolean DeleteFolder(String path) {
        return true;
    }

    /**
     * Replaces line breaks, quotes and delimiters with placeholder characters; 0x17 becomes a double quote.
     *
     * @param input
     */
    public static String Escape(String input) {
        return input
                .replace('\r', '\u00a1')
                .replace('\n', '\u00a4')
                .replace('"', '\u00a7')
                .replace('\'', '\u00a8')
                .replace('%', '\u00aa')
                .replace('+', '\u00ad')
                .replace((char) 0x17, '"')
                .replace(':', '\u00ae')
                .replace(';', '\u00b0');
    }

    /**
     * Same mapping as Escape except '%' is left as it is.
     */
    public static String Xscape(String input) {
        return input
                .replace('\r', '\u00a1')
                .replace('\n', '\u00a4')
                .replace('"', '\u00a7')
                .replace('\'', '\u00a8')
                .replace('+', '\u00ad')
                .replace((char) 0x17, '"')
                .replace(':', '\u00ae')
                .replace(';', '\u00b0');
    }

    /**
     * Reverses Escape, and also decodes the #XX# form when present.
     */
    public static String Unescape(String input) {
        // Empty input is returned at once; otherwise each placeholder from Escape is mapped back
        // to its original character.
        if (input.length() == 0) {
            return input;
        }
        String s = input.replace('\u00a1', '\r')
                .replace('\u00a4', '\n')
                .replace('\u00a7', '"')
                .replace('\u00a8', '\'')
                .replace('\u00aa', '%')
                .replace('\u00ad', '+')
                .replace('\u00ae', ':')
                .replace('\u00b0', ';');
        // The #XX# codes are decoded only when the text contains "#3A#"; text without that marker
        // keeps any other #XX# sequences literally.
        if (s.indexOf("#3A#") >= 0) {
            return s.replace("#0A#", "\r")
                    .replace("#0D#", "\n")
                    .replace("#22#", "\"")
                    .replace("#27#", "'")
                    .replace("#25#", "%")
                    .replace("#2B#", "+")
                    .replace("#3A#", ":")
                    .replace("#3B#", ";");
        }
        return s;
    }

    /**
     * Json String to Object
     */
    public static Object Deserialize(String json) {
        try {
            // Text starting exactly with '[' is parsed as an array; everything else is tried as an
            // object first and, when that fails (for example whitespace before '['), retried as an
            // array. If both fail the result is null.
            if (json.indexOf("[") == 0) {
                return new JSONArray(json);
            }
            return new JSONObject(json);
        } catch (Exception e) {
            try {
                return new JSONArray(json);
            } catch (Exception ex) {
                Log.d("", ex.getMessage());
            }
            return null;
        }
    }

    /**
     * Converts a json string, .jsn file, JSON object/array or key/value arguments to an XDictionary.
     */
    public static XDictionary ToDictionary(Object... anys) {
        XDictionary result = new XDictionary();
        // A null varargs array gives an empty dictionary; a single null argument also ends empty
        // because it matches none of the type checks below.
        if (anys == null) {
            return result;
        }
        try {
            if (anys.length == 1) {
                Object any = anys[0];
                if (any instanceof String) {
                    String json = (String) any;
                    json = json.trim();
                    // A ".jsn" name that exists on disk is read and parsed like any JSON text; one
                    // that does not exist is handed to Jsn.Dictionary instead.
                    if (json.endsWith(".jsn")) {
                        File file = new File(json);
                        if (file.exists()) {
                            return ToDictionary(ReadAllText(json));
                        }
                        return Jsn.Dictionary(json);
                    }

                    // Text without braces or brackets is read as one brace-less object per line,
                    // each stored under a random key; blank lines produce null from
                    // SingleJsonToDictionary and are skipped. "a:1,b:2\nc:3" gives two rows.
                    if (json.indexOf("{") < 0 && json.indexOf("[") < 0) {
                        // one brace-less object per line
                        String[] lines = json.split("\n", -1);
                        for (String line : lines) {
                            XDictionary obj = SingleJsonToDictionary(line);
                            if (obj != null) {
                                result.Add(result.RandomKey(), obj);
                            }
                        }
                        return result;
                    }
                    // Placeholders are unescaped before parsing; if parsing fails, the recursive
                    // call receives null and returns an empty dictionary.
                    return ToDictionary(Deserialize(Unescape(json)));
                }
                if (any instanceof JSONObject) {
                    JSONObject obj = (JSONObject) any;
                    Iterator<?> keys = obj.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        Object value = obj.get(key);
                        // Nested objects and arrays recurse into child dictionaries; other scalars
                        // become strings, so numbers are stored as text such as "1.5".
                        if (value instanceof JSONObject) {
                            result.Add(key, ToDictionary(value));
                        } else if (value instanceof JSONArray) {
                            result.Add(key, ToDictionary(value));
                        } else if (value instanceof Boolean) {
                            result.Add(key, value.toString().toLowerCase());
                        } else {
                            result.Add(key, value.toString());
                        }
                    }
                } else if (any instanceof JSONArray) {
                    JSONArray arr = (JSONArray) any;
                    for (int k = 0; k < arr.length(); k++) {
                        Object value = arr.get(k);
                        if (value instanceof JSONObject) {
                            JSONObject jObject = (JSONObject) value;
                            Object obj = null;
                            try {
                                // JSONObject.get throws when "alias" is absent; the empty catch
                                // leaves obj null so a random key is used.
                                obj = jObject.get("alias");
                            } catch (Exception e) {
                            }

                            String alias = null;
                            if (obj != null) {
                                alias = obj.toString();
                            } else {
                                alias = result.RandomKey();
                            }
                            // An empty alias or the literal "lf" also falls back to a random key,
                            // so only other non-empty aliases become row keys.
                            result.Add(alias.length() > 0 && !alias.equals("lf") ? alias : result.RandomKey(), ToDictionary(jObject));
                        } else if (value instanceof JSONArray) {
                            result.Add(result.RandomKey(), ToDictionary(value));
                        } else if (value instanceof Boolean) {
                            result.Add(result.RandomKey(), value.toString().toLowerCase());
                        } else {
                            result.Add(result.RandomKey(), value.toString());
                        }
                    }
                } else if (any instanceof XDictionary) {
                    // The same instance is returned, not a copy, so later changes through either
                    // reference are shared.
                    return (XDictionary) any;
                } else if (any instanceof String[] || any instanceof Object[]) {
                    // Reached only when an array is the one element of the varargs, e.g.
                    // ToDictionary((Object) arr); it is read like several arguments, except every
                    // value is unquoted.
                    Object[] arr = (Object[]) any;
                    if (arr.length == 1 && arr[0] instanceof XDictionary) {
                        return (XDictionary) arr[0];
                    }
                    String key = null;
                    boolean isJson = true;
                    for (Object object : arr) {
                        String value = object.toString();
                        // While isJson holds, a value with ',' or '{' is parsed as a whole object
                        // and a value with ':' as one key:value pair; only the text between the
                        // first and second colon becomes the value, so "t:12:30" stores "12".
                        if (isJson && (value.indexOf(",") >= 0 || value.indexOf("{") >= 0)) {
                            XDictionary obj = SingleJsonToDictionary(value);
                            if (obj != null) {
                                result.Add(result.RandomKey(), obj);
                            }
                        } else if (isJson && value.indexOf(":") >= 0) {
                            String els[] = value.split(":", -1);
                            result.Add(RemoveQuotes(els[0]), els.length == 1 ? "" : RemoveQuotes(els[1]));
                        } else {
                            // The first plain value switches isJson off for the rest of the array;
                            // from then on values alternate key, value, and an odd trailing key is
                            // dropped.
                            isJson = false;

                            if (key == null) {
                                key = value;
                            } else {
                                result.Add(key, RemoveQuotes(value));
                                key = null;
                            }
                        }
                    }
                }
            } else {
                String key = null;
                boolean isJson = true;
                // arguments are 'key:value' pairs or json first, then alternating 'key' 'value'

                for (Object element : anys) {
                    String value = element.toString();
                    if (isJson && (value.indexOf(",") >= 0 || value.indexOf("{") >= 0)) {
                        XDictionary obj = SingleJsonToDictionary(value);
                        if (obj != null) {
                            result.Add(result.RandomKey(), obj);
                        }
                    } else if (isJson && value.indexOf(":") >= 0) {
                        String els[] = value.split(":", -1);
                        result.Add(RemoveQuotes(els[0]), els.length == 1 ? "" : RemoveQuotes(els[1]));
                    } else {
                        isJson = false;

                        if (key == null) {
                            key = value;
                        } else {
                            // Non-string values are stored as themselves, so an XDictionary
                            // argument becomes a nested row instead of text.
                            if (element instanceof String) {
                                result.Add(key, RemoveQuotes(value));
                            } else {
                                result.Add(key, element);
                            }
                            key = null;
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Any exception returns null rather than an empty dictionary, so callers must check
            // for null.
            return null;
        }
        return result;
    }

    public static XDictionary Clone(XDictionary obj) {
        // Deep copy by serializing and reparsing; scalar values come back as strings regardless of
        // their original type.
        return ToDictionary(ToString(obj));
    }

    public static XDictionary Clone(XDictionary obj, String... keys) {
        // Copies only the listed keys that exist; nested rows are taken by Get(key, "") rather
        // than rebuilt.
        XDictionary data = new XDictionary();
        for (String key : keys) {
            if (obj.ContainsKey(key)) {
                data.Add(key, obj.Get(key, ""));
            }
        }
        return data;
    }

    public static String ToString(XDictionary obj) {
        return ToString(obj, 0, null);
    }

    public static String ToString(XDictionary obj, int step, String skip) {
        // A null or empty dictionary gives "{}", which is the same with or without escaping.
        if (obj == null || obj.Count() == 0) {
            return "{}";
        }
        StringBuilder result = new StringBuilder();
        boolean isArray = false;
        for (int j = 0; j < obj.Count(); j++) {
            if (result.length() == 0) {
                result.append(isArray ? "[" : "{");
            }
            if (isArray) {
                if (obj.Get(j) instanceof XDictionary) {
                    // Nested rows recurse with step + 1 so that only the outermost call escapes
                    // the finished text.
                    result.append(ToString(obj.Row(j), step + 1, skip) + ",");
                } else {
                    result.append((char) 0x17 + obj.Get(j, "") + (char) 0x17 + ",");
                }
            } else {
                if (obj.Get(j) instanceof XDictionary) {
                    // Nested rows are always written; the skip filter below applies only to scalar
                    // entries.
                    result.append((char) 0x17 + obj.KeyByIndex(j) + (char) 0x17 + ":" + ToString(obj.Row(j), step + 1, skip) + ",");
                } else if (skip == null || (obj.KeyByIndex(j).indexOf(skip) < 0 && obj.Get(j, "").indexOf(skip) < 0)) {
                    result.append((char) 0x17 + obj.KeyByIndex(j) + (char) 0x17 + ":" + (char) 0x17 + obj.Get(j, "") + (char) 0x17 + ",");
                }
            }
        }
        // If every entry was skipped the builder holds only "{", which does not end in ',' and so
        // yields "{}".
        if (result.charAt(result.length() - 1) == ',') { // drop the trailing ','
            result.delete(result.length() - 1, result.length());
        }
        result.append(isArray ? "]" : "}");

        // {a:1} is built as 0x17 a 0x17 : 0x17 1 0x17, and Escape turns it into "a":"1"; real
        // quotes in values become placeholders first so they cannot end a string early.
        if (step == 0) {
            return Escape(result.toString());
        }
        return result.toString();
    }

    public static String ToPost(String prefix, Object... anys) {
        StringBuilder sb = new StringBuilder();
        if (anys == null) {
            return "";
        }
        try {
            if (anys.length == 1) {
                Object any = anys[0];
                if (any instanceof XDictionary) {
                    XDictionary obj = (XDictionary) any;
                    for (int j = 0; j < obj.Count(); j++) {
                        if (obj.Get(j) instanceof XDictionary) {
                            // Nested dictionaries are flattened with the same prefix, so inner
                            // keys appear at top level and can repeat outer ones.
                            sb.append(ToPost(prefix, obj.Row(j)));
                        } else {
                            sb.append((prefix.length() > 0 ? prefix + "_" : "") + obj.KeyByIndex(j) + "=" + obj.Get(j, "").replace('&', '\u001a') + "&");
                        }
                    }
                } else if (any instanceof JSONObject) {
                    JSONObject obj = (JSONObject) any;
                    Iterator<?> keys = obj.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        Object value = obj.get(key);
                        if (value instanceof JSONObject) {
                            sb.append(ToPost(prefix, value));
                        } else if (value instanceof JSONArray) {
                            sb.append(ToPost(prefix, value));
                        } else {
                            sb.append((prefix.length() > 0 ? prefix + "_" : "") + key + "=" + value.toString().replace('&', '\u001a') + "&");
                        }
                    }
                } else if (any instanceof JSONArray) {
                    // Only object and array elements of a JSON array are emitted; scalar elements
                    // are skipped.
                    JSONArray arr = (JSONArray) any;
                    for (int k = 0; k < arr.length(); k++) {
                        Object value = arr.get(k);
                        if (value instanceof JSONObject) {
                            sb.append(ToPost(prefix, value));
                        } else if (value instanceof JSONArray) {
                            sb.append(ToPost(prefix, value));
                        }
                    }
                } else if (any instanceof String) {
                    // A lone string is taken as an already built post string; any other lone type
                    // gives "".
                    return (String) any;
                }
            } else {
                String key = null;
                boolean isJson = true;
                for (Object any : anys) {
                    String value = any.toString();
                    // Mirrors ToDictionary's argument rules: a value with ',' is expanded as a
                    // brace-less object, "k:v" becomes k=v, then plain values alternate key,
                    // value. ("", "a:1", "k", "v") gives "a=1&k=v&".
                    if (isJson && value.indexOf(",") >= 0) {
                        sb.append(ToPost(prefix, SingleJsonToDictionary(value)));
                    } else if (isJson && value.indexOf(":") >= 0) {
                        String els[] = value.split(":", -1);
                        sb.append((prefix.length() > 0 ? prefix + "_" : "") + RemoveQuotes(els[0]) + "=" + (els.length == 1 ? "" : RemoveQuotes(els[1].replace('&', '\u001a'))) + "&");
                    } else {
                        isJson = false;
                        if (key == null) {
                            key = value;
                        } else {
                            sb.append((prefix.length() > 0 ? prefix + "_" : "") + key + "=" + RemoveQuotes(value.replace('&', '\u001a')) + "&");
                            key = null;
                        }
                    }
                }
            }
            return sb.toString();
        } catch (Exception e) {
            // Any exception yields null, unlike the "" returned for a null varargs array.
            return null;
        }
    }

    /**
     * @param data {@link XDictionary}
     * @return type, trsc_dt, str_code, pos_no and trsc_seq_no as a post string
     */
    public static String ToTrscPost(XDictionary data) {
        // Values are concatenated as they come from Get, without escaping, in this fixed field
        // order.
        return "type=" + data.Get("type") + "&trsc_dt=" + data.Get("trsc_dt")
                + "&str_code=" + data.Get("str_code") + "&pos_no=" + data.Get("pos_no") + "&trsc_seq_no=" + data.Get("trsc_seq_no");
    }

    /**
     * name=value&... to XDictionary; each key holds a list of its values
     */
    public static XDictionary PostToDictionary(String json) {
        XDictionary result;
        // Null or blank input gives null, whereas SinglePostToDictionary returns an empty
        // dictionary for the same input.
        if (json == null) {
            return null;
        }
        String s = json.trim();
        if (s.length() == 0) {
            return null;
        }
        result = new XDictionary();
        // Repeated keys collect all their values: "a=1&a=2&b" gives a:["1","2"], b:[""]; a
        // trailing '&' adds key "" with value "", and only the text before a second '=' is kept as
        // the value.
        String[] props = s.split("&", -1);
        for (String s1 : props) {
            String els[] = s1.split("=", -1);
            String key = els[0].trim();
            String value = els.length == 1 ? "" : els[1].trim();
            if (!result.ContainsKey(key)) {
                result.Add(key, new ArrayList<String>());
            }
            ((ArrayList<String>) result.data.get(key)).add(value);
        }
        return result;
    }

    /**
     * name=value&... to XDictionary
     */
    public static XDictionary SinglePostToDictionary(String json) {
        // Each pair is stored as a plain string, so repeated keys are passed to Add again instead
        // of being collected as in PostToDictionary.
        XDictionary result = new XDictionary();
        if (json == null) {
            return result;
        }
        String s = json.trim();
        if (s.length() == 0) {
            return result;
        }
        String[] props = s.split("&", -1);
        for (String s1 : props) {
            String els[] = s1.split("=", -1);
            String key = els[0].trim();
            String value = els.length == 1 ? "" : els[1].trim();
            result.Add(key, value);
        }
        return result;
    }

    /**
     * {key:value,key:value} to XDictionary
     */
    public static XDictionary SingleJsonToDictionary(String json) {
        XDictionary result = new XDictionary();
        if (json == null) {
            return null;
        }
        // One outer brace pair is removed; "{}" leaves nothing and yields null, as does blank
        // text.
        String s = RemoveBrace(json, "{", "}");
        if (s.length() == 0) {
            return null;
        }
        // Splitting ignores quotes and nesting, so a comma or colon inside a value breaks it up:
        // "{'a':1, b:\"x\"}" gives a:"1", b:"x".
        String[] props = s.split(",", -1);
        for (String s1 : props) {
            String els[] = s1.split(":", -1);
            result.Add(RemoveQuotes(els[0]), els.length == 1 ? "" : RemoveQuotes(els[1]));
        }
        return result;
    }

    public static String RemoveQuotes(String src) {
        // After trimming, a leading double quote is removed and a trailing one only in that case;
        // otherwise leading and trailing single quotes are removed independently, so "'ab" and
        // "ab'" both become ab.
        String s = src.trim();
        if (s.indexOf("\"") == 0) {
            s = s.substring(1);
            int idx = s.lastIndexOf("\"");
            if (idx >= 0 && idx == s.length() - 1) {
                s = s.substring(0, idx);
            }
        } else {
            if (s.indexOf("'") == 0) {
                s = s.substring(1);
            }
            int idx = s.lastIndexOf("'");
            if (idx >= 0 && idx == s.length() - 1) {
                s = s.substring(0, idx);
            }
        }
        return s;
    }

    public static String RemoveBrace(String src, String start, String end) {
        // The start marker is removed only at index 0 and the end marker only at the very end,
        // independently; inner spaces stay, so "{ a }" gives " a ".
        String s = src.trim();
        int idx = s.indexOf(start);
        if (idx == 0) {
            s = s.substring(start.length());
        }
        idx = s.lastIndexOf(end);
        if (idx >= 0 && idx == s.length() - end.length()) {
            s = s.substring(0, idx);
        }
        return s;
    }

    /**
     * Removes block comments (except those starting with "/*+") and line comments (except after ':').
     */
    public static String RemoveComments(String src) {
        int stx = 0;
        while ((stx = src.indexOf("/*", stx)) >= 0) {
            if (src.startsWith("/*+", stx)) {
                ++stx;
                continue;
            }
            int etx = src.indexOf("*/", stx);
            if (etx < 0) {
                break;
            }
            src = src.substring(0, stx) + src.substring(etx + 2);
        }
        stx = 0;
        while ((stx = src.indexOf("//", stx)) >= 0) {
            if (stx == 0 || src.charAt(stx - 1) == ':') {
                ++stx;
                continue;
            }
            int etx = src.indexOf("\n", stx);
            // A line comment on the last line has no newline after it, so the loop stops and that
            // comment stays.
            if (etx < 0) {
                break;
            }
            src = src.substring(0, stx) + src.substring(etx + 1);
        }
        return src;
    }

    public static String RemoveMask(String src) {
        if (src.length() == 0) {
            return "";
        }
        // Strips the separators that masks insert and the two unit characters Mask appends, so the
        // result of Mask can be read back as plain digits.
        return src.replaceAll("[/,:-]", "")
                .replaceAll("\uc6d0", "")
                .replaceAll("\uac1c", "")
                .trim();
    }

    public static String Mask(Object arg, String mask) {
        // With no mask, src is returned as is (null for a null arg); with a mask, a null arg
        // reaches src.length() and throws.
        String s = null, src = (arg == null ? null : (arg instanceof String ? (String) arg : arg.toString()));
        if (mask == null || mask.length() == 0) {
            return src != null ? src : s;
        }
        if (src.length() == 0) {
            return "";
        }
        // "var" shows values longer than 7 characters as telephone numbers and shorter ones as an
        // amount with the unit character.
        if (mask.equals("var")) {
            if (src.length() > 7) {
                return MakeTelNoFormat(src);
            }
            return ToAmount(src) + "\uc6d0";

        }
        if (mask.equals("multiline")) {
            return src;
        }
        if (mask.equals("tel")) {
            return MakeTelNoFormat(src);
        }
        // "point", "ea" and "price" format a numeric nonzero value with their suffix, give "" for
        // zero and return non-numeric text unchanged; IsNumber accepts "-" and "." anywhere.
        if (mask.equals("point")) {
            String s1 = "";
            if (IsNumber(src)) {
                if (ToDouble(src) != 0) {
                    s1 = ToAmount(src) + "P";
                }
            } else {
                s1 = src;
            }
            return s1;
        }
        if (mask.equals("ea")) {
            String s1 = "";
            if (IsNumber(src)) {
                if (ToDouble(src) != 0) {
                    s1 = ToAmount(src) + " \uac1c";
                }
            } else {
                s1 = src;
            }
            return s1;
        }
        if (mask.equals("price")) {
            String s1 = "";
            if (IsNumber(src)) {
                if (ToDouble(src) != 0) {
                    s1 = ToAmount(src) + " \uc6d0";
                }
            } else {
                s1 = src;
            }
            return s1;
        }
        // A mask with a grouping comma only adds thousands separators; its digit layout is not
        // applied.
        if (mask.indexOf("#,") >= 0 || mask.indexOf(",#") >= 0) {
            return ToAmount(src);
        }
        if (mask.indexOf("#") >= 0 || mask.indexOf("*") >= 0) {
            String src1 = src.replaceAll("[/,:-]", "").trim();
            boolean isDate = mask.equals("####-##-##");
            StringBuilder masked = new StringBuilder();
            int len = src1.length();
            // Date mode fills '#' from the separator-free digits and writes a separator only while
            // digits remain, so "123456" with "####-##-##" gives "1234-56".
            if (isDate) {
                len = mask.length();
                int idx = 0;
                for (int i = 0; i < mask.length(); ++i) {
                    char c = mask.charAt(i);
                    if (c == '#') {
                        if (idx < src1.length()) {
                            masked.append(src1.charAt(idx));
                        }
                        ++idx;
                    } else {
                        if (idx < src1.length()) {
                            masked.append(c);
                        }
                    }
                }
            } else if (mask.indexOf("a") >= 0) {
                for (int i = 0; i < src1.length(); ++i) {
                    char c = i < mask.length() ? mask.charAt(i) : 'a';
                    if (c == '*') {
                        masked.append('*');
                    } else {
                        masked.append(src1.charAt(i));
                    }
                }
            } else {
                // Otherwise the mask is filled from the right: '#' takes the next character from
                // the end or '0' when the source runs out, '*' hides one, and other characters are
                // copied. "##:##" on "930" gives "09:30"; extra leading source characters are
                // dropped.
                len = src1.length();
                int idx = len - 1;
                for (int i = mask.length() - 1; i >= 0; --i) {
                    char c = mask.charAt(i);
                    if (c == '#') {
                        masked.insert(0, idx < 0 ? '0' : src1.charAt(idx));
                        --idx;
                    } else if (c == '*') {
                        masked.insert(0, '*');
                        --idx;
                    } else {
                        masked.insert(0, c);
                    }
                }
            }

            return masked.toString();
        } else {
            try {
                // the mask names an XEnum type; look up the display name of src
                Class en = Cmf.GetType(mask);
                // GetType returns null for an unknown name, and the resulting NullPointerException
                // is caught like any other failure, so src comes back unchanged.
                Method method = en.getMethod("get", String.class, String.class);
                return (String) method.invoke(null, "Name", src);

            } catch (Exception e) {
                return src;
            }
        }
    }

    public static String DateMask(String src) {
        if (src.length() == 0) {
            return "";
        }


        // Separators are removed first so both "12345678" and an already dashed value are laid out
        // the same way.
        String s = src.replaceAll("[/,:-]", "").trim();
        String mask = "####-##-##";
        StringBuilder masked = new StringBuilder();
        {
            int idx = 0;
            for (int i = 0; i < mask.length(); ++i) {
                char c = mask.charAt(i);
                if (c == '#') {
                    if (idx < s.length()) {
                        masked.append(s.charAt(idx));
                    }
                    ++idx;
                } else {
                    if (idx < s.length()) {
                        masked.append(c);
                    }
                }
            }

            // Only a full 10-character result is parsed; the label appended is chosen by
            // Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, and a parse failure
            // leaves the date without it.
            if (masked.length() == 10) { // complete date: append the day of week
                try {
                    SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = dt.parse(masked.toString());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    switch (c.get(Calendar.DAY_OF_WEEK)) {
                        case 1:
                            masked.append(" (\uc77c)");
                            break;
                        case 2:
                            masked.append(" (\uc6d4)");
                            break;
                        case 3:
                            masked.append(" (\ud654)");
                            break;
                        case 4:
                            masked.append(" (\uc218)");
                            break;
                        case 5:
                            masked.append(" (\ubaa9)");
                            break;
                        case 6:
                            masked.append(" (\uae08)");
                            break;
                        case 7:
                            masked.append(" (\ud1a0)");
                            break;
                    }
                } catch (Exception e) {
                }
            }
        }


        return masked.toString();
    }


    /**
     * MaskFromType
     */
    public static String MaskFromType(String type) {
        // A type starting with '#' is already a mask; a "mask:" prefix yields the rest of the
        // text; unknown types give "", which Mask treats as no mask. An empty type is guarded
        // before charAt.
        if (type.length() > 0 && type.charAt(0) == '#') {
            return type;
        }
        if (type.indexOf("cd") == 0) {
            return "cd";
        }
        if (type.indexOf("mask:") == 0) {
            return type.substring(5);
        }
        switch (type) {
            case "tel":
                return "tel";
            case "yyyymmdd":
                return "####-##-##";
            case "yyyymm":
                return "####-##";
            case "hhmm":
                return "##:##";
            case "hhmmss":
                return "##:##:##";
            case "multiline":
                return "multiline";
            case "ea":
                return "ea";
            case "price":
                return "price";
            case "point":
                return "point";
        }
        return "";
    }

    /**
     * Pad
     */
    public static String Pad(double num, String pad) {
        // The width is the length of pad and zeros fill from the left; the fraction is dropped, so
        // Pad(7.9, "000") is "007", and longer numbers are not cut.
        return String.format("%0" + pad.length() + "d", (long) num);
    }


    /**
     * Pads on the right with '0'
     */
    public static String PadRight(String s, int n) {
        // Same as PadRight(s, n, '0'): spaces inside s also turn into '0'.
        String result = String.format("%-" + n + "s", s).replace(' ', '0');
        return Left(result, n);
    }

    /**
     * Pads on the left with '0'
     */
    public static String PadLeft(String s, int n) {
        // Same as PadLeft(s, n, '0'); the head of a longer string is dropped.
        String result = String.format("%" + n + "s", s).replace(' ', '0');
        return Right(result, n);
    }

    /**
     * camelCase to snake_case
     */
    public static String toSnake(String src) {
        // Each capital gets an underscore before it, and one at the very start is removed:
        // "orderNo" becomes "order_no", "URL" becomes "u_r_l".
        String str = src.replaceAll("([A-Z])", "_$0");
        if (IsStartedWith(str, "_")) {
            str = str.substring(1);
        }
        return str.toLowerCase();
    }

    public static boolean ContainsHangul(String src) {
        // The pattern is compiled on every call; find() succeeds as soon as one character of src
        // falls in the class.
        return Pattern.compile("[\u3131-\u314e|\u314f-\u3163|\uac00-\ud7a3]").matcher(src).find();
    }

    /**
     * Parses an 18 or 22 digit receipt number into trsc_dt, str_code, pos_no and trsc_seq_no;
     * returns null for price codes, coupons, gift certificates and DC barcodes.
     */
    public static XDictionary ParseReceiptNo(String code) {
        // The code is rejected first if it starts with a configured price-code prefix or matches
        // both prefix and length of one of the four configured barcode kinds, so those codes are
        // never read as receipts.
        if (IsStartedWith(code, Envi.getPriceCodePrefix()) >= 0
                || (code.indexOf(Envi.Basic.Sale.getItmCouponPrefix()) == 0 && code.length() == Envi.Basic.Sale.getItmCouponLength())
                || (code.indexOf(Envi.Basic.Sale.getSetlCouponPrefix()) == 0 && code.length() == Envi.Basic.Sale.getSetlCouponLength())
                || (code.indexOf(Envi.Basic.Sale.getGiftCertPrefix()) == 0 && code.length() == Envi.Basic.Sale.getGiftCertLength())
                || (code.indexOf(Envi.Basic.Sale.getDCBarcodePrefix()) == 0 && code.length() == Envi.Basic.Sale.getDCBarcodeLength())
        ) {
            return null;
        }

        if (code.length() == 19) {          // drop the trailing check digit
            code = code.substring(0, 18);
        }
        if (code.length() == 23) {
            code = code.substring(0, 22);
        }

        // Month and day are range-checked only from above; the date itself is not validated.
        if ((code.length() == 18 || code.length() == 22) && IsDigit(code) && ToInt(code.substring(4, 6)) <= 12 && ToInt(code.substring(6, 8)) <= 31) {
            XDictionary result = new XDictionary();
            int idx = 0;
            // Layout: 8-digit transaction date, a 4-digit store code only in the 22-digit form
            // (the configured store code otherwise), a 4-digit POS number, then the sequence
            // number. An 18-digit "dddddddd" + "0001" + "000123" gives pos_no "0001" and
            // trsc_seq_no "123" because ToInt drops leading zeros.
            result.Add("trsc_dt", code.substring(idx, idx + 8));
            idx += 8;
            if (code.length() == 22) {
                result.Add("str_code", code.substring(idx, idx + 4));
                idx += 4;
            } else {
                result.Add("str_code", Envi.getStrCode());
            }
            result.Add("pos_no", code.substring(idx, idx + 4));
            idx += 4;
            result.Add("trsc_seq_no", "" + ToInt(code.substring(idx)));
            return result;
        }

        return null;
    }

    /**
     * param is key, value, key, value, ..., [default]; returns the value whose key equals data
     */
    public static String Decode(String data, String... param) {
        // Arguments pair up as key, value; an odd final argument is the default. Decode("b",
        // "a","1","b","2","x") is "2", Decode("c", same) is "x", and Decode("c", "a","1") is "c"
        // because with no default the input is returned.
        String key = null;
        for (Object obj : param) {
            if (key == null) {
                key = (String) obj;
            } else if (data.equals(key)) {
                return (String) obj;
            } else {
                key = null;
            }
        }
        return key == null ? data : key;
    }

    /**
     * case-insensitive: true if Data contains any of FindStrings
     */
    public static boolean ContainsOneOf(String Data, String... FindStrings) {
        // An empty search string always matches, since indexOf("") is 0.
        String data = Data.toLowerCase();
        for (int i = 0; i < FindStrings.length; i++) {
            if (data.indexOf(FindStrings[i].toLowerCase()) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * true if args[0] equals one of the other arguments
     */
    public static boolean IsOneOf(String... args) {
        if (args.length == 0 || args[0] == null) {
            return false;
        }
        // A null first argument gives false; other null entries are compared with equals and never
        // match.
        String src = args[0];
        for (int i = 1; i < args.length; ++i) {
            if (src.equals(args[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * true if Data is the same reference as one of FindStrings
     */
    public static boolean IsOneOf(Object Data, Object... FindStrings) {
        // Compares references, not content, so two equal strings built separately do not match;
        // enum constants and interned literals do.
        for (int i = 0; i < FindStrings.length; i++) {
            if (Data == FindStrings[i]) {
                return true;
            }
        }
        return false;
    }

    public static boolean IsOneOf(char src, char[] args) {
        if (args.length == 0) {
            return false;
        }
        for (int i = 0; i < args.length; ++i) {
            if (src == args[i]) {
                return true;
            }
        }
        return false;
    }

    public static boolean IsOneOf(String src, String[] args) {
        if (args.length == 0 || src == null) {
            return false;
        }
        for (int i = 0; i < args.length; ++i) {
            if (src.equals(args[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * index of the first of FindStrings that Data starts with, or -1
     */
    public static int IsStartedWith(String Data, ArrayList<String> FindStrings) {
        // Case-sensitive and first match wins; an empty prefix matches at its own index.
        for (int i = 0; i < FindStrings.size(); i++) {
            if (Data.indexOf(FindStrings.get(i)) == 0) {
                return i;
            }
        }
        return -1;
    }


    /**
     * true if the lower-cased arg0 starts with any of the other arguments
     */
    public static boolean IsStartedWith(String... args) {
        if (args.length == 0 || args[0] == null) {
            return false;
        }
        // Only the source is lower-cased; prefixes are used as given, so a prefix with upper-case
        // letters never matches.
        String src = args[0].toLowerCase();
        for (int i = 1; i < args.length; ++i) {
            String prefix = args[i];
            int idx = src.indexOf(prefix);
            if (idx == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * true if the lower-cased arg0 starts with any of the other arguments
     */
    public static boolean hasPrefix(String... args) {
        if (args.length == 0 || args[0] == null) {
            return false;
        }
        // Same logic as IsStartedWith(String...).
        String src = args[0].toLowerCase();
        for (int i = 1; i < args.length; ++i) {
            String prefix = args[i];
            int idx = src.indexOf(prefix);
            if (idx == 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Alias : hasPrefix
     */
    public static boolean HasPrefix(String... args) {
        if (args.length == 0 || args[0] == null) {
            return false;
        }
        String src = args[0].toLowerCase();
        for (int i = 1; i < args.length; ++i) {
            String prefix = args[i];
            int idx = src.indexOf(prefix);
            if (idx == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * has Postfix
     */
    public static boolean hasPostfix(String... args) {
        if (args.length == 0 || args[0] == null) {
            return false;
        }
        // The source is lower-cased but suffixes are not; an empty suffix always matches because
        // lastIndexOf("") is the length.
        String src = args[0].toLowerCase();
        for (int i = 1; i < args.length; ++i) {
            String postfix = args[i];
            int idx = src.lastIndexOf(postfix);
            if (idx >= 0 && idx == src.length() - postfix.length()) {
                return true;
            }
        }
        return false;
    }


    /**
     * sub from
     */
    public static String cutFrom(String... args) {
        if (args.length == 0 || args[0] == null) {
            return "";
        }
        // Each marker is searched after the previous one and the result is the text after the last
        // one found; a missing marker stops the walk. cutFrom("a=b;c=d", "c", "=") is "d".
        int idx = 0;
        for (int i = 1; i < args.length; ++i) {
            int k = args[0].indexOf(args[i], idx);
            if (k < 0) {
                break;
            }
            idx = k + args[i].length();
            continue;
        }
        return args[0].substring(idx);
    }

    public static String cutTo(String... args) {
        if (args.length == 0 || args[0] == null) {
            return "";
        }
        // With a single marker the text before its first occurrence is returned, or the whole
        // string when it is absent.
        if (args.length == 2) {
            int k = args[0].indexOf(args[1]);
            if (k < 0) {
                return args[0];
            }
            return args[0].substring(0, k);
        }
        // With several markers the walk runs from the last marker backwards, each searched at or
        // before the previous position, and the text before the earliest one found is kept:
        // cutTo("k=v;x", "=", ";") is "k".
        int idx = args[0].length();
        for (int i = args.length - 1; i > 0; --i) {
            int k = args[0].lastIndexOf(args[i], idx);
            if (k < 0) {
                break;
            }
            idx = k;
        }
        return args[0].substring(0, idx);
    }

    /**
     * text of src between the markers; the last argument is the default
     */
    public static String cut(String src, String... arguments) {
        // The arguments are leading markers, an end marker and a default; the text between the
        // last leading marker and the end marker is trimmed and returned. cut("[ab]", "[", "]",
        // "?") is "ab", and "[]" gives "?" because empty content falls back to the default.
        int start = -1;
        for (int i = 0; i < arguments.length; ++i) {
            // indexOf treats the initial -1 as 0, so the first marker is searched from the start
            // of src.
            int end = src.indexOf(arguments[i], start);
            if (end < 0) {
                return arguments[arguments.length - 1];
            }
            if (i == arguments.length - 2) {
                if (start >= 0 && end > start) {
                    return src.substring(start, end).trim();
                }
                return arguments[arguments.length - 1];
            }
            start = end + arguments[i].length();
        }
        return "";
    }

    public static boolean IsNumber(String src) {
        // Accepts digits, '-' and '.' in any order and count, and the empty string, so "1-2."
        // counts as a number.
        return src.matches("^[0-9-.]*$");
    }

    public static boolean IsDigit(String src) {
        // The empty string also matches.
        return src.matches("^[0-9]*$");
    }

    public static boolean IsAlphaNumeric(String src) {
        return src.matches("^[0-9a-zA-Z]*$");
    }

    /**
     * enum name of the form N followed by digits
     */
    public static boolean IsNumericEnum(String src) {
        // "N12" is numeric and "N" alone is not; the class also lets further N's through, so "NN1"
        // counts.
        return src.length() > 1 && src.indexOf("N") == 0 && src.matches("^[N0-9]*$");
    }

    public static boolean IsYYYYMMDD(String src) {
        if (src.length() != 8 || !IsDigit(src)) {
            return false;
        }
        int yyyy = ToInt(src.substring(0, 4));
        int mm = ToInt(src.substring(4, 6));
        int dd = ToInt(src.substring(6, 8));
        // Year must be 1800 to 2100, month 1 to 12 and day 1 to 31; the parse that follows is
        // lenient by default, so a day past the month's end rolls over instead of failing.
        if (yyyy <= 2100 && yyyy >= 1800 && mm <= 12 && mm >= 1 && dd <= 31 && dd >= 1) {
            try {
                SimpleDateFormat dt = new SimpleDateFormat("yyyyMMdd");
                dt.parse(src);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public static String GetCheckDigit(String Code) {
        int sum = 0;

        char checkDigit;

        try
        {
            // Digits are weighted from the rightmost one: weight 3 at odd positions counted from
            // the right, 1 at even ones. For "123": 3*3 + 2*1 + 1*3 = 14, and (10 - 4) % 10 gives
            // "6".
            for(int i = 1, j = Code.length() - 1; j >= 0; j --, i ++)
            {
                // A non-digit character counts as 0 because ToInt returns 0 on failure instead of
                // throwing.
                int token = ToInt(Code.substring(j, j + 1));

                if(i % 2 == 0)
                    sum += token;
                else
                    sum += (token * 3);
            }

            // The outer % 10 turns a sum that is already a multiple of ten into 0 rather than 10.
            checkDigit = (char)(((10 - sum % 10) % 10) + '0');
        }
        catch(Exception ex)
        {
            LogWriter.Error(ex);
            checkDigit = '*';
        }

        return String.valueOf(checkDigit);
    }

    /**
     * resident registration number check
     */
    public static boolean IsCheckRegiNumber(String RegNo) {
        if (RegNo.length() != 13) {
            return false;
        }
        // The first twelve digits are weighted 2 through 9 and then 2 through 5; characters are
        // not checked to be digits.
        int check[] = new int[]{2, 3, 4, 5, 6, 7, 8, 9, 2, 3, 4, 5};
        int sum = 0;
        for (int i = 0; i < 12; ++i) {
            sum += (RegNo.charAt(i) - '0') * check[i];
        }
        // A sum of 0 gives (11 - 0) % 10 = 1; a remainder of 1 gives 10 % 10 = 0.
        int checkDigit = (11 - sum % 11) % 10;
        return RegNo.charAt(RegNo.length() - 1) - '0' == checkDigit;
    }

    /**
     * business registration number check
     */
    public static boolean IsCheckBusiNumber(String BusiNo) {
        if (BusiNo.length() != 10) {
            return false;
        }
        // The first nine digits are weighted 1,3,7,1,3,7,1,3,5, and the tens digit of the ninth
        // digit times 5 is added once more.
        int check[] = new int[]{1, 3, 7, 1, 3, 7, 1, 3, 5};
        int sum = 0;

        for (int i = 0; i < 9; ++i) {
            sum += (BusiNo.charAt(i) - '0') * check[i];
        }
        // iTmp is at most 4 (9 * 5 / 10), so the next line's division adds nothing and iTmp % 10
        // is iTmp itself; a ninth digit of 9 adds 4.
        int iTmp = (int) Math.floor(((BusiNo.charAt(8) - '0') * check[8]) / (double) 10);
        int checkDigit = (sum + (int) Math.floor(iTmp / (double) 10) + iTmp % 10) % 10;

        // Valid when the last digit plus the computed value is a multiple of ten.
        return (BusiNo.charAt(BusiNo.length() - 1) - '0' + checkDigit) % 10 == 0;
    }

    /**
     * Pads the code to 12 digits with '0' and appends an EAN-13 check digit.
     */
    public static String ToScanCode(String code) {
        try {
            // Spaces and missing digits become '0', and input longer than 12 is cut to 12 before
            // the check digit is computed.
            code = PadRight(code, 12, '0');
            int li_cnt, li_dgt, li_sum = 0, li_chk_dgt, li_buf = 0, li_buf1 = 0;

            for (li_cnt = 1; li_cnt < 13; li_cnt++) {
                li_dgt = code.charAt(li_cnt - 1) - '0';

                if ((li_cnt % 2) == 1) {  // odd positions weigh 1
                    li_sum += li_dgt;
                } else {
                    li_sum += (li_dgt * 3);	  // even positions weigh 3
                }
            }
            // li_buf1 is the next multiple of ten above the sum, and % 10 maps an exact multiple
            // to 0. "123" pads to "123000000000", sums 1 + 6 + 3 = 10 and returns "1230000000000".
            li_buf = li_sum / 10;
            li_buf1 = (li_buf + 1) * 10;
            li_chk_dgt = (li_buf1 - li_sum) % 10;

            return code + li_chk_dgt;
        } catch (Exception e) {
            return code;
        }
    }

    /**
     * XOR of the bytes from Offset
     */
    public static byte GetLrc(String Data, int Offset) {
        // Uses the platform default charset; an Offset at or beyond the byte count gives 0.
        byte[] data = Data.getBytes();

        int lrc = 0;
        for (int i = Offset; i < data.length; i++) {
            lrc ^= data[i];
        }
        return (byte) lrc;
    }

    /**
     * XOR of the encoded bytes, with bit 0x20 set
     */
    public static byte GetLrc(String strdata, String encoding) {
        byte[] yData = new byte[0];
        try {
            // With an unsupported encoding the byte array stays empty and the result is 0x20.
            yData = strdata.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        int iLrc = 0;
        for (int i = 0; i < yData.length; ++i) {
            iLrc = iLrc ^ (int) yData[i];
        }

        return (byte) (iLrc | 0x20);
    }

    /**
     * XOR of yData[start..end)
     */
    public static byte GetLrc(byte[] yData, int start, int end) {
        // end is exclusive; start equal to end gives 0.
        int iLrc = 0;
        for (int i = start; i < end; ++i) {
            iLrc ^= (int) yData[i];
        }
        return (byte) iLrc;
    }

    /**
     * CRC-16 (reflected 0x8005, initial 0xFFFF, inverted, byte-swapped)
     */
    public static byte[] MakeCrc(byte[] Bytes) {
        // xor is the CRC register, preset to 0xFFFF; bits are consumed least significant first.
        int seed = 0x8005, xor = 0xFFFF;

        byte[] ret = new byte[2];
        for (int i = 0; i < Bytes.length; i++) {
            int value = Bytes[i] & 0xFF;
            for (int iIndex = 0; iIndex < 8; iIndex++) {
                if (((xor & 0x0001) ^ (value & 0x0001)) != 0) {
                    xor = (xor >> 1) ^ seed;
                } else {
                    xor >>= 1;
                }
                value >>= 1;
            }
        }

        // After complementing and swapping, ret[0] holds the low byte and ret[1] the high byte of
        // the complemented register; an empty input gives {0, 0}.
        xor = xor ^ 0xFFFFFFFF;
        xor = ((xor >> 8) & 0x00FF) | (xor << 8);							// SWAP

        ret[0] = (byte) ((xor & 0xFF00) >> 8);
        ret[1] = (byte) ((xor & 0x00FF));
        return ret;
    }

    /**
     * BCC: XOR of the first Length bytes
     */
    public static byte MakeBcc(byte[] Bytes, int Length) {
        byte ret = 0;
        // Length must not exceed the array length, or the index throws.
        for (int i = 0; i < Length; i++) {
            ret ^= Bytes[i];
        }
        return ret;
    }

    /**
     * masked card number; track data after '=' is dropped
     */
    public static String MakeCardFormat(String CardNo) {
        try {
            CardNo = CardNo.trim();
            // Track data after '=' is dropped only when '=' is not the first character; numbers
            // shorter than 8 characters are returned unmasked.
            if (CardNo.indexOf('=') > 0) {
                CardNo = CardNo.substring(0, CardNo.indexOf('='));
            }
            if (CardNo.length() < 8) {
                return CardNo;
            }
            String cardNo = MakeCardFormat3(CardNo);
            return cardNo;
        } catch (Exception ex) {
            LogWriter.Error(ex);
            return CardNo;
        }
    }

    /**
     * Mask
     */
    public static String MakeCardFormat3(String CardNo) {
        // Keeps the first 6 characters and everything from the 13th on, hiding positions 7 to 12:
        // "1234567890123456" gives "123456******3456", and a 10-character number gives
        // "123456****".
        String prefix = CardNo.substring(0, Math.min(CardNo.length(), 6));
        String postfix = CardNo.length() > 12 ? CardNo.substring(12) : "";
        String mask = CardNo.length() > 6 ?
                "****************".substring(0, Math.min(CardNo.substring(6).length(), 6)) :
                "";

        return prefix + mask + postfix;
    }

    /**
     * dashed telephone number
     */
    public static String MakeTelNoFormat(String tel) {
        String s = "";
        // Existing hyphens are removed first, so formatted input is laid out again the same way.
        String s1 = tel.replaceAll("-", "").trim();
        if (s1.length() == 0) {
            return s1;
        }
        // 8 digits split 4-4, 9 split 2-3-4, 11 split 3-4-4, and 10 split 2-4-4 after "02" or
        // 3-3-4 otherwise: "0212345678" gives "02-1234-5678".
        if (s1.length() == 8) {
            return s1.substring(0, 4) + "-" + s1.substring(4, 8);
        }
        if (s1.length() == 9) {
            return s1.substring(0, 2) + "-" + s1.substring(2, 5) + "-" + s1.substring(5, 9);
        }
        if (s1.length() == 10) {
            if (s1.substring(0, 2).equals("01")) {
                return s1.substring(0, 3) + "-" + s1.substring(3, 6) + "-" + s1.substring(6, 10);
            }
            if (s1.substring(0, 2).equals("02")) {
                return s1.substring(0, 2) + "-" + s1.substring(2, 6) + "-" + s1.substring(6, 10);
            }
            return s1.substring(0, 3) + "-" + s1.substring(3, 6) + "-" + s1.substring(6, 10);
        }
        if (s1.length() == 11) {
            return s1.substring(0, 3) + "-" + s1.substring(3, 7) + "-" + s1.substring(7, 11);
        }

        // Other lengths: the first 3 characters, a hyphen and the next 4, then a hyphen and the
        // rest; "12345" gives "123-45".
        return "" + Substring(s1, 0, 3)
                + (s1.length() > 3 ? "-" + Substring(s1, 3, 4) : "")
                + (s1.length() > 7 ? "-" + Substring(s1, 7, -1) : s);
    }

    public static String ToAmount(double number) {
        return ToAmount(number, false);
    }

    public static String ToAmount(String number) {
        return ToAmount(number, false);
    }

    /**
     * number with thousands separators
     */
    public static String ToAmount(double number, boolean zeroEmpty) {
        if (zeroEmpty && number == 0) {
            return "";
        }
        // Values with a fraction keep up to three decimals with grouping (1234.5 gives "1,234.5");
        // whole values get grouping only (1234567 gives "1,234,567").
        if (number - Math.floor(number) > 0) {
            DecimalFormat df = new DecimalFormat("#,###.###");
            return df.format(number);
        }
        DecimalFormat df = new DecimalFormat("#,##0");
        return df.format(number);
    }

    public static String ToAmount(String snumber, boolean zeroEmpty) {
        // Commas are removed so an already formatted amount can be formatted again; unparseable
        // text counts as 0 and prints "0", or "" when zeroEmpty.
        String s = snumber.replaceAll(",", "");
        double number = 0;
        try {
            number = Double.parseDouble(s);
        } catch (Exception e) {
        }
        if (zeroEmpty && number == 0) {
            return "";
        }
        if (number - Math.floor(number) > 0) {
            DecimalFormat df = new DecimalFormat("#,###.###");
            return df.format(number);
        }
        DecimalFormat df = new DecimalFormat("#,##0");
        return df.format(number);
    }

    /**
     * random number of up to len digits
     */
    public static String Random(int len) {
        // The result has at most len digits and no leading zeros; for len of 10 or more the
        // product exceeds the int range and the cast clamps it to Integer.MAX_VALUE.
        return ToString((int) (Math.random() * Math.pow(10, len)));
    }

    /**
     * sha512 hex digest
     */
    public static String sha512(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            // Hashes the default-charset bytes of s; %02x on a byte gives two hex digits even for
            // negative values, so the result has 128 hex characters.
            digest.update(s.getBytes());

            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String hex = String.format("%02x", messageDigest[i]);
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * md5 hex digest
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Same encoding as sha512; the result has 32 hex characters.
            digest.update(s.getBytes());

            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String hex = String.format("%02x", messageDigest[i]);
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    public static void toast(String message) {
        if (_toast == null) {
            // Must run on a thread with a Looper, normally the UI thread, because Toast is created
            // and shown here.
            _toast = Toast.makeText(Cmf.Instance, message, Toast.LENGTH_LONG);
        } else {
            _toast.setText(message);
        }
        _toast.show();
    }

    public static void Alert(String message, final DialogInterface.OnClickListener ok) {

        // The callback ends the loading form first and then calls ok with a null dialog and
        // BUTTON_POSITIVE, so listeners must not use the dialog argument.
        FrmLoading.Show(true, false, "Alert", message, null, null, new FrmLoading.OnCancelEventHandler() {
            @Override
            public void Run() {
                FrmLoading.Done();
                if (ok != null) {
                    ok.onClick(null, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    public static void confirm(String message, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        // Returns as soon as the dialog is shown; the answer arrives only through yes or no.
        new AlertDialog.Builder(Cmf.Instance).setMessage("\r\n" + message + "\r\n").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, yes).setNegativeButton(android.R.string.no, no).show();
    }

    public static int convertDpToPixelFont(float dp) {
        // The cast applies to dp before multiplying, so 1.5 gives 2, not 3; screen density is not
        // used.
        return (int) dp * 2 * 1;
    }

    public static int convertDpToPixel(float dp) {
        Resources resources = Cmf.Instance.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Converts using densityDpi / 160 and truncates: 10 dp at 320 dpi gives 20 px.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    public static float convertPixelsToDp(float px) {
        Resources resources = Cmf.Instance.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel, without truncation.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static String getDeviceId() {
        // Read once and cached upper-cased; every later call returns the cached value.
        if (_deviceId.length() == 0) {
            _deviceId = Settings.Secure.getString(Cmf.Instance.getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase();
        }
        return _deviceId;
    }

    public static String extention(String str) {
        // An index of 0 (a leading dot) gives "", and a dot inside a folder name counts too, so
        // "a.b/c" gives "b/c".
        int idx = str.lastIndexOf('.');
        if (idx > 0) {
            return str.substring(idx + 1);
        }
        return "";
    }

    /**
     * Downloads over a raw HTTP/1.0 socket into sdcard/download, resuming a partial file.
     */
    public static boolean download(String from, String to) {

        // The URL is split on '/', so urls[2] is host[:port] and requests[1] is the path after it;
        // split takes the host as a regular expression.
        String[] urls = from.split("/");
        String[] url = urls[2].split(":");
        String[] requests = from.split(urls[2]);
        String filePath = "sdcard/download/" + to;
        boolean bSuccess = false;
        Socket socket = null;
        InputStream in = null;
        OutputStream out = null;
        OutputStream f = null;
        long size = 0;
        long filesize = 0;
        long oldsize = 0;
        File of = null;
        try {

            of = new File(filePath);
            // The size of a partial file already on disk is sent in the request so the server can
            // continue from there.
            if (of.isFile()) {
                oldsize = of.length();
            }

            String request = "GET " + requests[1] + " HTTP/1.0\r\n" +
                    "Old-Content-Length: " + oldsize + "\r\n" +
                    "\r\n";

            int port = url.length > 1 ? Integer.parseInt(url[1]) : 80;
            socket = new Socket(url[0], port);
            in = socket.getInputStream();
            out = socket.getOutputStream();
            int idx = 0;
            boolean chk = false;
            byte[] cbuf = new byte[1];
            byte[] buf = new byte[4096];
            byte[] header = new byte[4096];
            out.write(request.getBytes("EUC-KR"));
            // Thread.interrupted() is static and clears the flag when it reports it; the header is
            // read one byte at a time into a 4096-byte buffer, and a longer header throws and ends
            // with false.
            while (!Thread.currentThread().interrupted() && in.read(cbuf) > 0) {
                // read the response header up to the blank line
                header[idx++] = cbuf[0];
                // chk means the previous byte was '\n', so the header ends at the empty line;
                // after '\r' the following '\n' is consumed before the body starts.
                if (chk && (cbuf[0] == '\r' || cbuf[0] == '\n')) {
                    if (cbuf[0] == '\r') {
                        in.read(cbuf);
                    }
                    Pattern pattern = Pattern.compile("Content-Length: [0-9]*");
                    Matcher match = pattern.matcher(new String(header, 0, idx, "EUC-KR"));
                    if (match.find()) {
                        // The 16 characters skipped are "Content-Length: "; when the header is
                        // missing, filesize stays 0 and the download cannot count as successful.
                        filesize = Long.parseLong(match.group().substring(16));
                    }
                    break;
                } else {
                    chk = cbuf[0] == '\n';
                }
            }
            int i = 0;
            long len = 0;
            while (!Thread.currentThread().interrupted() && (len = in.read(buf)) > 0) {
                if (f == null) {
                    // A fresh download, or a local file already at full size, overwrites;
                    // otherwise the body is appended and both totals include the existing bytes,
                    // so success compares the whole file.
                    if (oldsize == 0 || oldsize == filesize) {
                        f = new FileOutputStream(filePath);
                    } else {
                        f = new FileOutputStream(filePath, true);
                        filesize += oldsize;
                        size += oldsize;
                    }
                }
                f.write(buf, 0, (int) len);
                size += len;
                i++;
                if (i == 25) {
                    i = 0;
                }
                // A 5 ms pause after each chunk slows the transfer.
                Thread.sleep(5);
            }
            // Success means a known length was reached; every exception is swallowed and reported
            // as false.
            if (filesize > 0 && size >= filesize) {
                bSuccess = true;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (socket != null) {
                    socket.close();
                }
                if (f != null) {
                    f.close();
                }
            } catch (IOException e1) {
            }
        }
        return bSuccess;
    }

    /**
     * Uploads args[0] as multipart form data to the url args[1]; args[2] optionally renames the file.
     */
    public static boolean upload(String... args) {
        if (args.length < 2) {
            return false;
        }
        String[] path = args[0].split("/");
        String[] urls = args[1].split("/");
        String[] url = urls[2].split(":");
        String[] requests = args[1].split(urls[2]);
        String filepath = args[0];
        String filename = path[path.length - 1];
        // A third argument renames the upload; without an extension it inherits the source's, so
        // ("x/a.jpg", url, "b") sends "b.jpg".
        if (args.length > 2) {
            if (extention(args[2]).length() == 0) {
                filename = args[2] + "." + extention(args[0]);
            } else {
                filename = args[2];
            }
        }
        boolean bSuccess = false;
        Socket socket = null;
        InputStream in = null;
        OutputStream out = null;
        InputStream f = null;
        long size = 0;
        long filesize = 0;
        long oldsize = 0;
        File of = null;
        try {

            int port = url.length > 1 ? Integer.parseInt(url[1]) : 80;
            socket = new Socket(url[0], port);
            in = socket.getInputStream();
            out = socket.getOutputStream();
            byte[] buf = new byte[16384];
            byte[] header;
            byte[] data;
            byte[] end;
            of = new File(filepath);
            if (of.isFile()) {
                filesize = of.length();
            }
            f = new FileInputStream(filepath);
            // The body is a file part named "importFile" followed by a "dirs" field with the value
            // "photo", separated by a fixed boundary string.
            data = ("-----------------------------7dc4d3b90d8c\r\n" +
                    "Content-Disposition: form-data; name=\"importFile\"; filename=\"" + filename + "\"\r\n" +
                    "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
            end = ("\r\n-----------------------------7dc4d3b90d8c\r\n" +
                    "Content-Disposition: form-data; name=\"dirs\"\r\n\r\n" +
                    "photo\r\n" +
                    "-----------------------------7dc4d3b90d8c--\r\n").getBytes("UTF-8");
            // Content-Length is the file size plus both fixed parts; oldsize is never changed from
            // 0 here.
            header = ("POST " + requests[1] + " HTTP/1.1\r\n" +
                    "Accept: text/html, application/xhtml+xml, image/jxr, */*\r\n" +
                    "Accept-Language: ko-KR\r\n" +
                    "User-Agent: iPhone\r\n" +
                    "Content-Type: multipart/form-data; boundary=---------------------------7dc4d3b90d8c\r\n" +
                    "Accept-Encoding: gzip, deflate\r\n" +
                    "Host: " + urls[2] + "\r\n" +
                    "Appending: " + oldsize + "\r\n" +
                    "Content-Length: " + (filesize + data.length + end.length - oldsize) + "\r\n" +
                    "Connection: Keep-Alive\r\n" +
                    "Cache-Control: no-cache\r\n" +
                    "\r\n").getBytes("UTF-8");


            out.write(header);
            out.write(data);
            int i = 0;
            long len = 0;
            // The file is sent in 16 KB chunks and an interrupt stops sending early.
            while (!Thread.currentThread().interrupted() && (len = f.read(buf)) > 0) {
                out.write(buf, 0, (int) len);
                size += len;
                ++i;
                if (i == 25) {
                    i = 0;
                }
            }
            out.write(end);
            if (!Thread.currentThread().interrupted()) {
                // One buffer of the response is read and not inspected.
                len = in.read(buf);
            }
            // Success depends only on the file being non-empty and fully sent, not on the server's
            // reply.
            if (filesize > 0 && size >= filesize) {
                bSuccess = true;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (socket != null) {
                    socket.close();
                }
                if (f != null) {
                    f.close();
                }
            } catch (IOException e1) {
            }
        }
        return bSuccess;
    }

    /**
     * removes characters not allowed in file names; spaces become '_'
     */
    public static String convertFilename(String orgnStr) {
        // The class removes | \ ? * < " : > and /, then spaces become '_': "a b:c" gives "a_bc".
        String restrictChars = "|\\\\?*<\":>/";
        String regExpr = "[" + restrictChars + "]+";
        orgnStr = orgnStr.replaceAll(regExpr, "");
        orgnStr = orgnStr.replaceAll("[ ]", "_");
        return orgnStr;
    }

    /**
     * Bitmap saveBitmaptoJpeg
     */
    public static void saveBitmaptoJpeg(Bitmap bitmap, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            // Quality 100; exceptions are logged and the method returns without reporting failure.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (FileNotFoundException exception) {
            Log.e("FileNotFoundException", exception.getMessage());
        } catch (IOException exception) {
            Log.e("IOException", exception.getMessage());
        }
    }

    public static void saveBitmaptoPNG(Bitmap bitmap, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            // PNG compression is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (FileNotFoundException exception) {
            Log.e("FileNotFoundException", exception.getMessage());
        } catch (IOException exception) {
            Log.e("IOException", exception.getMessage());
        }
    }

    public static void startTimer() {

        // Only the first call creates the timer; the scheduled task has an empty body.
        if (_timer != null) {
            return;
        }
        _timer = new Timer();
        _timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 200, 200);
    }


    public static boolean unzip(String zipname, final String path) {
        boolean result = false;
        InputStream is = null;
        ZipInputStream zis = null;
        ZipFile zf = null;
        FileOutputStream fout = null;
        try {
            is = new FileInputStream(zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024 * 64];
            int count;
            // The ZipFile listing is advanced in step with the stream to get each entry's size for
            // the progress counters, which assumes both list the entries in the same order.
            zf = new ZipFile(zipname);
            Enumeration<? extends ZipEntry> zipEnum = zf.entries();
            while ((ze = zis.getNextEntry()) != null) {
                ZipEntry zi = (ZipEntry) zipEnum.nextElement();
                String filename = ze.getName();
                // Every entry name is checked by unzipTarget before anything is written, and an
                // entry outside the target throws and ends the extraction.
                File target = unzipTarget(path, filename);
                if (ze.isDirectory()) {
                    File fmd = target;
                    fmd.mkdirs();
                    continue;
                }
                // Parent folders are not created for file entries, so a file whose folder did not
                // come as an earlier directory entry fails and the method returns false.
                fout = new FileOutputStream(target);
                FrmLoading.Total = zi.getSize();
                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                    FrmLoading.Progress += count;
                }
                // Progress counters are reset after each file, so they describe the current entry
                // only.
                FrmLoading.Total = 0;
                FrmLoading.Progress = 0;
                fout.close();
                fout = null;
                zis.closeEntry();
            }
            zis.close();
            zf.close();
            // true only after every entry was extracted; any exception leaves false and whatever
            // was already written stays on disk.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
            }
            try {
                if (zis != null) {
                    zis.close();
                } else if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (zf != null) {
                    zf.close();
                }
            } catch (IOException e) {
            }
        }
        return result;
    }

    // file for a zip entry; the entry must resolve inside the folder that path points into
    private static File unzipTarget(String path, String filename) throws IOException {
        // path is joined to the name without a separator, so it should end with one.
        File target = new File(path + filename);
        // The parent of path + "x" is the folder path points into: path itself when it ends with a
        // separator.
        File parent = new File(path + "x").getParentFile();
        String base = (parent == null ? new File(".") : parent).getCanonicalPath();
        String dest = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // Canonical paths resolve ".." and links before the check: with path "/data/out/" an entry
        // "../a" resolves to "/data/a", which lies outside and is rejected.
        if (!dest.equals(base) && !dest.startsWith(prefix)) {
            throw new IOException("zip entry outside target folder: " + filename);
        }
        return target;
    }

    /**
     * enum constant matching enumValue by name, Name field, numeric name or Desc
     */
    public static Object Parse(Class c, String enumValue) {
        try {
            if (c.isEnum()) {
                for (Object e : c.getEnumConstants()) {
                    // Returns the first constant in declaration order matching by constant name,
                    // Name field, name without its leading N, or Desc as a number; a null
                    // enumValue or a non-enum class gives null.
                    if (e.toString().equals(enumValue) || GetXEnumName(e).equals(enumValue) || GetXEnumString(e).equals(enumValue) || enumValue.equals("" + GetXEnumInt(e))) {
                        return e;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static Object Parse(Class c, int enumValue) {
        try {
            if (c.isEnum()) {
                for (Object e : c.getEnumConstants()) {
                    // Constants without a readable Desc report -1, so Parse(c, -1) returns the
                    // first of them.
                    if (GetXEnumInt(e) == enumValue) {
                        return e;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    // value of the enum's Name field
    public static String GetXEnumName(Object e) {
        try {
            // Looked up on the runtime class; any reflection failure gives "".
            Field f = e.getClass().getDeclaredField("Name");
            return f.get(e).toString();
        } catch (Exception e1) {
        }
        return "";
    }

    // value of the enum's Desc field as int
    public static int GetXEnumInt(Object e) {
        try {
            Field f = e.getClass().getDeclaredField("Desc");
            // A missing field gives -1, while a non-numeric Desc gives 0 through ToInt.
            return ToInt(f.get(e).toString());
        } catch (Exception e1) {
        }
        return -1;
    }

    // enum name, without the leading N of numeric enum names
    public static String GetXEnumString(Object value) {
        try {
            String result = value.toString();
            // "N5" becomes "5"; other names are returned as they are.
            if (IsNumericEnum(result)) {
                return result.substring(1);
            }
            return result;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * enum names as list options; the selected one is highlighted
     */
    public static Object[] GetOSPs(Class c, String enumValue) {
        ArrayList<String> values = new ArrayList<String>();
        try {
            if (c.isEnum()) {
                for (Object e : c.getEnumConstants()) {
                    String value = GetXEnumName(e);
                    // Each option is "name:" followed by a style string only for the selected
                    // name, in declaration order.
                    values.add(value + ":" + (value.equals(enumValue) ? "color=#273f0b&fgcolor=#ffffff" : ""));
                }
            }
        } catch (Exception e) {
        }
        return values.toArray();
    }

    /**
     * enum names as XDictionary rows with an alias
     */
    public static XDictionary GetListValues(Class c) {
        XDictionary values = new XDictionary();
        try {
            if (c.isEnum()) {
                for (Object e : c.getEnumConstants()) {
                    String value = GetXEnumName(e);
                    XDictionary row = new XDictionary();
                    row.Add("alias", value);
                    // Rows are stored under random keys with their alias, the same alias field
                    // that ToDictionary reads from JSON arrays.
                    values.Add(values.RandomKey(), row);
                }
            }
        } catch (Exception e) {
        }
        return values;
    }

    public static double Max(double... param) {
        // Starting from 0 means an all-negative or empty input returns 0.
        double result = 0;
        for (int i = 0; i < param.length; ++i) {
            result = Math.max(result, param[i]);
        }
        return result;
    }

    public static int Sum(int... param) {
        int result = 0;
        for (int i = 0; i < param.length; ++i) {
            // The sum wraps silently on int overflow.
            result += param[i];
        }
        return result;
    }

    public static double Sum(double... param) {
        double result = 0;
        for (int i = 0; i < param.length; ++i) {
            result += param[i];
        }
        return result;
    }

    public static String Max(String... param) {
        String result = "";
        for (int i = 0; i < param.length; ++i) {
            // Compares by String.compareTo, so "9" beats "10"; on ties the later argument is kept,
            // and no arguments give "".
            result = (result.compareTo(param[i]) > 0) ? result : param[i];
        }
        return result;
    }

    /* rounds the price to tens by the configured remainder option */
    public static double RemainderOpt(double price) {
        // The option comes from the sale settings, so results change with that configuration.
        return RemainderOpt(Envi.Basic.Sale.getRemainderOpt(), price);
    }

    public static double RemainderOpt(XEnum.RemainderOptEnum opt, double price) {
        // Works on tens: 1234 gives 1230 with Floor, 1240 with Ceiling and 1230 with Round, while
        // 1235 rounds to 1240; any other option returns the price unchanged.
        switch (opt) {
            case Floor:
                return Truncate(price / 10) * 10;
            case Ceiling:
                return Ceiling(price / 10) * 10;
            case Round:
                return Round(price / 10) * 10;
        }
        return price;
    }

    public static double Truncate(double num) {
        // The int cast truncates toward zero and clamps values beyond the int range.
        return (int) num;
    }

    public static double Round(double num) {
        // Math.round rounds halves up toward positive infinity, so -12.5 gives -12.
        return Math.round(num);
    }

    public static double Ceiling(double num) {
        return Math.ceil(num);
    }

    public static Date getVersionTime() {
        try {
            PackageInfo pInfo = Cmf.Instance
                    .getPackageManager()
                    .getPackageInfo(Cmf.Instance.getPackageName(), 0);
            // versionCode is read as seconds since the epoch; on any failure the current time is
            // returned.
            Date versionTime = new Date((long) (pInfo.versionCode * 1000d));
            return versionTime;
        } catch (Exception ex) {
        }
        return new Date();
    }

    public static Date getUpdateTime() {
        try {
            PackageInfo packageInfo = Instance.getPackageManager().getPackageInfo("com.brararen.nxpos", PackageManager.GET_PERMISSIONS);
            Date installTime = new Date(packageInfo.firstInstallTime);
            Date updateTime = new Date(packageInfo.lastUpdateTime);
            // The later of first install and last update; if the package is not found, the current
            // time.
            return installTime.after(updateTime) ? installTime : updateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    public static void restartApp(Activity context) {
        PackageManager pm = context.getPackageManager();
        // The launch request is sent before System.exit ends the current process.
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        context.finishAffinity();
        context.startActivity(intent);
        System.exit(0);
    }

    public static void BeginInvoke(Runnable runnable) {
        // On the main thread the runnable runs at once; if it throws, runOnUiThread runs it again
        // immediately on this same thread. From other threads it is posted and not awaited.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                runnable.run();
            } catch (Exception e) {
                Instance.runOnUiThread(runnable);
            }
            return;
        }
        Instance.runOnUiThread(runnable);
    }

    /**
     * job for DoBackground
     */
    public static interface BackgroundJob {
        boolean Run();
    }

    /**
     * Runs the job on a worker thread and waits for it, showing the loading form if not already shown.
     */
    public static boolean DoBackground(final BackgroundJob job) {
        // The loading form is shown and hidden here only if none was already showing, so nested
        // calls leave the outer one in charge.
        boolean autoLoading = !UIForm._isLoading;
        if (autoLoading) {
            FrmLoading.Y = -4096;
            UIForm.Loading();
        }
        final boolean[] result = new boolean[]{false};
        // The one-element array carries the job's result out of the worker; if the job throws, the
        // result stays false.
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                result[0] = job.Run();
            }
        });
        t.start();
        try {
            // The caller blocks until the job ends, so calling this on the UI thread freezes the
            // UI for the job's duration.
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (autoLoading) {
            UIForm.Done();
            FrmLoading.Y = 0;
        }
        return result[0];
    }

    /**
     * Runs the runnable on a worker thread and waits; true when it set a Result.
     */
    public static boolean DoBackground(NXRunnable runnable) {
        boolean success = true;
        boolean autoLoading = !UIForm._isLoading;
        if (autoLoading) {
            FrmLoading.Y = -4096;
            UIForm.Loading();
        }
        Thread t = new Thread(runnable);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (autoLoading) {
            UIForm.Done();
            FrmLoading.Y = 0;
        }
        // Success is read from the runnable's Result after join; null means failure.
        if (runnable.Result == null) {
            success = false;
        }
        return success;
    }

    public static Rect makeRect(int left, int top, int width, int height) {
        // Width and height are turned into right and bottom edges.
        return new Rect(left, top, left + width, top + height);
    }


    /**
     * waits until isCompleted[0] or until milliseconds have passed
     */
    public static void Wait(boolean[] isCompleted, double until) {
        try {
            // until counts milliseconds in 10 ms steps of the loop, not elapsed clock time, so the
            // real wait can be longer; an interrupt ends the wait early.
            for (int k = 0; !isCompleted[0] && k < until; k += 10) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void Wait(boolean[] isCompleted) {
        try {
            // Polls every 10 ms with no timeout; another thread must set isCompleted[0] or the
            // caller waits forever.
            while (!isCompleted[0]) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sleep
     */
    public static void Sleep(long milisecond) {
        try {
            // An interrupt ends the sleep early and the interrupt flag is left cleared.
            Thread.sleep(milisecond);
        } catch (InterruptedException e) {
        }
    }

    public static boolean Equals(Object a, Object b) {
        // Two nulls are equal; one null against a non-null value is not.
        if (a == null || b == null) {
            return a == null && b == null;
        }
        return a.equals(b);
    }

    /**
     * copies into Target, or into a larger new array when Target is too small
     */
    public static byte[] Copy(byte[] Source, int SourceIndex, byte[] Target, int TargetIndex, int Length) {
        // When the target is too small, a new array of Target.length + Source.length is made and
        // returned, so callers must use the return value. Target 4, Source 6, index 2, length 5
        // gives a 10-byte array filled at 2 to 6.
        if (TargetIndex + Length > Target.length) {
            byte[] NewTarget = new byte[Target.length + Source.length];
            System.arraycopy(Target, 0, NewTarget, 0, Target.length);
            System.arraycopy(Source, SourceIndex, NewTarget, TargetIndex, Length);

            return NewTarget;
        } else {
            System.arraycopy(Source, SourceIndex, Target, TargetIndex, Length);
            return Target;
        }
    }

    /**
     * Seek
     */
    public static int IndexOf(byte[] bytes, int ch, int offset, int len) {
        // len is an end index, not a count: offset 2, len 5 scans indexes 2 to 4; ch is compared
        // with signed bytes, so bytes from 0x80 up need a negative ch.
        for (int i = offset; i < len; ++i) {
            if (bytes[i] == ch) {
                return i;
            }
        }
        return -1;
    }

    public static void Clear(byte[] bytes, int offset, int len) {
        // len is again an end index.
        for (int i = offset; i < len; ++i) {
            bytes[i] = (byte) 0;
        }
    }

    // EUC-KR bytes of strdata; 0x17 followed by two hex digits becomes that byte
    public static byte[] ToByte(String strdata) {
        try {
            // The first pass counts the output size: each 0x17 marker plus its two hex digits
            // shrinks to one byte, so "A" + 0x17 + "1B" gives {0x41, 0x1B}; a marker without two
            // following characters throws and yields null.
            byte[] chrs = strdata.getBytes("euc-kr");
            int length = chrs.length;
            for (int i = 0; i < chrs.length; ++i) {
                if (chrs[i] == 23) {
                    length -= 2;
                }
            }
            byte[] result = new byte[length];
            int idx = 0;
            for (int i = 0; i < chrs.length; ++i) {
                if (chrs[i] == 23) {
                    result[idx++] = (byte) ((Character.digit(chrs[i + 1], 16) << 4) + Character.digit(chrs[i + 2], 16));
                    i += 2;
                } else {
                    result[idx++] = chrs[i];
                }
            }
            return result;
        } catch (Exception e) {
        }
        return null;
    }

    private static final char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a','b','c','d','e','f' };
    public static String encodeHex(byte[] data, int offset, int length) {
        // Two lower-case hex digits per byte: {0x0A, 0xFF} gives "0aff".
        char[] out = new char[length << 1];
        int i = offset;
        for (int j = 0; i < offset + length; i++) {
            out[(j++)] = digits[((data[i] & 0xF0) >>> 4)];
            out[(j++)] = digits[(data[i] & 0xF)];
        }
        return new String(out);
    }

    public static byte[] decodeHex(String data) throws Exception {
        int l = data.length();
        // Odd lengths throw before decoding; "0aff" decodes to {0x0A, (byte) 0xFF}.
        if ((l & 0x1) != 0) {
            throw new Exception("odd number of characters.");
        }
        byte[] out = new byte[l >> 1];
        int i = 0;
        for (int j = 0; j < l; i++) {
            int f = Character.digit(data.charAt(j), 16) << 4;
            j++;

            f |= Character.digit(data.charAt(j), 16);
            j++;
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    /**
     * GetAddress
     */
    public static XDictionary GetAddress() {
        // The one-element array lets the prompt callback hand the chosen row back; it stays null
        // unless the selection branch completes.
        final XDictionary[] address = {null};
        FrmListPrompt.Show("\uc6b0\ud3b8\ubc88\ud638 \uc870\ud68c", new FrmListPrompt.EnterProc() {
            @Override
            public boolean Run(String cmd, FrmListPrompt frm) {
                // Enter while a row is selected and the detail-address field has focus is treated
                // as a selection.
                if (cmd.equals("enter") && frm.lv.SelectedIndex >= 0 && (frm.ActiveControl != null && frm.ActiveControl.getAlias().equals("dtl_addr"))) {
                    cmd = "selected";
                }
                switch (cmd) {
                    case "sd_changed":
                        // Changing the first region field reloads the second field's code list
                        // from the chosen value and selects that list's first key.
                        frm.grp.Families.c("skk").setCD("skk" + frm.grp.Get("sd"));
                        frm.grp.Set("skk", Mst.CD.Row(frm.grp.Families.c("skk").getCD()).KeyByIndex(0));
                        break;
                    case "\uc870\ud68c":
                    case "enter":
                        // Searches need at least two characters in the address field.
                        if (frm.grp.Get("addr").length() < 2) {
                            frm.setStatusText("\uc8fc\uc18c \uac80\uc0c9\uc5b4\ub97c 2\uae00\uc790 \uc774\uc0c1 \uc785\ub825\ud574\uc8fc\uc138\uc694.");
                            break;
                        }
                        // The search fields are cleared first so terms from a previous search do
                        // not carry over.
                        frm.grp.Set("txt1", "");
                        frm.grp.Set("txt2", "");
                        frm.grp.Set("txt3", "");
                        frm.grp.Set("txt4", "");
                        frm.grp.Set("txt5", "");
                        frm.grp.Set("num1", "");
                        frm.grp.Set("num2", "");

                        // words go to txt1.., numbers to num1..
                        String addrs[] = frm.grp.Get("addr").split("[ -]", -1);
                        int idx = 0;
                        int ndx = 0;
                        // Words go to txt1, txt2, ... and digit groups to num1, num2, ...; an
                        // empty piece from two separators in a row counts as digits because
                        // IsDigit accepts "".
                        for (String addr : addrs) {
                            if (!Cmf.IsDigit(addr)) {
                                frm.grp.Set("txt" + (++idx), addr);
                            } else {
                                frm.grp.Set("num" + (++ndx), addr);
                            }
                        }

                        frm.Query();
                        // A result over 100 rows is still shown, with a status hint to narrow the
                        // search.
                        if (frm.lv.Data.Count() > 100) {
                            frm.setStatusText("\uc8fc\uc18c\uc870\ud68c\uacb0\uacfc\uac00 100\uac74 \uc774\uc0c1\uc785\ub2c8\ub2e4. \uac80\uc0c9\uc5b4\uc5d0 \uc74d\uba74\ub3d9+\uc9c0\ubc88, \ub3c4\ub85c\uba85+\uac74\ubb3c\ubc88\ud638, \uac74\ubb3c\uba85\uc744 \uc785\ub825\ud574\uc8fc\uc138\uc694.");
                        }
                        break;
                    case "selected":
                        String dtl_addr = frm.grp.Get("dtl_addr");
                        // A detail address is required; the prompt keeps focus on that field and
                        // stays open by returning false.
                        if (dtl_addr.length() == 0) {
                            frm.setStatusText("\uc0c1\uc138\uc8fc\uc18c\ub97c \uc785\ub825\ud574\uc8fc\uc138\uc694.");
                            frm.grp.Focus("dtl_addr");
                            return false;
                        }
                        // The selected row is extended with the detail address and two composed
                        // address lines built from its fields.
                        address[0] = frm.lv.getSelectedData();
                        address[0].Add("dtl_addr", dtl_addr);
                        address[0].Add("addr1_nm", address[0].Get("sd_nm") + " " + address[0].Get("bld_nm") + " " + address[0].Get("emd_lteq_nm"));
                        address[0].Add("addr2_nm", address[0].Get("hsno") + "\ubc88\uc9c0 " + address[0].Get("bld_nm") + " " + dtl_addr + " (" + address[0].Get("st_d_lteq_nm") + ")");
                        return true;
                }
                return false;
            }
        }, false, "$\uacf5\ud1b5\uc5c5\ubb34/\uc6b0\ud3b8\ubc88\ud638\uc870\ud68c.jsn", null);

        return address[0];
    }


    /// Android key code to Windows virtual key code
    public static int ToAscii(int keyCode) {
        // Relies on the key code constants being contiguous for digits, letters and F1 to F12; F1
        // maps to 0x70.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return keyCode - KeyEvent.KEYCODE_0 + '0';
        } else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            return keyCode - KeyEvent.KEYCODE_A + 'A';
        } else if (keyCode >= KeyEvent.KEYCODE_F1 && keyCode <= KeyEvent.KEYCODE_F12) {
            return keyCode - KeyEvent.KEYCODE_F1 + 0x70;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return 38;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return 40;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return 37;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return 39;
            case KeyEvent.KEYCODE_COMMA:
                return 188;
            case KeyEvent.KEYCODE_PERIOD:
                return 190;
            case KeyEvent.KEYCODE_SPACE:
                return 32;
            case KeyEvent.KEYCODE_ENTER:
                return 13;
            case KeyEvent.KEYCODE_DEL:
                return 8;
            case KeyEvent.KEYCODE_GRAVE:
                return 192;
            case KeyEvent.KEYCODE_MINUS:
                return 189;
            case KeyEvent.KEYCODE_EQUALS:
                return 187;
            case KeyEvent.KEYCODE_LEFT_BRACKET:
                return 219;
            case KeyEvent.KEYCODE_RIGHT_BRACKET:
                return 221;
            case KeyEvent.KEYCODE_BACKSLASH:
                return 220;
            case KeyEvent.KEYCODE_SEMICOLON:
                return 186;
            case KeyEvent.KEYCODE_APOSTROPHE:
                return 222;
            case KeyEvent.KEYCODE_SLASH:
                return 191;
            case KeyEvent.KEYCODE_PAGE_UP:
                return 33;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                return 34;
            case KeyEvent.KEYCODE_ESCAPE:
                return 27;
            case KeyEvent.KEYCODE_FORWARD_DEL:
                return 46;
            case KeyEvent.KEYCODE_MOVE_HOME:
                return 36;
            case KeyEvent.KEYCODE_MOVE_END:
                return 35;
            case KeyEvent.KEYCODE_INSERT:
                return 45;
        }
        // Keys not listed are returned unchanged.
        return keyCode;
    }

    /// Windows virtual key code to Android key code
    public static int ToAndroidKeys(int keyCode) {
        // The reverse mapping of ToAscii; 0x70 to 0x7b cover F1 to F12.
        if (keyCode >= '0' && keyCode <= '9') {
            return keyCode - '0' + KeyEvent.KEYCODE_0;
        } else if (keyCode >= 'A' && keyCode <= 'Z') {
            return keyCode - 'A' + KeyEvent.KEYCODE_A;
        } else if (keyCode >= 0x70 && keyCode <= 0x7b) {
            return keyCode - 0x70 + KeyEvent.KEYCODE_F1;
        }
        switch (keyCode) {
            case 8:
                return KeyEvent.KEYCODE_DEL;
            case 13:
                return KeyEvent.KEYCODE_ENTER;
            case 27:
                return KeyEvent.KEYCODE_ESCAPE;
            case 32:
                return KeyEvent.KEYCODE_SPACE;
            case 33:
                return KeyEvent.KEYCODE_PAGE_UP;
            case 34:
                return KeyEvent.KEYCODE_PAGE_DOWN;
            case 35:
                return KeyEvent.KEYCODE_MOVE_END;
            case 36:
                return KeyEvent.KEYCODE_MOVE_HOME;
            case 37:
                return KeyEvent.KEYCODE_DPAD_LEFT;
            case 38:
                return KeyEvent.KEYCODE_DPAD_UP;
            case 39:
                return KeyEvent.KEYCODE_DPAD_RIGHT;
            case 40:
                return KeyEvent.KEYCODE_DPAD_DOWN;
            case 45:
                return KeyEvent.KEYCODE_INSERT;
            case 46:
                return KeyEvent.KEYCODE_FORWARD_DEL;
            case 0xba: /*SemiColon*/
                return KeyEvent.KEYCODE_SEMICOLON;
            case 0xbb: /*Equal*/
                return KeyEvent.KEYCODE_EQUALS;
            case 0xbc: /*comma*/
                return KeyEvent.KEYCODE_COMMA;
            case 0xbd: /*Minus*/
                return KeyEvent.KEYCODE_MINUS;
            case 0xbe: /*Period*/
                return KeyEvent.KEYCODE_PERIOD;
            case 0xbf: /*Slash*/
                return KeyEvent.KEYCODE_SLASH;
            case 0xc0: /*Grave*/
                return KeyEvent.KEYCODE_GRAVE;
            case 0xdb: /*LeftBracket*/
                return KeyEvent.KEYCODE_LEFT_BRACKET;
            case 0xdc: /*BackSlash*/
                return KeyEvent.KEYCODE_BACKSLASH;
            case 0xdd: /*RightBracket*/
                return KeyEvent.KEYCODE_RIGHT_BRACKET;
            case 0xde: /*Apostrophe*/
                return KeyEvent.KEYCODE_APOSTROPHE;
        }
        // Codes not listed are returned unchanged.
        return keyCode;
    }

    // XEnum nested class by name, without a "NXPos." or "NXPos.XEnum." prefix
    public static Class GetType(String type) {
        try {
            // The prefixes are removed with replaceAll, whose first argument is a regular
            // expression; an unknown name gives null.
            return Class.forName("com.brararen.nxpos.event.XEnum$" + type.replaceAll("NXPos.XEnum.", "").replaceAll("NXPos.", ""));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static ArrayList<UIControl> UIControlList(UIControl... controls) {
        ArrayList<UIControl> list = new ArrayList<UIControl>();
        for (UIControl control : controls) {
            list.add(control);
        }
        return list;
    }

    public static ArrayList<XDictionary> XDictionaryList(XDictionary... dictionarys) {
        ArrayList<XDictionary> list = new ArrayList<XDictionary>();
        for (XDictionary dictionary : dictionarys) {
            list.add(dictionary);
        }
        return list;
    }

    public static String Format(String fmt, Object... objs) {
        // Uses the default locale for number and date formatting.
        return String.format(fmt, objs);
    }

    /**
     * GetFiles
     */
    public static String[] GetFiles(String path) {
        // path must name a readable directory; listFiles returns null otherwise and the length
        // access throws. Order follows listFiles, which guarantees none.
        File[] fs = new File(path).listFiles();
        String[] files = new String[fs.length];
        for (int i = 0; i < files.length; ++i) {
            files[i] = fs[i].getAbsolutePath();
        }
        return files;
    }

    /**
     * GetFileName
     */
    public static String GetFileName(String path) {
        // Splits on '/' only; a trailing '/' gives "".
        String[] paths = path.split("[\\/]", -1);
        return paths[paths.length - 1];
    }

    /* on-screen toast message drawn by MainActivity.Screen */
    public static void Toast() {
        // An empty message turns the on-screen toast off.
        Toast("", 0);
    }

    public static void Toast(String msg) {
        Toast(msg, 0);
    }

    /**
     * Shared with the drawing code of MainActivity.Screen, which reads both on its next redraw.
     */
    public static boolean IsToasting = false;
    public static String ToastMessage = "";

    public static void Toast(String msg, int duration) {
        ToastMessage = msg;
        IsToasting = msg != null && msg.length() > 0;
        // invalidate is only allowed on the UI thread, so other threads request the redraw with
        // postInvalidate.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            MainActivity.Screen.invalidate();
        } else {
            MainActivity.Screen.postInvalidate();
        }
        // A positive duration schedules a clearing call; that call clears whatever message is
        // showing then, not only this one.
        if (duration > 0) {
            EasyTimer.SetTimeout(new EasyTimer.TimerHandler() {
                @Override
                public void Run() {
                    Cmf.Toast();
                }
            }, duration).Start();
        }
    }

    /* true if the default home app is the nxpos launcher */
    public static boolean isMyAppLauncherDefault() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Resolves which activity currently answers the HOME intent by default and compares its
        // package name.
        ResolveInfo resolveInfo = Instance.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.activityInfo.packageName.equals("com.brararen.nxposlauncher");
    }

    public static void resetPreferredLauncherAndOpenChooser(Context context) {
        PackageManager packageManager = context.getPackageManager();

        ComponentName componentName = new ComponentName(context, FakeLauncherActivity.class);
        // The extra HOME component is enabled only for the launch of the HOME intent and reset to
        // its default state right after.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);
        selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(selector);

        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    }

    /**
     * true for codes shorter than 100 characters, not starting with "hQVDUFY",
     * that are non-numeric or start with "8000"
     */
    public static boolean isZeroPay(String code) {
        // Codes of 100 or more characters, or starting with the excluded prefix, are rejected;
        // digit-only codes qualify only with the "8000" prefix, and any other code with a
        // non-digit character qualifies.
        if (code.length() < 100 && code.indexOf("hQVDUFY") != 0) {
            if (!IsDigit(code)) {
                return true;
            }
            return code.indexOf("8000") == 0;
        }
        return false;
    }
}
