/*
 * Static helpers that turn design coordinates into canvas pixels, convert and parse colors and
 * font specs, load bitmaps, and animate views for popups. Each drawing method adds the shared
 * TranslateX/TranslateY offset to a coordinate before multiplying by the given UIScreen's XScale
 * or YScale, so changing the offset shifts every later call. Colors (alias to color) and Fonts
 * (family name to typeface) are shared tables that Load fills and that ParseColor and ParseFont
 * read, so name lookups only succeed after Load has run. The animation methods read popup settings
 * from Envi on every call and hand completion back through an optional AnimatorListenerAdapter.
 */
package com.brararen.nxpos.Control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.R;
import com.brararen.nxpos.event.Jsn;
import com.brararen.nxpos.event.XEnum;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Random;

public class Drawing {

    /**
     * Not read anywhere in this class.
     */
    public static int Top;
    /**
     * Width and Height are the travel distances that effect uses for popup translation, together
     * with the active form's size when scaling is off.
     */
    public static int Width;
    public static int Height;
    /**
     * Offset in design units, added to every x coordinate before scaling; TranslateY does the same
     * for y.
     */
    public static float TranslateX = 0;
    public static float TranslateY = 0;
    /**
     * Alias-to-color table filled by Load from the color dictionary; ParseColor checks it before
     * trying to parse the string as a literal color.
     */
    public static LinkedHashMap<String, Integer> Colors = new LinkedHashMap<>();
    /**
     * Family-name-to-typeface table; Load resets it to a single bundled entry, and ParseFont falls
     * back to DefaultFontFamily for any name not found here.
     */
    public static LinkedHashMap<String, Typeface> Fonts = new LinkedHashMap<>();
    /**
     * These typefaces are resolved when the class is first loaded, so Cmf.Instance must already be
     * set by then.
     */
    public static Typeface DefaultFontFamily = ResourcesCompat.getFont(Cmf.Instance, R.font.malgun);
    public static Typeface DefaultFontFamilyBold = ResourcesCompat.getFont(Cmf.Instance, R.font.malgunbd);
    public static Typeface Free3of9FontFamily = ResourcesCompat.getFont(Cmf.Instance, R.font.free3of9);
    public static int MaskColor = ParseHexColor("#cccccc");
    public static int PriceColor = ParseHexColor("#4444ff");

    // Translucent black overlay, used only when the shadow effect is off
    public static int getBackOverlay() {
        return Envi.Basic.Program.getShadowEffect() == XEnum.UseEnum.True ? 0 : 0x33000000;
    }

    /**
     * Returns the height in design units that text needs when wrapped at design width w. The wrap
     * width and text size are converted to pixels, and the pixel height is divided by YScale to
     * convert it back. For example, w = 100 and XScale = 2 give a 200 px layout; a 60 px result
     * with YScale = 2 returns 30.
     */
    public static int MeasureString(UIScreen Screen, String text, Font font, int w) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(font.Typeface);
        textPaint.setTextSize(font.Size * Screen.FScale);

        return (int) ((new StaticLayout(text, textPaint, (int) (w * Screen.XScale), Layout.Alignment.ALIGN_NORMAL, 1, 0, false)).getHeight()
                / Screen.YScale);
    }

    /**
     * Same measurement as the overload above, but it uses the scales of MainActivity.Screen.
     */
    public static int MeasureString(String text, Font font, int w) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(font.Typeface);
        textPaint.setTextSize(font.Size * MainActivity.Screen.FScale);

        return (int) ((new StaticLayout(text, textPaint, (int) (w * MainActivity.Screen.XScale), Layout.Alignment.ALIGN_NORMAL, 1, 0, false)).getHeight()
                / MainActivity.Screen.YScale);
    }

    /**
     * Takes channels in 0..255 and returns {H in degrees 0..360, S in 0..1, V in 0..1}. For
     * example, R=255, G=128, B=0 gives delta 255, H = 128/255 * 60 ≈ 30.1, S = 1 and V = 1.
     */
    public static double[] RGB2HSV(double R, double G, double B) {
        double H = 0, S;
        double cmin = Math.min(Math.min(R, G), B), cmax = Math.max(Math.max(R, G), B), delta;
        double V = cmax / 255;
        S = (cmax - cmin) / cmax;
        if (S == 0) {
            H = 0;
        } else {
            delta = cmax - cmin;
            // These three tests are separate ifs, not else-ifs. When two channels share the
            // maximum, the later test wins; for example, G == B == max uses the blue formula.
            if (R == cmax)
                H = (G - B) / delta;
            if (G == cmax)
                H = 2 + (B - R) / delta;
            if (B == cmax)
                H = 4 + (R - G) / delta;
            H *= 60;
            if (H < 0)
                H += 360;
        }
        return new double[]{H, S, V};
    }

    /**
     * Inverse of RGB2HSV: H in degrees, S and V in 0..1, result channels 0..255 truncated. For
     * example, H=30, S=1, V=1 gives i=0, f=0.5, so R=1, G=T=0.5, B=P=0, which becomes {255, 127,
     * 0}.
     */
    public static int[] HSV2RGB(double H, double S, double V) {
        double R = 0, G = 0, B = 0;
        double P, Q, T;
        if (S == 0) {
            R = G = B = V;
        } else {
            // Wrapping 360 to 0 keeps the sector index i in 0..5 so that one of the switch cases
            // matches.
            if (H == 360)
                H = 0;
            H /= 60;
            int i = (int) Math.floor(H);
            double f = H - i;
            P = V * (1 - S);
            Q = V * (1 - S * f);
            T = V * (1 - S * (1 - f));
            switch (i) {
                case 0:
                    R = V;
                    G = T;
                    B = P;
                    break;
                case 1:
                    R = Q;
                    G = V;
                    B = P;
                    break;
                case 2:
                    R = P;
                    G = V;
                    B = T;
                    break;
                case 3:
                    R = P;
                    G = Q;
                    B = V;
                    break;
                case 4:
                    R = T;
                    G = P;
                    B = V;
                    break;
                case 5:
                    R = V;
                    G = P;
                    B = Q;
                    break;
            }
        }
        int XR = (int) (R * 255);
        int XG = (int) (G * 255);
        int XB = (int) (B * 255);
        return new int[]{XR, XG, XB};
    }

    /**
     * Returns H, S and L all on a 0..255 scale, not in degrees, as HSL and HSL2RGB expect. For
     * example, pure red (255,0,0) gives L = round(127.5) = 128; since L is not below 128, S =
     * round(255*255/255) = 255 and H = 0, so the result is {0, 255, 128}.
     */
    public static double[] RGB2HSL(double R, double G, double B) {
        double min = Math.min(R, Math.min(G, B));
        double max = Math.max(R, Math.max(G, B));
        double L = Math.round((max + min) / 2);
        double H, S;

        // Gray inputs have no hue. They get S = 0 and an arbitrary H of 160, and HSL2RGB ignores
        // that H when S is 0.
        if (max == min) {
            H = 160;
            S = 0;
        } else {
            if (L < 128) {
                S = Math.round(255 * (max - min) / (max + min));
            } else {
                S = Math.round(255 * (max - min) / (510 - max - min));
            }
            if (R == max) {
                H = (G - B) / (max - min);
            } else if (G == max) {
                H = 2 + (B - R) / (max - min);
            } else {
                H = 4 + (R - G) / (max - min);
            }
            H *= 60;
            if (H < 0)
                H += 360;
            H = Math.round(255 * H / 360);
        }
        return new double[]{H, S, L};
    }

    /**
     * Computes one channel of HSL2RGB from the hue in degrees, wrapping it once into 0..360. rm1
     * and rm2 are the low and high channel levels. The channel ramps up below 60, stays at rm2
     * below 180, ramps down below 240, and otherwise stays at rm1. For example, rm1=0, rm2=1,
     * rh=30 gives 0.5, which becomes 128.
     */
    public static int ToRGB1(double rm1, double rm2, double rh) {
        if (rh > 360) {
            rh -= 360;
        } else if (rh < 0) {
            rh += 360;
        }

        if (rh < 60) {
            rm1 = rm1 + (rm2 - rm1) * rh / 60;
        } else if (rh < 180) {
            rm1 = rm2;
        } else if (rh < 240) {
            rm1 = rm1 + (rm2 - rm1) * (240 - rh) / 60;
        }

        return (int) Math.round(rm1 * 255);
    }

    /**
     * Packs the channels into an ARGB int. For a = 255, the product 255*16777216 wraps to
     * 0xFF000000, which is the intended bit pattern. Channels are not masked, so a value above 255
     * carries into the next byte.
     */
    public static int FromArgb(int a, int r, int g, int b) {
        a *= 16777216;
        r *= 65536;
        g *= 256;
        b *= 1;
        return a + r + g + b;
    }

    /**
     * Takes h, s and l on the 0..255 scale from RGB2HSL and returns an opaque ARGB color. With s =
     * 0, l is used directly as a gray level. For example, h=0, s=255, l=128 gives rm2 = 1 and rm1
     * ≈ 0.004, so the result is (255, 1, 1), which is nearly pure red.
     */
    public static int HSL2RGB(double h, double s, double l) {
        double rm1, rm2;
        if (s == 0) {
            return FromArgb(255, (int) l, (int) l, (int) l);
        }

        h = 360 * h / 255;
        s = s / 255;
        l = l / 255;

        if (l <= 0.5) {
            rm2 = l + l * s;
        } else {
            rm2 = l + s - l * s;
        }

        rm1 = 2 * l - rm2;
        // Red samples the hue 120 degrees ahead and blue 120 degrees behind; ToRGB1 wraps both
        // back into 0..360.
        return FromArgb(255, ToRGB1(rm1, rm2, h + 120), ToRGB1(rm1, rm2, h), ToRGB1(rm1, rm2, h - 120));
    }

    /**
     * Extracts one 0..255 channel. Dividing by 0x10000 after masking acts as a shift, and alpha is
     * ignored, as it is in getG and getB.
     */
    public static int getR(int c) {
        return (c & 0x00FF0000) / 0x00010000;
    }

    public static int getG(int c) {
        return (c & 0x0000FF00) / 0x00000100;
    }

    public static int getB(int c) {
        return (c & 0x000000FF);
    }

    /**
     * Shifts a color by h, s and l on the 0..255 HSL scale and returns it opaque. Hue wraps only
     * once, so a shift between -256 and 256 is expected. Saturation is clamped to 60..255 and
     * lightness to 30..225, so the result never becomes fully gray, black or white.
     */
    public static int HSL(int c, double h, double s, double l) {
        double[] HSL = RGB2HSL(getR(c), getG(c), getB(c));
        double H = HSL[0], S = HSL[1], L = HSL[2];
        H += h;
        if (H > 255)
            H -= 256;
        if (H < 0)
            H += 256;
        S += s;
        if (S > 255)
            S = 255;
        if (S < 60)
            S = 60;
        L += l;
        if (L > 225)
            L = 225;
        if (L < 30)
            L = 30;
        return HSL2RGB(H, S, L);
    }

    /**
     * Same as HSL, but it clamps saturation to 0..255 and lightness to 0..200, so full
     * desaturation and black are reachable.
     */
    public static int HSL2(int c, double h, double s, double l) {
        double[] HSL = RGB2HSL(getR(c), getG(c), getB(c));
        double H = HSL[0], S = HSL[1], L = HSL[2];
        H += h;
        if (H > 255)
            H -= 256;
        if (H < 0)
            H += 256;
        S += s;
        if (S > 255)
            S = 255;
        if (S < 0)
            S = 0;
        L += l;
        if (L > 200)
            L = 200;
        if (L < 0)
            L = 0;
        return HSL2RGB(H, S, L);
    }

    /**
     * Rotates the hue by h degrees in HSV space and returns the color opaque. A zero shift or a
     * color of 0 returns the input unchanged. Only results above 360 wrap.
     */
    public static int Hue(int color, int h) {
        if (h == 0 || color == 0)
            return color;

        double[] HSL = RGB2HSV(getR(color), getG(color), getB(color));
        double H = HSL[0], S = HSL[1], V = HSL[2];

        H += h;
        if (H > 360)
            H -= 360;

        int[] RGB = HSV2RGB(H, S, V);
        return FromArgb(255, RGB[0], RGB[1], RGB[2]);
    }

    /**
     * Returns 0 for an empty string, for "Transparent" and for anything Color.parseColor rejects.
     * cr must not be null because its length is read first.
     */
    public static int ParseHexColor(String cr) {
        if (cr.length() == 0 || cr.equals("Transparent")) {
            return 0;
        }

        try {
            return Color.parseColor(cr);
        } catch (Exception ee) {
            return 0;
        }
    }

    /**
     * Looks up a Colors alias only; unknown names return def without trying to parse them as a
     * literal color.
     */
    public static int ParseColor(String cr, int def) {
        if (Colors.containsKey(cr)) {
            return Colors.get(cr);
        } else {
            return def;
        }
    }

    /**
     * Tries, in order: null or empty input returns -9, which is distinct from the 0 used for
     * transparent and failed input; then a Colors alias; then "Transparent"; then
     * Color.parseColor; and finally raw hex.
     */
    public static int ParseColor(String cr) {

        if (cr == null || cr.length() == 0)
            return -9;
        else if (Colors.containsKey(cr)) {
            return Colors.get(cr);
        } else if (cr.length() == 0 || cr.equals("Transparent")) {
            return 0;
        }

        try {
            return Color.parseColor(cr);
        } catch (Exception ee) {
            try {
                cr = cr.replaceAll("#", "");
                // Hex without a usable prefix is read here, and six digits get an opaque FF alpha.
                // For example, "FF0000" fails parseColor, becomes "FFFF0000", and is returned as
                // 0xFFFF0000.
                long lcr = Long.parseLong(cr.length() == 6 ? "FF" + cr : cr, 16);
                return (int) lcr;
            } catch (Exception ee2) {
                return 0;
            }
        }
    }

    /**
     * Formats the RGB part as "#RRGGBB" and drops alpha. After masking, the eight-digit hex string
     * always starts with "00", which substring(2) removes. For example, 0xFF336699 gives
     * "#336699".
     */
    public static String ToHtml(int cr) {
        cr = cr & 0x00FFFFFF;
        String backgroundColor = String.format("%08X", (0xFFFFFFFF & cr));
        return "#" + backgroundColor.substring(2);
    }

    /**
     * Parses a font spec such as "Arial,12,Bold". The family is the spec with "bold" and "normal"
     * (any case), digits and commas removed, so spaces stay and must match a Fonts key exactly.
     * Every digit in the spec is joined into the size, so "10.5" reads as 105. A size of 0 uses
     * deff, and style 1 means "bold" appears anywhere.
     */
    public static Font ParseFont(String font, int deff) {
        String family = font.replaceAll("(?i)(bold)", "").replaceAll("(?i)(normal)", "").replaceAll("[0-9,]", "");
        int size = Cmf.ToInt(font.replaceAll("[^0-9]", ""));
        size = size == 0 ? deff : size;
        return new Font(Fonts.containsKey(family) ? Fonts.get(family) : DefaultFontFamily,
                size, font.toLowerCase().indexOf("bold") >= 0 ? 1 : 0);
    }

    /**
     * Same parsing as above, except the default size is taken from the digits in the deff spec.
     */
    public static Font ParseFont(String font, String deff) {
        String family = font.replaceAll("(?i)(bold)", "").replaceAll("(?i)(normal)", "").replaceAll("[0-9,]", "");
        int size = Cmf.ToInt(font.replaceAll("[^0-9]", ""));
        size = size == 0 ? Cmf.ToInt(deff.replaceAll("[^0-9]", "")) : size;
        return new Font(Fonts.containsKey(family) ? Fonts.get(family) : DefaultFontFamily,
                size, font.toLowerCase().indexOf("bold") >= 0 ? 1 : 0);
    }

    /**
     * Returns only the typeface, using the same family extraction and DefaultFontFamily fallback
     * as the other ParseFont overloads.
     */
    public static Typeface ParseFont(String font) {
        String family = font.replaceAll("(?i)(bold)", "").replaceAll("(?i)(normal)", "").replaceAll("[0-9,]", "");

        if (Fonts.containsKey(family))
            return Fonts.get(family);
        else
            return Drawing.DefaultFontFamily;
    }

    /**
     * Joins every digit in the spec into one number; a spec without digits, or one whose digits
     * read as 0, returns def.
     */
    public static int ParseFontSize(String font, int def) {
        int size = Cmf.ToInt(font.replaceAll("[^0-9]", ""));

        if (size == 0)
            return def;
        else
            return size;
    }

    /**
     * Resets Fonts to one bundled entry, then rebuilds Colors from the color dictionary. Typefaces
     * registered earlier are dropped on each call.
     */
    public static void Load() {
        Fonts.clear();

        Fonts.put("돋움체", ResourcesCompat.getFont(Cmf.Instance, R.font.dotumche));
        XDictionary c = Jsn.Dictionary("$색상.jsn");
        // An empty dictionary returns before Colors is cleared, so earlier colors stay in use.
        if (c.Count() == 0)
            return;

        Drawing.Colors.clear();

        // Later rows with the same alias overwrite earlier ones, and unparsable colors are stored
        // as 0.
        for (int i = 0; i < c.Count(); i++) {
            XDictionary x = c.Row(i);
            Drawing.Colors.put(x.Get("alias"), Drawing.ParseHexColor(x.Get("color")));
        }
    }

    /**
     * Maps a resource-style name to a drawable. The "Resources/" prefix is removed and the text
     * before the first dot is used as the drawable name; for example, "Resources/logo.png" looks
     * up the drawable "logo".
     */
    public static Bitmap GetImage(String ImageName) {
        ImageName = ImageName.replaceAll("Resources/", "");
        String[] ext = ImageName.split("[.]", -1);
        return BitmapFactory.decodeResource(Cmf.Instance.getResources(),
                Cmf.Instance.getResources().getIdentifier(ext[0], "drawable", Cmf.Instance.getPackageName()));
    }

    /**
     * Returns null when Cmf.Exists reports that the file is missing.
     */
    public static Bitmap GetImageByPath(String path) {
        Bitmap image = null;
        if (Cmf.Exists(path)) {
            image = BitmapFactory.decodeFile(path);
        }
        return image;
    }

    /**
     * One fill Paint shared by every caller of getPaint(); a color or shader set by one caller is
     * still there for the next.
     */
    private static Paint _paint = null;

    public static Paint getPaint() {
        if (_paint == null) {
            _paint = new Paint();
            _paint.setStyle(Paint.Style.FILL);
        }

        return _paint;
    }

    /**
     * One fill Paint per Canvas, created on first request. Shader and color state left by one
     * drawing call carries over to later calls on the same canvas.
     */
    private static Hashtable<Canvas, Paint> _paints = new Hashtable<>();

    public static Paint getPaint(Canvas c) {
        if (!_paints.containsKey(c)) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            _paints.put(c, paint);
        }
        return _paints.get(c);
    }

    private static TextPaint _textPaint = null;

    /**
     * Shared anti-aliased fill TextPaint, created lazily; like _paint, its settings persist
     * between callers.
     */
    public static TextPaint getTextPaint() {
        if (_textPaint == null) {
            _textPaint = new TextPaint();
            _textPaint.setAntiAlias(true);
            _textPaint.setStyle(Paint.Style.FILL);
        }

        return _textPaint;
    }

    /**
     * Draws with anti-aliasing forced on, then restores the paint's earlier setting so shared
     * paints are left as they were found. As with Canvas.drawText, y is the text baseline.
     */
    public static void fillText(UIScreen Screen, Canvas c, String text, float x, float y, Paint paint) {
        boolean isAntiAlias = paint.isAntiAlias();

        if (!isAntiAlias)
            paint.setAntiAlias(true);

        c.drawText(text, (TranslateX + x) * Screen.XScale, (TranslateY + y) * Screen.YScale, paint);

        if (!isAntiAlias)
            paint.setAntiAlias(false);
    }

    public static void drawLine(UIScreen Screen, Canvas c, float X0, float Y0, float X1, float Y1, Paint paint) {
        c.drawLine((TranslateX + X0) * Screen.XScale, (TranslateY + Y0) * Screen.YScale,
                (TranslateX + X1) * Screen.XScale, (TranslateY + Y1) * Screen.YScale, paint);
    }

    /**
     * Draws a dashed line after converting the endpoints to pixels, so the 10 px dashes and 10 px
     * gaps are not scaled. Equal x values give a vertical line; anything else is drawn
     * horizontally from X0 to X1. Dashes are drawn only while the start is below the end, so
     * reversed endpoints draw nothing. For example, a vertical line from 0 to 35 px draws dashes
     * at 0-10 and 20-30.
     */
    public static void drawDotLine(UIScreen Screen, Canvas c, float X0, float Y0, float X1, float Y1, Paint p) {
        float INTERVAL_X = 10;
        float LENGTH_Y = 10;
        X0 = (X0 + TranslateX) * Screen.XScale;
        Y0 = (Y0 + TranslateY) * Screen.YScale;
        X1 = (X1 + TranslateX) * Screen.XScale;
        Y1 = (Y1 + TranslateY) * Screen.YScale;
        if (X0 == X1) {
            while (Y0 < Y1) {
                c.drawLine(X0, Y0, X1, Math.min(Y0 += LENGTH_Y, Y1), p);
                Y0 += INTERVAL_X;
            }
        } else {
            while (X0 < X1) {
                c.drawLine(X0, Y0, Math.min(X0 += LENGTH_Y, X1), Y1, p);
                X0 += INTERVAL_X;
            }
        }
    }

    /**
     * Draws a soft shadow around a rectangle: four corner squares with radial gradients and four
     * edge strips with linear gradients, each s = 10 units thick. Every gradient goes from alpha
     * 80 at the rectangle's border to fully transparent outward. The shared per-canvas paint is
     * used, and because the last fillRect call clears its shader, no shader is left on it.
     */
    public static void fillShadow(UIScreen Screen, Canvas c, float X, float Y, float width, float height, float th) {
        int CORNER_RADIUS = 10;
        int s = CORNER_RADIUS;
        width--;
        height--;
        float X2 = X + width;
        float Y2 = Y + height;
        int alphaStart = Color.argb(0, 0, 0, 0);
        int alphaEnd = Color.argb(80, 0, 0, 0);
        Paint p = getPaint(c);

        // The top-right corner covers the square right of X2 and above Y. Its gradient box spans
        // 2s around (X2, Y), so the gradient is centered on the corner with radius s.
        fillCircle(Screen, c, X2, Y - s, s, s, X2 - s, Y - s, s * 2, s * 2, alphaStart, alphaEnd, p);
        fillCircle(Screen, c, X - s, Y - s, s, s, X - s, Y - s, s * 2, s * 2, alphaStart, alphaEnd, p);
        fillCircle(Screen, c, X - s, Y2, s, s, X - s, Y2 - s, s * 2, s * 2, alphaStart, alphaEnd, p);
        fillCircle(Screen, c, X2, Y2, s, s, X2 - s, Y2 - s, s * 2, s * 2, alphaStart, alphaEnd, p);
        // The top strip runs from transparent at Y - s to alpha 80 at Y; the other three strips
        // mirror this outward from their own edge.
        fillRect(Screen, c, X, Y - s, width, s, p, 0, Y - s, 0, Y, alphaStart, alphaEnd);
        fillRect(Screen, c, X2, Y, s, height, p, X2 + s, 0, X2, 0, alphaStart, alphaEnd);
        fillRect(Screen, c, X - s, Y, s, height, p, X - s, 0, X, 0, alphaStart, alphaEnd);
        fillRect(Screen, c, X, Y2, width, s, p, 0, Y2 + s, 0, Y2, alphaStart, alphaEnd);
    }

    /**
     * Converts both the drawn box and the gradient box to pixels, then delegates to the
     * pixel-space overload.
     */
    public static void fillCircle(UIScreen Screen, Canvas c,
                                  float x, float y, float width, float height,
                                  float x2, float y2, float width2, float height2,
                                  int startColor, int stopColor, Paint p) {
        x = (x + TranslateX) * Screen.XScale;
        y = (y + TranslateY) * Screen.YScale;

        width = width * Screen.XScale;
        height = height * Screen.YScale;

        x2 = (x2 + TranslateX) * Screen.XScale;
        y2 = (y2 + TranslateY) * Screen.YScale;

        width2 = width2 * Screen.XScale;
        height2 = height2 * Screen.YScale;

        fillCircle(c, x, y, width, height, x2, y2, width2, height2, startColor, stopColor, p);
    }

    /**
     * Fills the box (x, y, width, height) with a radial gradient centered in the second box, with
     * a radius of half its width. stopColor is at the center and startColor at the radius, and
     * CLAMP keeps startColor beyond the radius. The shader stays set on p after the call.
     */
    public static void fillCircle(Canvas c,
                                  float x, float y, float width, float height,
                                  float x2, float y2, float width2, float height2,
                                  int startColor, int stopColor, Paint p) {

        float cx = x2 + width2 / 2, cy = y2 + height2 / 2;

        Shader shader = new RadialGradient(
                cx,
                cy,
                width2 / 2,
                stopColor,
                startColor,
                Shader.TileMode.CLAMP);
        p.setShader(shader);
        c.drawRect(x, y, x + width, y + height, p);
    }

    /**
     * The radius is scaled by XScale only, so the shape stays a circle when XScale and YScale
     * differ.
     */
    public static void fillCircle(UIScreen Screen, Canvas c, float cx, float cy, float r, Paint p) {
        cx = (cx + TranslateX) * Screen.XScale;
        cy = (cy + TranslateY) * Screen.YScale;

        r = r * Screen.XScale;
        c.drawCircle(cx, cy, r, p);
    }

    public static void fillRect(UIScreen Screen, Canvas c, float x, float y, float width, float height, Paint p) {
        c.drawRect((x + TranslateX) * Screen.XScale, (y + TranslateY) * Screen.YScale,
                (x + TranslateX + width) * Screen.XScale, (y + TranslateY + height) * Screen.YScale, p);
    }

    /**
     * Draws a rectangle filled with a linear gradient from (x2, y2) to (x3, y3) in design units.
     * The shader is removed afterward so p can be reused for plain fills.
     */
    public static void fillRect(UIScreen Screen, Canvas c, float x, float y, float width, float height, Paint p,
                                float x2, float y2, float x3, float y3, int startColor, int stopColor) {
        x2 = (x2 + TranslateX) * Screen.XScale;
        y2 = (y2 + TranslateY) * Screen.YScale;
        x3 = (x3 + TranslateX) * Screen.XScale;
        y3 = (y3 + TranslateY) * Screen.YScale;

        Shader shader = new LinearGradient(
                x2,
                y2,
                x3,
                y3,
                startColor,
                stopColor,
                Shader.TileMode.CLAMP);
        p.setShader(shader);

        // width and height are reused here to hold the right and bottom pixel edges for drawRect.
        width = (x + TranslateX + width) * Screen.XScale;
        height = (y + TranslateY + height) * Screen.YScale;
        x = (x + TranslateX) * Screen.XScale;
        y = (y + TranslateY) * Screen.YScale;
        c.drawRect(x, y, width, height, p);
        p.setShader(null);
    }

    /**
     * Needs at least two points and closes the path by drawing back to the first point.
     */
    public static void fillPolygon(UIScreen Screen, Canvas c, Point[] points, Paint pp) {
        if (points.length < 2) return;

        Path polyPath = new Path();
        polyPath.moveTo((points[0].x + TranslateX) * Screen.XScale, (points[0].y + TranslateY) * Screen.YScale);

        int length = points.length;
        for (int i = 1; i < length; i++)
            polyPath.lineTo((points[i].x + TranslateX) * Screen.XScale, (points[i].y + TranslateY) * Screen.YScale);

        polyPath.lineTo((points[0].x + TranslateX) * Screen.XScale, (points[0].y + TranslateY) * Screen.YScale);

        c.drawPath(polyPath, pp);
    }

    /**
     * Same outline as the overload above, but it fills with a new Paint of the given color instead
     * of a caller's paint.
     */
    public static void fillPolygon(UIScreen Screen, Canvas c, int color, Point[] points) {
        if (points.length < 2) return;

        Paint polyPaint = new Paint();
        polyPaint.setColor(color);
        polyPaint.setStyle(Paint.Style.FILL);

        Path polyPath = new Path();
        polyPath.moveTo((points[0].x + TranslateX) * Screen.XScale, (points[0].y + TranslateY) * Screen.YScale);

        int length = points.length;
        for (int i = 0; i < length; i++)
            polyPath.lineTo((points[i].x + TranslateX) * Screen.XScale, (points[i].y + TranslateY) * Screen.YScale);

        polyPath.lineTo((points[0].x + TranslateX) * Screen.XScale, (points[0].y + TranslateY) * Screen.YScale);

        c.drawPath(polyPath, polyPaint);
    }

    /**
     * Applies the shift to the canvas matrix in pixels, with the current TranslateX/TranslateY
     * added.
     */
    public static void translate(UIScreen Screen, Canvas c, float x, float y) {
        c.translate((TranslateX + x) * Screen.XScale, (TranslateY + y) * Screen.YScale);
    }

    public static void clipRect(UIScreen Screen, Canvas c, float x, float y, float width, float height) {
        c.clipRect((TranslateX + x) * Screen.XScale, (TranslateY + y) * Screen.YScale,
                (TranslateX + x + width) * Screen.XScale, (TranslateY + y + height) * Screen.YScale);
    }

    /**
     * Adds a closed rectangle subpath between the corners (x1, y1) and (x2, y2); the arguments are
     * corners, not a size.
     */
    public static void addRect(UIScreen Screen, Path p, float x1, float y1, float x2, float y2) {
        p.moveTo((TranslateX + x1) * Screen.XScale, (TranslateY + y1) * Screen.YScale);
        p.lineTo((TranslateX + x2) * Screen.XScale, (TranslateY + y1) * Screen.YScale);
        p.lineTo((TranslateX + x2) * Screen.XScale, (TranslateY + y2) * Screen.YScale);
        p.lineTo((TranslateX + x1) * Screen.XScale, (TranslateY + y2) * Screen.YScale);
        p.lineTo((TranslateX + x1) * Screen.XScale, (TranslateY + y1) * Screen.YScale);
        p.close();
    }

    /**
     * right and bottom are the source width and height, not edges, and x2 and y2 are the
     * destination width and height in design units.
     */
    public static void drawBitmap(UIScreen Screen, Canvas c, Bitmap bmp, int left, int top, int right, int bottom, float x1, float y1, float x2, float y2, Paint pp) {
        c.drawBitmap(bmp,
                new Rect(left, top, left + right, top + bottom),
                new RectF((TranslateX + x1) * Screen.XScale, (TranslateY + y1) * Screen.YScale, (TranslateX + x1 + x2) * Screen.XScale, (TranslateY + y1 + y2) * Screen.YScale),
                pp);
    }

    /**
     * delay is the duration in milliseconds. Zero sets the end color at once; otherwise the color
     * is interpolated through ARGB, alpha included, from start to end.
     */
    public static void setBackgroundColor(final View v, int delay, int start, int end) {
        if (delay == 0) {
            v.setBackgroundColor(end);
        } else {
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
            colorAnimation.setDuration(delay); // milliseconds
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    v.setBackgroundColor((int) animator.getAnimatedValue());
                }
            });

            colorAnimation.start();
        }
    }

    /**
     * When the popup-in type is None, animation is off and delay is forced to 0. In both paths
     * al.onAnimationEnd receives null instead of an Animator, so listeners must not use that
     * argument.
     */
    public static void setAlpha(final View v, int delay, float start, final float end, final AnimatorListenerAdapter al) {
        if (Envi.Etc.Popup.getPopupInType() == XEnum.PopupType.None)
            delay = 0;
        if (delay == 0) {
            v.setAlpha(end);

            if (al != null)
                al.onAnimationEnd(null);
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(start, end);
            animator = Skill.SineEaseOut.glide(delay, animator);
            animator.setDuration(delay); // milliseconds
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setAlpha(end);
                    if (al != null)
                        al.onAnimationEnd(null);

                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    v.setAlpha(value);
                }
            });

            animator.start();
        }
    }

    /**
     * Runs a popup transition. end >= start counts as entering and uses the in type with EaseOut
     * curves; otherwise it counts as leaving and uses the out type with EaseIn curves. r holds
     * rotation signs for the X and Y axes and t holds translation signs; the view's tag is 1 while
     * this runs and 0 once it ends.
     */
    public static void effect(final View v, int delay, float start, final float end, final AnimatorListenerAdapter al) {
        if (Envi.Etc.Popup.getPopupInType() == XEnum.PopupType.None)
            delay = 0;
        if (delay == 0) {
            // In the immediate path the listener is called before the final alpha is set.
            if (al != null)
                al.onAnimationEnd(null);

            v.setAlpha(end);
            return;
        }

        Random rnd = new Random();
        // Random starting signs, each -1, 0 or 1. t is redrawn until it is nonzero so the view
        // always slides from somewhere. Both values are kept only when the setting matches none of
        // the switch cases below.
        final int[] r = new int[]{rnd.nextInt(3) - 1, rnd.nextInt(3) - 1};
        final int[] t = {0, 0};
        while (t[0] == 0 && t[1] == 0) {
            t[0] = rnd.nextInt(3) - 1;
            t[1] = rnd.nextInt(3) - 1;
        }

        switch (Envi.Etc.Popup.getPopupFlipEffect()) {
            case None:
                r[0] = 0;
                r[1] = 0;
                break;
            case Top:
                r[0] = -1;
                r[1] = 0;
                break;
            case TopRight:
                r[0] = -1;
                r[1] = -1;
                break;
            case Right:
                r[0] = 0;
                r[1] = -1;
                break;
            case RightBottom:
                r[0] = 1;
                r[1] = -1;
                break;
            case Bottom:
                r[0] = 1;
                r[1] = 0;
                break;
            case BottomLeft:
                r[0] = 1;
                r[1] = 1;
                break;
            case Left:
                r[0] = 0;
                r[1] = 1;
                break;
            case LeftTop:
                r[0] = -1;
                r[1] = 1;
                break;
        }

        switch (Envi.Etc.Popup.getPopupFrom()) {
            case Center:
                t[0] = 0;
                t[1] = 0;
                break;
            case Top:
                t[0] = 0;
                t[1] = -1;
                break;
            case TopRight:
                t[0] = 1;
                t[1] = -1;
                break;
            case Right:
                t[0] = 1;
                t[1] = 0;
                break;
            case RightBottom:
                t[0] = 1;
                t[1] = 1;
                break;
            case Bottom:
                t[0] = 0;
                t[1] = 1;
                break;
            case BottomLeft:
                t[0] = -1;
                t[1] = 1;
                break;
            case Left:
                t[0] = -1;
                t[1] = 0;
                break;
            case LeftTop:
                t[0] = -1;
                t[1] = -1;
                break;
        }

        ValueAnimator animator;
        final XEnum.PopupType[] popupType = new XEnum.PopupType[]{Envi.Etc.Popup.getPopupInType()};
        if (end >= start) {
            // A Random in type picks one of the values 1 to 7 through Cmf.Parse, and the curve
            // follows from that pick.
            popupType[0] = Envi.Etc.Popup.getPopupInType() == XEnum.PopupType.Random ? (XEnum.PopupType) Cmf.Parse(XEnum.PopupType.class, rnd.nextInt(7) + 1) : Envi.Etc.Popup.getPopupInType();

            switch (popupType[0]) {
                case BackEase:
                    animator = ValueAnimator.ofFloat(start, end);
                    animator = Skill.BackEaseOut.glide(delay, animator);
                    break;
                case QuadEase:
                    animator = ValueAnimator.ofFloat(start, end);
                    animator = Skill.QuadEaseOut.glide(delay, animator);
                    break;
                case CircEase:
                    animator = ValueAnimator.ofFloat(start, end);
                    animator = Skill.CircEaseOut.glide(delay, animator);
                    break;
                case QuintEase:
                    animator = ValueAnimator.ofFloat(start, end);
                    animator = Skill.QuintEaseOut.glide(delay, animator);
                    break;
                case ElasticEase:
                    animator = ValueAnimator.ofFloat(start, end);
                    animator = Skill.ElasticEaseOut.glide(delay, animator);
                    break;
                case BounceEase:
                    animator = ValueAnimator.ofFloat(start, end);
                    animator = Skill.BounceEaseOut.glide(delay, animator);
                    break;
                case ExpoEase:
                    animator = ValueAnimator.ofFloat(start, end);
                    animator = Skill.ExpoEaseOut.glide(delay, animator);
                    break;
                default:
                    animator = ValueAnimator.ofFloat(start, end);
                    animator = Skill.SineEaseOut.glide(delay, animator);
                    break;
            }
        } else {
            // A Random out type is resolved the same way as the in type.
            popupType[0] = Envi.Etc.Popup.getPopupOutType() == XEnum.PopupType.Random ? (XEnum.PopupType) Cmf.Parse(XEnum.PopupType.class, rnd.nextInt(7) + 1) : Envi.Etc.Popup.getPopupOutType();

            switch (popupType[0]) {
                case BackEase:
                    animator = ValueAnimator.ofFloat(start, end);
                    animator = Skill.BackEaseIn.glide(delay, animator);
                    break;
                case QuadEase:
                    animator = ValueAnimator.ofFloat(start, end);
                    animator = Skill.QuadEaseIn.glide(delay, animator);
                    break;
                case CircEase:
                    animator = ValueAnimator.ofFloat(start, end);
                    animator = Skill.CircEaseIn.glide(delay, animator);
                    break;
                case QuintEase:
                    animator = ValueAnimator.ofFloat(start, end);
                    animator = Skill.QuintEaseIn.glide(delay, animator);
                    break;
                case ElasticEase:
                    animator = ValueAnimator.ofFloat(start, end);
                    animator = Skill.ElasticEaseIn.glide(delay, animator);
                    break;
                case BounceEase:
                    animator = ValueAnimator.ofFloat(start, end);
                    animator = Skill.BounceEaseIn.glide(delay, animator);
                    break;
                case ExpoEase:
                    animator = ValueAnimator.ofFloat(start, end);
                    animator = Skill.ExpoEaseIn.glide(delay, animator);
                    break;
                default:
                    animator = ValueAnimator.ofFloat(start, end);
                    animator = Skill.SineEaseIn.glide(delay, animator);
                    break;
            }
        }
        animator.setDuration(delay);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When the resolved type is None the listener returns right after this line, so al
                // is not called and only the tag is reset.
                v.setTag(0);

                if (popupType[0] == XEnum.PopupType.None)
                    return;

                if (Envi.Etc.Popup.getPopupScaleEffect() == XEnum.UseEnum.True) {
                    v.setScaleX(end);
                    v.setScaleY(end);
                    if (Envi.Etc.Popup.getPopupFadeEffect() == XEnum.UseEnum.True) {
                        v.setAlpha(end);
                    }
                } else {
                    if (Envi.Etc.Popup.getPopupFadeEffect() == XEnum.UseEnum.True) {
                        if (r[0] != 0 || r[1] != 0 || (t[0] != 0 || t[1] != 0))
                            v.setAlpha(end);
                    }
                }

                // Only the axes this run moved are reset, so a transform set elsewhere on an
                // unused axis is kept.
                if (t[0] != 0) {
                    v.setTranslationX(0);
                }
                if (t[1] != 0) {
                    v.setTranslationY(0);
                }

                if (r[0] != 0) {
                    v.setRotationX(0);
                }
                if (r[1] != 0) {
                    v.setRotationY(0);
                }

                if (al != null)
                    al.onAnimationEnd(null);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();

                // A resolved type of None leaves the view untouched on every frame.
                if (popupType[0] == XEnum.PopupType.None)
                    return;

                float width;
                float height;

                if (Envi.Etc.Popup.getPopupScaleEffect() == XEnum.UseEnum.True) {
                    width = Drawing.Width;
                    height = Drawing.Height;
                    v.setScaleX(value);
                    v.setScaleY(value);
                    if (Envi.Etc.Popup.getPopupFadeEffect() == XEnum.UseEnum.True) {
                        v.setAlpha(value);
                    }
                } else {
                    if (Envi.Etc.Popup.getPopupFadeEffect() == XEnum.UseEnum.True) {
                        if (r[0] != 0 || r[1] != 0 || (t[0] != 0 || t[1] != 0))
                            v.setAlpha(value);
                    }
                    // Without scaling, the travel distance also includes the active form's size in
                    // pixels, so the view starts fully outside its own area.
                    width = Drawing.Width + (MainActivity.ActiveForm.getWidth() * MainActivity.ActiveForm.Screen.XScale);
                    height = Drawing.Height + (MainActivity.ActiveForm.getHeight() * MainActivity.ActiveForm.Screen.YScale);
                }

                float x = 180;
                Float f = null;
                if (t[0] != 0) {
                    // The offset shrinks to zero as value reaches 1. For example, width 1000, t[0]
                    // = 1 and value 0.5 give 1 * (1000 - 500) / 2 = 250.
                    v.setTranslationX(t[0] * (width - width * value) / 2);
                }
                if (t[1] != 0) {
                    v.setTranslationY(t[1] * (height - height * value) / 2);
                }

                if (r[0] != 0) {
                    f = (x * value);
                    // The rotation goes from -180 * r at value 0 to 0 at value 1; for example,
                    // value 0.5 and r[0] = -1 give 90 degrees.
                    v.setRotationX(r[0] * (f - x));
                }
                if (r[1] != 0) {
                    f = (x * value);
                    v.setRotationY(r[1] * (f - x));
                }
            }
        });

        v.setTag(1);

        animator.start();
    }

    /**
     * Nine anchor positions numbered in row-major order: value / 3 is the row (top, middle,
     * bottom) and value % 3 is the column (left, center, right).
     */
    public enum EmAlign {
        TopLeft(0),
        TopCenter(1),
        TopRight(2),
        MiddleLeft(3),
        MiddleCenter(4),
        MiddleRight(5),
        BottomLeft(6),
        BottomCenter(7),
        BottomRight(8);

        private final int value;

        EmAlign(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps 0..8 back to a position and returns null for any other number.
         */
        public static EmAlign fromInt(int x) {
            switch (x) {
                case 0:
                    return EmAlign.TopLeft;
                case 1:
                    return EmAlign.TopCenter;
                case 2:
                    return EmAlign.TopRight;
                case 3:
                    return EmAlign.MiddleLeft;
                case 4:
                    return EmAlign.MiddleCenter;
                case 5:
                    return EmAlign.MiddleRight;
                case 6:
                    return EmAlign.BottomLeft;
                case 7:
                    return EmAlign.BottomCenter;
                case 8:
                    return EmAlign.BottomRight;
            }
            return null;
        }
    }
}
