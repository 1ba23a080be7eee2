package com.brararen.nxpos.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brararen.nxpos.event.DB;
import com.brararen.nxpos.event.Mst;
import com.brararen.nxpos.event.ResultSet;
import com.brararen.nxpos.event.Trn;
import com.brararen.nxpos.event.XEnum;
import com.brararen.nxpos.stubs.hq.HqStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

/** The app's own Server, Mst and Trn code against the stand-in HQ server (stubs/java/…/stubs/hq). */
@RunWith(RobolectricTestRunner.class)
public class HqServerTest {
    static HqStandIn hq;

    @BeforeClass
    public static void startHq() throws Exception {
        hq = new HqStandIn(Paths.get(""), Files.createTempDirectory("hq"), "nxposds", 0, 0);
    }

    @AfterClass
    public static void stopHq() throws Exception {
        hq.Stop();
    }

    @Before
    public void setUp() {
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
        ResultSet rs = Server.Query("$공통업무/로그인", "reason", "login", "str_code", "0001", "emp_no", "1001");
        assertEquals(Comm.CommStatusEnum.Success, rs.ResultCode);
        assertEquals(1, rs.Data.Count());
        assertEquals("홍길동", rs.Row(0).Get("emp_name"));
        assertEquals("1234", rs.Row(0).Get("pswrd"));
        assertEquals("01", rs.Row(0).Get("corp_fg"));
    }

    @Test
    public void masterDownloadFillsTheItemTable() {
        String[] message = {""};
        assertTrue(Mst.Download("./scheme/MST/05.am074tbl(상품마스터).sql", message));
        assertEquals(31, DB.GetDouble("select count(*) from am074tbl"), 0);
        assertEquals("사과 1.5kg", DB.GetString("select itm_name from am074tbl where scan_code = '8801000000011'"));
    }

    @Test
    public void uploadedSaleIsStoredOnceAndMarkedSent() throws Exception {
        DB.Execute("drop table ps_sum;/create table ps_sum (type numeric, trsc_dt text, str_code text, pos_no text, trsc_seq_no numeric, "
                + "trsc_kind_cd text, sale_amt numeric, remarks text, send_flag text, primary key(type, trsc_dt, str_code, pos_no, trsc_seq_no));/"
                + "drop table ps_detl;/create table ps_detl (type numeric, trsc_dt text, str_code text, pos_no text, trsc_seq_no numeric, "
                + "seq_no numeric, scan_code text, qnt numeric, sale_amt numeric);/"
                + "drop table ps_setl;/create table ps_setl (type numeric, trsc_dt text, str_code text, pos_no text, trsc_seq_no numeric, "
                + "seq_no numeric, setl_kind_cd text, setl_amt numeric);/");
        String key = "0, '20240601', '0001', '9900', 1";
        DB.Execute("insert into ps_sum values (" + key + ", '00', 15880, 'a+b%c&d', '0');|"
                + "insert into ps_detl values (" + key + ", 1, '8801000000011', 1, 12900);|"
                + "insert into ps_detl values (" + key + ", 2, '8801000000035', 1, 2980);|"
                + "insert into ps_setl values (" + key + ", 1, '01', 15880);|");
        XDictionary row = DB.Query("select * from ps_sum").Row(0);

        assertTrue(Trn.DBToServer(row));
        assertEquals("1", DB.GetString("select send_flag from ps_sum"));
        // A second upload is refused by HQ's key, which the app takes as already sent.
        DB.Execute("update ps_sum set send_flag = '0'");
        assertTrue(Trn.DBToServer(row));
        assertEquals("1", DB.GetString("select send_flag from ps_sum"));

        String where = " where trsc_dt = '20240601' and pos_no = '9900' and trsc_seq_no = 1";
        assertEquals(1, Count("select count(*) from ps_sum" + where));
        assertEquals(2, Count("select count(*) from ps_detl" + where));
        assertEquals(1, Count("select count(*) from ps_setl" + where));
        // The posted text keeps the characters Comm.Ajax escapes.
        assertEquals(1, Count("select count(*) from ps_sum" + where + " and remarks = 'a+b%c&d'"));
    }

    @Test
    public void serverErrorReachesTheErrorMessage() {
        ResultSet rs = Server.ExecuteRS("$결제업무/상품권승인.sql", "setl_no", "559999999999999", "flag", "APV");
        assertNotEquals(Comm.CommStatusEnum.Success, rs.ResultCode);
        assertEquals("등록되지 않은 상품권입니다.", rs.ErrorMessage);
    }

    static int Count(String sql) throws Exception {
        String table = hq.Db.Query(sql, Collections.emptyMap());
        return Integer.parseInt(table.substring(table.lastIndexOf('\u001e') + 1));
    }
}
