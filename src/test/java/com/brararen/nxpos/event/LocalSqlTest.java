/*
 * Exercises DB against a SQLite file under the application's files directory. It covers two
 * statement separators: "|" batches, which the tests expect to be all or nothing, and ";/"
 * batches, which go on past a failing statement. It also covers a transaction opened on one thread
 * that holds writes made from another, the ":memory:" target across calls, nvl and null reads, and
 * the licence state written into a sale header.
 */
package com.brararen.nxpos.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.XDictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Local SQL as the app runs it through DB, and the licence state that sales carry. */
@RunWith(RobolectricTestRunner.class)
public class LocalSqlTest {

    @Before
    public void setUp() {
        // Every test uses the same database root under the application's files directory.
        Device.RootPath = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/nxpos";
    }

    @Test
    public void allOrNothingBatchThatFailsLeavesNothingWritten() {
        // A single ";/" statement creates the table the "|" batch below writes to.
        assertTrue(DB.Execute("create table t1 (k text, primary key(k));/"));
        // The third insert repeats the key "a", so the whole batch must fail and the count of zero
        // shows that "a" and "b" were undone as well.
        assertFalse(DB.Execute("insert into t1 values ('a');|insert into t1 values ('b');|insert into t1 values ('a');|"));
        assertEquals(0, DB.GetDouble("select count(*) from t1"), 0);
        // A bound update with no separator becomes an all-or-nothing batch of one.
        assertTrue(DB.Execute("insert into t1 values (:k)", "k", "c"));
        assertEquals("c", DB.GetString("select k from t1"));
    }

    @Test
    public void eachOnItsOwnBatchGoesOnPastAFailingStatement() {
        // Mst drops a table that may not exist yet before creating it.
        assertFalse(DB.Execute("drop table t2;/create table t2 (n numeric);/insert into t2 values (1);/"));
        assertEquals(1, DB.GetDouble("select count(*) from t2"), 0);
    }

    @Test
    public void transactionSpansSeparateCallsFromAnyThread() throws Exception {
        DB.Execute("create table t3 (n numeric);/");
        // The transaction is opened here, and the other thread's insert is expected to fall inside
        // it.
        assertTrue(DB.XExecute("begin immediate transaction"));
        Thread other = new Thread(new Runnable() {
            public void run() {
                DB.XExecute("insert into t3 values (1)");
            }
        });
        other.start();
        other.join();
        assertTrue(DB.XExecute("rollback transaction"));
        // A count of zero after the rollback is what the test expects when that insert joined the
        // open transaction.
        assertEquals(0, DB.GetDouble("select count(*) from t3"), 0);
    }

    @Test
    public void memoryDatabaseKeepsItsTablesAcrossCalls() {
        // The result is ignored because the drop fails on first use; the create must still run.
        DB.ExecuteTo(":memory:", "drop table m1;/create table m1 (a text);/");
        assertTrue(DB.ExecuteTo(":memory:", "insert into m1 values (:a)", "a", "x"));
        assertEquals("x", DB.QueryTo(":memory:", "select a from m1").Row(0).Get("a"));
    }

    @Test
    public void nvlWorksAndNullReadsAsEmpty() {
        // nvl is written in both cases and with spaces before the parenthesis, and a selected null
        // is expected to read back as "".
        XDictionary row = DB.Query("select nvl(null, 'd') as a, NVL ( 'e', 'f') as b, null as c").Row(0);
        assertEquals("d", row.Get("a"));
        assertEquals("e", row.Get("b"));
        assertEquals("", row.Get("c"));
    }

    @Test
    public void licenceRequestFailsAndSalesKeepTheDemoState() {
        // FrmSettings shows any code but 67, 68, 77, 78, 88 and 89 as a licence server failure.
        assertFalse(Arrays.asList(67, 68, 77, 78, 88, 89).contains(Device.XLicense(1)));
        // With -1 the licence state is 'N'.
        assertEquals('N', Device.XLicense(-1));
        DB.Execute("create table ps_sum (trsc_dt text, trsc_seq_no numeric, status text, primary key(trsc_dt, trsc_seq_no));/");
        // What Trn.TrnToDB runs for a sale header.
        assertTrue(DB.Execute(DB.UpdateSql("ps_sum"), "trsc_dt", "20240102", "trsc_seq_no", "1", "status", "Y"));
        // The header was written with status "Y", but the stored value is expected to be the
        // licence state "N".
        assertEquals("N", DB.GetString("select status from ps_sum"));
    }
}
