package com.brararen.nxpos.uc7a5uce58uad00ub9ac;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.NXRunnable;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.XEnum;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

/**
 * 영수증 프린터. Print, PrintBarcode, PrintImage and PrintCut add lines with their ESC/POS codes to
 * Buffer, Flush sends them. CAT printer models print through the card terminal
 * (Envi.getVan().RequestPrint); the others are network printers at Envi.Device.Printer.IPAddress
 * ("host" or "host:port", port 9100 when none is given). Each receipt also goes to the day's
 * journal.
 */
public class Printer {
    public static StringBuilder Buffer = new StringBuilder();

    private static final char ESC = 0x1b;
    private static final char GS = 0x1d;
    private static final char FS = 0x1c;
    private static final String CRLF = "\r\n";

    /** One line of text: alignment in the line, style and size. */
    public static String Format(XEnum.PrintAlignEnum align, XEnum.PrintStyleEnum style, XEnum.PrintSizeEnum size, String text) {
        return Line(align, style, size, new String[] { text }, null);
    }

    /** One text is added as it is; several make one line of columns, the first twice as wide. */
    public static void Print(String... texts) {
        if (texts.length == 1) {
            Buffer.append(texts[0]);
        } else {
            Buffer.append(Line(null, XEnum.PrintStyleEnum.Normal, XEnum.PrintSizeEnum.Normal, texts, null));
        }
    }

    /** One line of columns: the texts, then optionally one width weight (int) per text. */
    public static void Print(XEnum.PrintAlignEnum align, XEnum.PrintStyleEnum style, XEnum.PrintSizeEnum size, Object[] columns) {
        ArrayList<String> texts = new ArrayList<String>();
        ArrayList<Integer> weights = new ArrayList<Integer>();
        for (Object column : columns) {
            if (column instanceof Number) {
                weights.add(((Number) column).intValue());
            } else {
                texts.add(String.valueOf(column));
            }
        }
        int[] w = null;
        if (weights.size() == texts.size()) {
            w = new int[weights.size()];
            for (int i = 0; i < w.length; i++) w[i] = weights.get(i);
        }
        Buffer.append(Line(align, style, size, texts.toArray(new String[0]), w));
    }

    /**
     * Renders the rows of a print query into Buffer as one receipt: the logo first (Print.Receipt
     * LogoImage, when an image is set), each row one line, then the cut. Every column of a row is
     * a column of its line (the first left, the others right), except these, which set how it
     * prints: align (Left|Center|Right; all columns take it), style (PrintStyleEnum), size
     * (PrintSizeEnum), barcode (a barcode of Print.Receipt BarcodeType). Several result sets
     * print one after another.
     */
    public static void PrintResultSet(ResultSet rs) {
        Buffer.setLength(0);
        if (rs == null || rs.ResultCode != Comm.CommStatusEnum.Success) {
            LogWriter.Error("출력 자료 조회 실패 : " + (rs == null ? "" : rs.ErrorMessage));
            return;
        }
        if (rs.Data.Count() == 0) return;
        if (Envi.Print.Receipt.getLogoImage() == XEnum.UseEnum.True && Envi.Device.Printer.getImage().length() > 0) {
            PrintImage();
        }
        if (rs.Names.Count() > 0 && rs.Names.Get(0) instanceof XDictionary) {
            for (int k = 0; k < rs.Data.Count(); k++) PrintRows(rs.Data.Row(k));
        } else {
            PrintRows(rs.Data);
        }
        PrintCut();
    }

    private static void PrintRows(XDictionary data) {
        for (int y = 0; y < data.Count(); y++) {
            XDictionary row = data.Row(y);
            ArrayList<String> texts = new ArrayList<String>();
            for (int x = 0; x < row.Count(); x++) {
                String key = row.KeyByIndex(x);
                if (!key.equals("align") && !key.equals("style") && !key.equals("size") && !key.equals("barcode")) {
                    texts.add(row.Get(x, ""));
                }
            }
            if (texts.size() > 0) {
                Buffer.append(Line(row.Get("align", "").length() > 0 ? XEnum.PrintAlignEnum.Parse(row.Get("align")) : null,
                        XEnum.PrintStyleEnum.Parse(row.Get("style", "")),
                        XEnum.PrintSizeEnum.Parse(row.Get("size", "")),
                        texts.toArray(new String[0]), null));
            }
            if (row.Get("barcode", "").length() > 0) {
                PrintBarcode(Envi.Print.Receipt.getBarcodeType(), row.Get("barcode"));
            }
        }
    }

    /** A centred barcode with its digits printed below it. */
    public static void PrintBarcode(XEnum.BarcodeEnum type, String data) {
        String code = type == XEnum.BarcodeEnum.CODE128 ? "{B" + data : data;
        Buffer.append(ESC).append('a').append((char) 1)
                .append(GS).append('h').append((char) 80)
                .append(GS).append('w').append((char) 2)
                .append(GS).append('H').append((char) 2)
                .append(GS).append('k').append((char) (type == XEnum.BarcodeEnum.CODE128 ? 73 : 70))
                .append((char) code.length()).append(code)
                .append(ESC).append('a').append((char) 0);
    }

    /** Prints the logo that EmbedImage stored in the printer. */
    public static void PrintImage() {
        Buffer.append(ESC).append('a').append((char) 1)
                .append(FS).append('p').append((char) 1).append((char) 0)
                .append(ESC).append('a').append((char) 0);
    }

    /** Feeds the printed lines past the cutter, plus Print.Receipt CutMargin dots, and cuts. */
    public static void PrintCut() {
        Buffer.append(GS).append('V').append((char) 66).append((char) (int) Envi.Print.Receipt.getCutMargin());
    }

    /** Stores the image file at path in the printer as its logo (NV image 1). */
    public static void EmbedImage(String path) throws Exception {
        if (IsCAT()) throw new Exception("이미지 전송을 지원하지 않는 프린터입니다.");
        Bitmap image = BitmapFactory.decodeFile(path);
        if (image == null) throw new Exception("이미지 파일을 읽을 수 없습니다. " + path);
        if (image.getWidth() > 512) {
            image = Bitmap.createScaledBitmap(image, 512, image.getHeight() * 512 / image.getWidth(), true);
        }
        int x = (image.getWidth() + 7) / 8;
        int y = (image.getHeight() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { FS, 'q', 1, (byte) (x % 256), (byte) (x / 256), (byte) (y % 256), (byte) (y / 256) });
        // Column by column, eight dots a byte from the top; dark pixels print.
        for (int col = 0; col < x * 8; col++) {
            for (int row = 0; row < y * 8; row += 8) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int px = (col < image.getWidth() && row + bit < image.getHeight()) ? image.getPixel(col, row + bit) : Color.WHITE;
                    int luminance = (Color.red(px) * 299 + Color.green(px) * 587 + Color.blue(px) * 114) / 1000;
                    if (Color.alpha(px) > 127 && luminance < 128) b |= 0x80 >> bit;
                }
                out.write(b);
            }
        }
        if (!Send(out.toByteArray())) throw new Exception(Param.LastMessage);
    }

    /** Opens the cash drawer (pin 2). */
    public static void OpenCashDrawer() {
        String kick = "" + ESC + 'p' + (char) 0 + (char) 25 + (char) 120;
        if (IsCAT()) {
            Envi.getVan().RequestPrint(kick);
        } else {
            Send(new byte[] { ESC, 'p', 0, 25, 120 });
        }
    }

    /** Sends Buffer and empties it. */
    public static boolean Flush() {
        String text = Buffer.toString();
        Buffer.setLength(0);
        return Flush(text, false);
    }

    public static boolean Flush(String text) {
        return Flush(text, false);
    }

    /** Writes text into the day's journal and, unless isJrnOnly, prints it. */
    public static boolean Flush(String text, boolean isJrnOnly) {
        if (text == null || text.length() == 0) return false;
        LogWriter.Log("[영수증]\r\n" + ToPlainText(text));
        LogWriter.Flush();
        if (isJrnOnly || Envi.Device.Printer.getUse() != XEnum.UseEnum.True) return true;
        if (IsCAT()) return Envi.getVan().RequestPrint(text);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Initialise, then the line spacing: Print.Receipt LineSpacing dots over the 24-dot font.
            out.write(new byte[] { ESC, '@', ESC, '3', (byte) (24 + (int) Envi.Print.Receipt.getLineSpacing()) });
            out.write(text.getBytes("EUC-KR"));
            return Send(out.toByteArray());
        } catch (Exception ex) {
            LogWriter.Error(ex);
            return false;
        }
    }

    private static boolean IsCAT() {
        switch (Envi.Device.Printer.getModel()) {
            case CMMT:
            case KFTCCAT:
            case FDIKCAT:
            case KSNETCAT:
            case KSNETTRM:
                return true;
            default:
                return false;
        }
    }

    /** Sends one job to the network printer; false, with Param.LastMessage, when it fails. */
    private static boolean Send(final byte[] data) {
        String address = Envi.Device.Printer.getIPAddress().trim();
        if (address.length() == 0) {
            LogWriter.Error("프린터 IP주소를 설정해주세요.");
            return false;
        }
        int colon = address.lastIndexOf(':');
        NXRunnable job = new NXRunnable("host", colon > 0 ? address.substring(0, colon) : address,
                "port", colon > 0 ? address.substring(colon + 1) : "9100") {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    socket.connect(Comm.GetHostAddress(Params.Get("host"), Params.i("port")), (int) Envi.Comm.Timeout.getConnect() * 1000);
                    OutputStream os = socket.getOutputStream();
                    os.write(data);
                    os.flush();
                    Result = true;
                } catch (Exception ex) {
                    LogWriter.Error(ex, "프린터 출력 실패");
                } finally {
                    try {
                        socket.close();
                    } catch (Exception ex) {
                    }
                }
            }
        };
        // Sockets stay off the UI thread.
        Thread thread = new Thread(job);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException ex) {
            return false;
        }
        return job.Result != null;
    }

    private static String Line(XEnum.PrintAlignEnum align, XEnum.PrintStyleEnum style, XEnum.PrintSizeEnum size, String[] texts, int[] weights) {
        int width = (int) Envi.Print.Receipt.getColumnCount();
        if (size == XEnum.PrintSizeEnum.DoubleWidth || size == XEnum.PrintSizeEnum.Double) width /= 2;
        if (weights == null) {
            weights = new int[texts.length];
            for (int i = 0; i < texts.length; i++) weights[i] = (i == 0 && texts.length > 1) ? 2 : 1;
        }
        int total = 0;
        for (int w : weights) total += w;
        StringBuilder line = new StringBuilder();
        int used = 0;
        for (int i = 0; i < texts.length; i++) {
            int w = (i == texts.length - 1) ? width - used : width * weights[i] / Math.max(1, total);
            used += w;
            XEnum.PrintAlignEnum a = align != null ? align : (i == 0 ? XEnum.PrintAlignEnum.Left : XEnum.PrintAlignEnum.Right);
            line.append(Fit(texts[i], w, a));
        }
        StringBuilder sb = new StringBuilder();
        boolean bold = style == XEnum.PrintStyleEnum.Bold || style == XEnum.PrintStyleEnum.BoldUnderline1 || style == XEnum.PrintStyleEnum.BoldUnderline2;
        int underline = (style == XEnum.PrintStyleEnum.NormalUnderline1 || style == XEnum.PrintStyleEnum.BoldUnderline1) ? 1
                : (style == XEnum.PrintStyleEnum.NormalUnderline2 || style == XEnum.PrintStyleEnum.BoldUnderline2) ? 2 : 0;
        int magnify = size == XEnum.PrintSizeEnum.DoubleWidth ? 0x10 : size == XEnum.PrintSizeEnum.DoubleHeight ? 0x01 : size == XEnum.PrintSizeEnum.Double ? 0x11 : 0;
        if (bold) sb.append(ESC).append('E').append((char) 1);
        if (underline > 0) sb.append(ESC).append('-').append((char) underline);
        if (magnify > 0) sb.append(GS).append('!').append((char) magnify);
        sb.append(line.toString().replaceAll(" +$", ""));
        if (magnify > 0) sb.append(GS).append('!').append((char) 0);
        if (underline > 0) sb.append(ESC).append('-').append((char) 0);
        if (bold) sb.append(ESC).append('E').append((char) 0);
        return sb.append(CRLF).toString();
    }

    // The text cut or padded to width print columns; a Korean letter takes two.
    private static String Fit(String text, int width, XEnum.PrintAlignEnum align) {
        StringBuilder sb = new StringBuilder();
        int len = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int w = c < 0x80 ? 1 : 2;
            if (c == '\r' || c == '\n') continue;
            if (len + w > width) break;
            sb.append(c);
            len += w;
        }
        int pad = width - len;
        int left = align == XEnum.PrintAlignEnum.Right ? pad : align == XEnum.PrintAlignEnum.Center ? pad / 2 : 0;
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < left; i++) result.append(' ');
        result.append(sb);
        for (int i = left; i < pad; i++) result.append(' ');
        return result.toString();
    }

    /** The text without its ESC/POS codes; a barcode shows as its digits. */
    static String ToPlainText(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ESC) {
                i += 2;
            } else if (c == FS) {
                i += 3;
            } else if (c == GS && i + 1 < text.length()) {
                char cmd = text.charAt(i + 1);
                if (cmd == 'V') {
                    i += 3;
                } else if (cmd == 'k' && i + 3 < text.length()) {
                    int n = text.charAt(i + 3);
                    String code = text.substring(Math.min(text.length(), i + 4), Math.min(text.length(), i + 4 + n));
                    sb.append(code.startsWith("{B") ? code.substring(2) : code).append(CRLF);
                    i += 3 + n;
                } else {
                    i += 2;
                }
            } else if (c != '\r') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
