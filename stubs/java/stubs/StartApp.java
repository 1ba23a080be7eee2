package stubs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.stubs.hq.HqStandIn;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.uba54uc778ud654uba74.HomeScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way it runs on this machine (the README's start command):
 * {@code mvn -o -q test -Dtest=StartApp [-Dnxpos.png=FILE]}.
 * It starts the stand-ins (the HQ server with its FTP host, and the receipt printer) on 127.0.0.1, writes their
 * addresses into the app's own settings file (filesDir/nxpos/config.jsn) before the start, runs MainActivity under
 * Robolectric with native graphics until the home screen shows, and writes that screen as a PNG (default
 * target/nxpos-home.png), whose path it prints. The helpers below also drive MainActivityTest: Robolectric has
 * no display loop, so they run the main looper and draw the window themselves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class StartApp {
    public static final int WIDTH = 1024, HEIGHT = 768;

    @Test
    public void run() throws Exception {
        Path work = Files.createTempDirectory("nxpos-hq");
        HqStandIn hq = new HqStandIn(Paths.get("").toAbsolutePath(), work, "nxposds", 0, 0);
        ReceiptPrinter printer = new ReceiptPrinter(0, work.resolve("receipts.txt").toFile());
        WriteConfig("Comm.Server.Ip", "127.0.0.1", "Comm.Server.Port", "" + hq.HttpPort,
                "Comm.Server.FtpIp", "127.0.0.1", "Comm.Server.FtpPort", "" + hq.FtpPort,
                "Comm.Server.Context", "nxposds", "Comm.Server.ServerMode", "Dev",
                "Device.Printer.Use", "True", "Device.Printer.Model", "EPSON",
                "Device.Printer.IPAddress", "127.0.0.1:" + printer.server.getLocalPort(),
                "Etc.Basic.UseWifiToSerial", "False");
        MainActivity activity = Start();
        assertTrue("the home screen did not show", Pump(activity, HomeShown(), 120000));
        File png = new File(System.getProperty("nxpos.png", "target/nxpos-home.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("NXPOS home screen: " + png);
        printer.close();
        hq.Stop();
    }

    /** Writes filesDir/nxpos/config.jsn from key/value pairs, in the flat form Envi.Save writes. */
    public static void WriteConfig(String... keyValues) throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "nxpos");
        root.mkdirs();
        StringBuilder sb = new StringBuilder("{\r\n");
        for (int i = 0; i + 1 < keyValues.length; i += 2)
            sb.append(i > 0 ? ",\r\n" : "").append("\"").append(keyValues[i]).append("\":\"").append(keyValues[i + 1]).append("\"");
        Files.write(new File(root, "config.jsn").toPath(), sb.append("\r\n}").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * What every device has and Robolectric lacks until told: HOME resolves (to the system chooser while no home
     * app is the default), which Cmf.isMyAppLauncherDefault relies on, and an ANDROID_ID (Cmf.getDeviceId).
     */
    public static MainActivity Start() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0f3c9d2b4e71");
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ResolverActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), chooser);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The start has settled: the home screen is at the bottom of the open forms, and the form on top (the home
     * screen, or the licence notice it opens when shown) has been up and taking input for a second.
     */
    public static BooleanSupplier HomeShown() {
        return new BooleanSupplier() {
            long since = 0;

            public boolean getAsBoolean() {
                UIForm top = MainActivity.getTop();
                boolean isUp = MainActivity.Stacks.size() > 0 && MainActivity.Stacks.get(0) instanceof HomeScreen
                        && top == MainActivity.ActiveForm && top.IsShown && top.IsAvailable() && !FrmLoading.Visible;
                if (!isUp) since = 0;
                else if (since == 0) since = System.currentTimeMillis();
                return isUp && System.currentTimeMillis() - since >= 1000;
            }
        };
    }

    /** Runs the main looper and draws the window every 10 ms until the condition holds; false after ms. */
    public static boolean Pump(MainActivity activity, BooleanSupplier until, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Draw(activity);
            if (until.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    private static Bitmap bitmap = null;

    /** The window's content as the display would show it, drawn into one bitmap each time (a new one a draw fills native memory). */
    public static Bitmap Draw(MainActivity activity) {
        if (bitmap == null) bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        activity.Layout.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        activity.Layout.layout(0, 0, WIDTH, HEIGHT);
        activity.Layout.draw(new Canvas(bitmap));
        return bitmap;
    }
}
