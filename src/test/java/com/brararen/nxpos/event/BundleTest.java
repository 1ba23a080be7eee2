/*
 * Checks that the packed "preload" and "jsn" assets, read straight from the source tree, load
 * through Jsn.Load and give usable entries. setUp clears the Jsn cache and the Mst list before it
 * loads both assets, so each test sees only this bundle. One test walks every record and checks it
 * by kind. Another scans src/main/java for quoted "$" ids and requires each to resolve. Two more
 * build HomeScreen and FrmSend from their layouts after Drawing.Load.
 */
package com.brararen.nxpos.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.Drawing;
import com.brararen.nxpos.Control.UIControl;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uba54uc778ud654uba74.HomeScreen;
import com.brararen.nxpos.ud658uacbduc124uc815.FrmSend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The packed data bundle (assets "preload" and "jsn"): it loads through Jsn.Load, every id the code
 * names resolves to an entry, and a form is built from its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleTest {
    /**
     * Raw asset text, kept so bundleLoadsWithNoEntrySkipped can split the records again on its
     * own.
     */
    static String preload, jsn;

    @Before
    public void setUp() throws Exception {
        Cmf.Instance = Robolectric.buildActivity(MainActivity.class).create().get();
        // Each run gets a fresh temporary root, so files written while loading do not carry over
        // from earlier runs.
        Device.RootPath = Files.createTempDirectory("bundle").toString();
        preload = new String(Files.readAllBytes(Paths.get("src/main/assets/preload")), StandardCharsets.UTF_8);
        jsn = new String(Files.readAllBytes(Paths.get("src/main/assets/jsn")), StandardCharsets.UTF_8);
        // Clearing both stores first lets the master count below match only what these two loads
        // added.
        Jsn.Cache.clear();
        Mst.List.Clear();
        Jsn.Load(preload);
        Jsn.Load(jsn);
    }

    /** Every record has a key and a value, and each is stored where Jsn.Get / Sql.Get read it. */
    @Test
    public void bundleLoadsWithNoEntrySkipped() {
        int masters = 0;
        for (String text : new String[]{preload, jsn}) {
            for (String rec : text.split("\u001e", -1)) {
                if (rec.trim().length() == 0) continue;
                String[] kv = rec.split("\u001d", -1);
                assertEquals("record " + rec, 2, kv.length);
                String key = kv[0];
                // Keys containing "/MST/" past the first character are master tables, and each
                // must yield a table id of lowercase letters, digits or underscores.
                if (key.indexOf("/MST/") > 0) {
                    masters++;
                    assertTrue(key, Mst.GetTableId(key).matches("[a-z0-9_]+"));
                } else if (key.contains(".jsn")) {
                    assertTrue(key, Jsn.Get(key).contains("alias"));
                    assertTrue(key, Jsn.Dictionary(key).Count() > 0);
                } else {
                    // Any key that is neither a master nor a .jsn layout is taken as SQL and must
                    // contain at least one of the four statement verbs.
                    assertTrue(key, Cmf.ContainsOneOf(Sql.Get(key), "select", "update", "insert", "delete"));
                }
            }
        }
        // Each master key is expected to add one entry to Mst.List, so a duplicate or dropped key
        // makes the counts differ.
        assertEquals(masters, Mst.List.Count());
        assertTrue(Mst.List.ContainsKey("./scheme/MST/02.am010tbl(점포마스터).sql"));
        // The settings tree and the transaction schema come from TRN.jsn.
        XDictionary tran = Jsn.Dictionary("$TRN/TRN.jsn").Row("tran");
        assertEquals("true", tran.Row("ps_sum").Row("children").Row("trsc_seq_no").Get("unique"));
        assertTrue(Jsn.Dictionary("$TRN/TRN.jsn").Row("option").Row("Comm").Row("children").Row("Van").Row("children").ContainsKey("IPAddress"));
    }

    /** Every "$…" id in src/main/java (forms, popups, local SQL and server ids' local fallbacks) has an entry. */
    @Test
    public void everyIdInCodeResolves() throws Exception {
        Set<String> ids = new LinkedHashSet<>();
        // Matches a quoted literal that starts with "$" and whose next character is not a quote,
        // "$" or "!", capturing up to the closing quote.
        Pattern p = Pattern.compile("\"(\\$[^\"$!][^\"]*)\"");
        List<Path> files = new ArrayList<>();
        try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) { s.filter(f -> f.toString().endsWith(".java")).forEach(files::add); }
        for (Path f : files) {
            for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
                // Only lines that begin with a comment marker are skipped; an id in a trailing
                // comment is still collected.
                if (line.trim().startsWith("//") || line.trim().startsWith("*")) continue;
                Matcher m = p.matcher(line);
                while (m.find()) ids.add(m.group(1));
            }
        }
        // These ids are built by concatenation in code and so cannot be found by the pattern; for
        // example "31" gives "$출력업무/거래출력31", checked below as "$출력업무/거래출력31.sqlite".
        for (String kind : new String[]{"", "31", "39", "41", "42", "44", "45", "96"}) ids.add("$출력업무/거래출력" + kind);
        ids.add("$정산업무/외상입금.jsn");
        for (int i = 1; i <= 4; i++) ids.add("$frm/고객화면/FrmSaleDD0" + i + ".jsn");
        List<String> missing = new ArrayList<>();
        for (String id : ids) {
            // Prefixes ending in "/", the bare "FrmSaleDD0" stem (its full ids are added above),
            // .sql names, "$300651" and literals with escapes are not checked.
            if (id.endsWith("/") || id.endsWith("FrmSaleDD0") || id.endsWith(".sql") || id.equals("$300651") || id.contains("\\u")) continue;
            if (id.endsWith(".jsn")) {
                if (!Jsn.Get(id).contains("alias")) missing.add(id);
            } else {
                // Ids without an extension are looked up as SQL with ".sqlite" added, so "$x" is
                // checked as "$x.sqlite".
                String sql = id.endsWith(".sqlite") ? id : id + ".sqlite";
                if (!Cmf.ContainsOneOf(Sql.Get(sql), "select", "update", "insert", "delete")) missing.add(sql);
            }
        }
        // The comparison is made against an empty list, so a failure prints every missing id at
        // once.
        assertEquals(new ArrayList<String>(), missing);
    }

    /** HomeScreen is built from its layout with every control its OnLoad looks up. */
    @Test
    public void homeScreenIsBuiltFromTheBundle() {
        // Drawing resources are loaded before any form is built from its layout.
        Drawing.Load();
        HomeScreen home = new HomeScreen();
        home.init();
        home.OnLoad();
        // Each control field must be set once OnLoad has run.
        for (UIControl c : new UIControl[]{home.lblIcon, home.lblTitle, home.lblTag, home.lblVersionApp, home.lblCopyright, home.lblIPAddress, home.back,
                home.btnFn1, home.btnFn2, home.btnFn3, home.btnFn4, home.btnFn5, home.btnFn6,
                home.btnSub1, home.btnSub2, home.btnSub3, home.btnSub4, home.btnSub5, home.btnSub6}) {
            assertNotNull(c);
        }
        assertEquals(1024, home.getWidth());
        assertTrue(Jsn.Dictionary("$태블릿메뉴.jsn").ContainsKey("POS종료"));
    }

    /** FrmSend's X button carries an action FrmSend handles: it closes the form. */
    @Test
    public void sendFormsCloseButtonClosesIt() {
        Drawing.Load();
        FrmSend send = new FrmSend();
        send.init();
        send.OnLoad();
        send.IsLoaded = true;
        // The form is marked loaded before the click, and the click goes through the control's own
        // handler.
        send.UIControlsIndex.get("btnClose").FireMouseClick();
        assertEquals(UIForm.DialogResult.Cancel, send.getDialigResult());
    }
}
