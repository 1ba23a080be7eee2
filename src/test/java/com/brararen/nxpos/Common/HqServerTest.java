/*
 * Runs the app's own Server, Mst, Trn, LogWriter, FrmSale and FrmSend code against one HqStandIn
 * started before the class and stopped after it, with its files under a temporary directory.
 * Before each test, setUp points Envi's HTTP and FTP settings at that instance's ports. The
 * helpers build local sale tables (Tables), send a sale (Upload), and read the result back either
 * through the app's queries (Listed, Member) or straight from the HQ database (Count). The
 * HqStandIn, the temporary directory, Device.RootPath, the Envi settings and the local tables are
 * shared state, so the tests that need clean sale tables call Tables first.
 */
package com.brararen.nxpos.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Trn;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.stubs.hq.HqStandIn;
import com.brararen.nxpos.ub9e4ucd9cuc5c5ubb34.FrmSale;
import com.brararen.nxpos.ud658uacbduc124uc815.FrmSend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

/** The app's own Server, Mst and Trn code against the stand-in HQ server (stubs/java/…/stubs/hq). */
@RunWith(RobolectricTestRunner.class)
public class HqServerTest {
    /**
     * Shared by every test; startHq must run before setUp reads its HttpPort and FtpPort.
     */
    static HqStandIn hq;
    /**
     * The HQ's working directory; the journal test looks for uploaded files below it.
     */
    static Path work;

    @BeforeClass
    public static void startHq() throws Exception {
        work = Files.createTempDirectory("hq");
        // The context name passed here is the one setUp gives Envi and the one in the FTP upload
        // path checked in the journal test.
        hq = new HqStandIn(Paths.get(""), work, "nxposds", 0, 0);
    }

    @AfterClass
    public static void stopHq() throws Exception {
        hq.Stop();
    }

    @Before
    public void setUp() {
        // The journal test writes its .jrn files and config.jsn below this root.
        Device.RootPath = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/nxpos";
        Envi.Comm.Server.setIp("127.0.0.1");
        Envi.Comm.Server.setPort(hq.HttpPort);
        Envi.Comm.Server.setFtpIp("127.0.0.1");
        Envi.Comm.Server.setFtpPort(hq.FtpPort);
        Envi.Comm.Server.setContext("nxposds");
        Envi.Comm.Server.setServerMode(XEnum.ServerModeEnum.Dev);
        Comm.Online = true;
    }

    @Test
    public void loginQueryReturnsTheCashierRow() {
        // The query name is followed by key/value pairs; the cashier 1001 of store 0001 must come
        // back as exactly one row.
        ResultSet rs = Server.Query("$공통업무/로그인", "reason", "login", "str_code", "0001", "emp_no", "1001");
        assertEquals(Comm.CommStatusEnum.Success, rs.ResultCode);
        assertEquals(1, rs.Data.Count());
        assertEquals("홍길동", rs.Row(0).Get("emp_name"));
        assertEquals("1234", rs.Row(0).Get("pswrd"));
        assertEquals("01", rs.Row(0).Get("corp_fg"));
    }

    @Test
    public void masterDownloadFillsTheItemTable() {
        // A one-element array so Download can hand back its message.
        String[] message = {""};
        assertTrue(Mst.Download("./scheme/MST/05.am074tbl(상품마스터).sql", message));
        assertEquals(31, DB.GetDouble("select count(*) from am074tbl"), 0);
        assertEquals("사과 1.5kg", DB.GetString("select itm_name from am074tbl where scan_code = '8801000000011'"));
    }

    @Test
    public void uploadedSaleIsStoredOnceAndMarkedSent() throws Exception {
        Tables();
        // Shared prefix of the four values lists: type 0, the date, store 0001, POS 9900 and
        // sequence 1.
        String key = "0, '20240601', '0001', '9900', 1";
        // Statements are split on "|"; the ps_sum columns are named because Tables creates more
        // than are filled, and the remarks value holds +, % and &.
        DB.Execute("insert into ps_sum (type, trsc_dt, str_code, pos_no, trsc_seq_no, trsc_kind_cd, sale_amt, remarks, send_flag)"
                + " values (" + key + ", '00', 15880, 'a+b%c&d', '0');|"
                + "insert into ps_detl values (" + key + ", 1, '8801000000011', 1, 12900);|"
                + "insert into ps_detl values (" + key + ", 2, '8801000000035', 1, 2980);|"
                + "insert into ps_setl values (" + key + ", 1, '01', 15880);|");
        // The row as read back is what DBToServer sends, and it is sent twice below.
        XDictionary row = DB.Query("select * from ps_sum").Row(0);

        assertTrue(Trn.DBToServer(row));
        assertEquals("1", DB.GetString("select send_flag from ps_sum"));
        // Sent again as after 매출수신 (send_flag 0): HQ takes the sale it holds as the resend does, with no error.
        DB.Execute("update ps_sum set send_flag = '0'");
        // Cleared so that an error from the second send would show here.
        Param.LastMessage = "";
        assertTrue(Trn.DBToServer(row));
        assertEquals("", Param.LastMessage);
        assertEquals("1", DB.GetString("select send_flag from ps_sum"));

        String where = " where trsc_dt = '20240601' and pos_no = '9900' and trsc_seq_no = 1";
        // Count reads the HQ database itself: one header, two details and one payment after two
        // sends.
        assertEquals(1, Count("select count(*) from ps_sum" + where));
        assertEquals(2, Count("select count(*) from ps_detl" + where));
        assertEquals(1, Count("select count(*) from ps_setl" + where));
        // The posted text keeps the characters Comm.Ajax escapes.
        assertEquals(1, Count("select count(*) from ps_sum" + where + " and remarks = 'a+b%c&d'"));
    }

    @Test
    public void aRefundedSaleIsNotOfferedForRefundAgain() {
        Tables();
        // Arguments: date, sequence, dv "0", kind "00", no member, no tr_no, settlement "01",
        // amount.
        Upload("20240602", 1, "0", "00", "", "", "01", 9900);
        assertEquals("", Listed("20240602", 1).Get("ret_flag"));
        // The refund names its sale by tr_no, as FrmSale.Refund sets it.
        Upload("20240602", 2, "1", "00", "", "20240602" + "9900" + "000001", "01", 9900);
        assertEquals("Y", Listed("20240602", 1).Get("ret_flag"));
    }

    @Test
    public void pointAccrualMarksItsSaleAndCreditsTheChangePutToPoints() {
        Tables();
        XDictionary sale = Upload("20240603", 1, "0", "00", "2600000000035", "", "01", 10000);
        // Taken first so the check does not depend on the member's seeded balance.
        double before = Member("2600000000035").Get("remain_point", 0d);
        // What FrmSale.AccPoint posts for the post accrual of the loaded sale.
        sale.Add("reserve_type", "1");
        sale.Add("schg_acml_amt", "300");
        assertEquals(Comm.CommStatusEnum.Success, Server.ExecuteRS("$매출업무/포인트적립승인.sql", sale).ResultCode);
        // 100 accrued on the 10000 sale plus the 300 of change put to points.
        assertEquals(before + 100 + 300, Member("2600000000035").Get("remain_point", 0d), 0);
        // The list the accrual is chosen from shows the sale as accrued, which the app refuses to accrue again.
        assertEquals("Y", Listed("20240603", 1).Get("acc_point_yn"));
    }

    @Test
    public void creditRaisesTheMembersBalanceOnceAndARepaymentLowersIt() {
        Tables();
        double before = Member("2600000000011").Get("cred_amt", 0d);
        // Settlement "04" on a 5000 sale raises cred_amt by 5000.
        XDictionary sale = Upload("20240604", 1, "0", "00", "2600000000011", "", "04", 5000);
        assertEquals(before + 5000, Member("2600000000011").Get("cred_amt", 0d), 0);
        // Sent again (as after 매출수신): not counted twice.
        DB.Execute("update ps_sum set send_flag = '0'");
        assertTrue(Trn.DBToServer(sale));
        assertEquals(before + 5000, Member("2600000000011").Get("cred_amt", 0d), 0);
        // 외상입금 (39) of 3000 in cash.
        Upload("20240604", 2, "0", "39", "2600000000011", "", "01", 3000);
        // 5000 owed less 3000 repaid leaves before + 2000.
        assertEquals(before + 2000, Member("2600000000011").Get("cred_amt", 0d), 0);
    }

    @Test
    public void ospKeysComeWithTheirItemsAndSurviveTheEditModeSave() throws Exception {
        FrmSale frm = new FrmSale();
        // The keys come from HQ; three top-level entries are expected, each with its children.
        frm._mnOSPData = frm.LoadOSPData();
        assertEquals(3, frm._mnOSPData.Count());
        XDictionary key = frm._mnOSPData.Row(0).Row("children").Row(0);
        assertEquals("사과 1.5kg", key.Get("name"));
        assertEquals("8801000000011", key.Get("scan_code"));
        assertEquals(12900, key.Get("price", 0d), 0);
        // Leaving edit mode saves the keys as loaded.
        assertTrue(frm.SaveOSP());
        // Counted in the HQ database: 3 rows in am049tbl and 18 keys with a scan code in am046tbl
        // for POS 9900.
        assertEquals(3, Count("select count(*) from am049tbl where pos_no = '9900'"));
        assertEquals(18, Count("select count(*) from am046tbl where pos_no = '9900' and scan_code is not null"));
    }

    @Test
    public void memberSearchListsTheMembersMatchingWhatThePopupSends() {
        // The search group of 회원조회팝업 as FrmSale.QueryMember fills it.
        XDictionary search = Cmf.ToDictionary("corp_fg", "01", "member_no", "", "member_name", "", "hp_no", "6789");
        ResultSet rs = Server.Query("$매출업무/회원조회팝업.jsn", search);
        assertEquals(1, rs.Data.Count());
        assertEquals("이서연", rs.Row(0).Get("member_name"));
        // A phone suffix that matches no member must give an empty list, not an error.
        search.Add("hp_no", "0000");
        assertEquals(0, Server.Query("$매출업무/회원조회팝업.jsn", search).Data.Count());
    }

    @Test
    public void aWeightLearnedAtTheKioskReachesHq() {
        // As FrmSale.GetItemWeight registers a measured weight; the item lookup then brings it back.
        assertEquals(Comm.CommStatusEnum.Success, Server.ExecuteRS("$고객화면/중량정보등록.sql",
                "str_code", "0001", "scan_code", "8801000000042", "weight", "1000").ResultCode);
        // The item lookup returns the 1000 just registered.
        assertEquals(1000, Server.Query("$매출업무/상품스캔조회", "scan_code", "8801000000042").Row(0).Get("weight", 0d), 0);
    }

    @Test
    public void theJournalsOfTheLastDaysReachHq() {
        // Journals of today and of two days before, with the settings file that goes with each.
        String today = Cmf.Today(), before = Cmf.AddDate(today, -2);
        new File(Device.RootPath + "/Jrn").mkdirs();
        Cmf.WriteAllText(Device.RootPath + "/Jrn/" + today + ".jrn", "today");
        Cmf.WriteAllText(Device.RootPath + "/Jrn/" + before + ".jrn", "before");
        Cmf.WriteAllText(Device.RootPath + "/config.jsn", "{}");
        assertTrue(LogWriter.JrnToServer());
        // Expected layout: ftp/<context>/dev/upload/jrn/<date>/<store 0001>/<POS 9900>.jrn.
        for (String date : new String[] {today, before})
            assertTrue(date, Files.isRegularFile(work.resolve("ftp/nxposds/dev/upload/jrn/" + date + "/0001/9900.jrn")));
    }

    @Test
    public void aSalesDownloadThatFailsOnARowKeepsTheDaysLocalSales() {
        Tables();
        Upload("20240605", 1, "0", "00", "", "", "01", 9900);
        // the payment row can't be written here, as on a full disk
        DB.Execute("create table ps_evet_detl (type numeric, trsc_dt text, str_code text, pos_no text, trsc_seq_no numeric);/"
                + "create trigger full before insert on ps_setl begin select raise(abort, 'full'); end;/");
        Cmf.Instance = Robolectric.buildActivity(MainActivity.class).get();
        FrmSend send = new FrmSend();
        send.init();
        send.OnLoad();
        // txt1 holds the sale date to download.
        send.txt1.setText("20240605");
        send.DownloadTrn();
        // After the failed download the day still has its one local sale and its one payment.
        assertEquals(1, DB.GetDouble("select count(*) from ps_sum where trsc_dt = '20240605'"), 0);
        assertEquals(1, DB.GetDouble("select count(*) from ps_setl where trsc_dt = '20240605'"), 0);
    }

    @Test
    public void serverErrorReachesTheErrorMessage() {
        // An unregistered certificate number with flag APV; HQ's message must arrive unchanged in
        // ErrorMessage.
        ResultSet rs = Server.ExecuteRS("$결제업무/상품권승인.sql", "setl_no", "559999999999999", "flag", "APV");
        assertNotEquals(Comm.CommStatusEnum.Success, rs.ResultCode);
        assertEquals("등록되지 않은 상품권입니다.", rs.ErrorMessage);
    }

    /** Local sale tables with the columns these tests send (Trn.DBToServer posts every column of its rows). */
    static void Tables() {
        // Each table is dropped and recreated, so the rows of earlier tests are gone; ps_sum is
        // keyed on type, date, store, POS and sequence.
        DB.Execute("drop table ps_sum;/create table ps_sum (type numeric, trsc_dt text, str_code text, pos_no text, trsc_seq_no numeric, "
                + "trsc_dv_cd text, trsc_kind_cd text, member_no text, tr_no text, sale_amt numeric, etc_rcv_amt numeric, remarks text, "
                + "send_flag text, primary key(type, trsc_dt, str_code, pos_no, trsc_seq_no));/"
                + "drop table ps_detl;/create table ps_detl (type numeric, trsc_dt text, str_code text, pos_no text, trsc_seq_no numeric, "
                + "seq_no numeric, scan_code text, qnt numeric, sale_amt numeric);/"
                + "drop table ps_setl;/create table ps_setl (type numeric, trsc_dt text, str_code text, pos_no text, trsc_seq_no numeric, "
                + "seq_no numeric, setl_kind_cd text, setl_amt numeric);/");
    }

    /** Saves a sale with one payment and sends it as the app's sender does; a 외상입금 (39) takes the amount as etc_rcv_amt. */
    static XDictionary Upload(String dt, int seq, String dv, String kind, String member, String trNo, String setl, double amt) {
        // Named binds for both inserts; etc_rcv_amt is the amount only for kind 39 and 0
        // otherwise.
        Object[] values = {"dt", dt, "seq", seq, "dv", dv, "kind", kind, "member", member, "tr_no", trNo, "setl", setl, "amt", amt,
                "etc", kind.equals("39") ? amt : 0};
        DB.Execute("insert into ps_sum (type, trsc_dt, str_code, pos_no, trsc_seq_no, trsc_dv_cd, trsc_kind_cd, member_no, tr_no, sale_amt, "
                + "etc_rcv_amt, send_flag) values (0, :dt, '0001', '9900', :seq, :dv, :kind, :member, :tr_no, :amt, :etc, '0');|"
                + "insert into ps_setl values (0, :dt, '0001', '9900', :seq, 1, :setl, :amt);|", values);
        // Reads the saved header back, since DBToServer takes the row as stored.
        XDictionary row = DB.Query("select * from ps_sum where trsc_dt = :dt and trsc_seq_no = :seq", values).Row(0);
        assertTrue(Trn.DBToServer(row));
        return row;
    }

    /** The sale as the refund and point accrual lists (FrmTrscList over 거래조회팝업) show it. */
    static XDictionary Listed(String dt, int seq) {
        ResultSet rs = Server.Query("$매출업무/거래조회팝업.jsn", Cmf.ToDictionary("type", "0", "trsc_dt", dt, "trsc_dt_to", dt,
                "pos_no", "9900", "setl_kind_cd", "", "trsc_dv_cd", "0", "trsc_kind_cd", "00"));
        // Matched on trsc_seq_no alone, among the day's normal sales of POS 9900.
        for (int i = 0; i < rs.Data.Count(); i++) if (rs.Row(i).Get("trsc_seq_no", 0d) == seq) return rs.Row(i);
        throw new AssertionError("not listed: " + dt + " " + seq);
    }

    /** The member as the sale screen looks it up (points, credit). */
    static XDictionary Member(String memberNo) {
        return Server.Query("$매출업무/회원상세조회", "member_no", memberNo).Row(0);
    }

    static int Count(String sql) throws Exception {
        // hq.Db.Query returns the result as text, not rows.
        String table = hq.Db.Query(sql, Collections.emptyMap());
        return Integer.parseInt(table.substring(table.lastIndexOf('\u001e') + 1));
    }
}
