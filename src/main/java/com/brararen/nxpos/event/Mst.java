/*
 * Keeps tables of a local database in step with the server and caches code lists in memory.
 * Download(query, errorMsg) fetches a table either as a zip over FTP, when its id matches an alias
 * in CD's sod_target group, or as a text response from the server. In both cases the first line is
 * a result header and each later line is one SQL statement. The static dictionaries CD, CDNM and
 * NLU are shared caches filled by LoadCD and LoadNLU, and the sod_target lookup reads CD as LoadCD
 * left it. Subclasses name their table through toString, which Load uses to read every row into RS
 * for cursor-based getters.
 */
package com.brararen.nxpos.event;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.FtpClient;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.NXRunnable;
import com.brararen.nxpos.Common.Param;
import com.brararen.nxpos.Common.Server;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmList;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmMenu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

public class Mst {
    /**
     * Maps each division code to its entries, keyed by code. An entry is either a row dictionary
     * with alias, name, remarks1 and remarks2, or, for two-level codes, a dictionary of such rows
     * keyed by cd2.
     */
    public static XDictionary CD = new XDictionary();
    /**
     * Rows from the server NLU query keyed by trimmed nlu_no; rebuilt by LoadNLU.
     */
    public static XDictionary NLU = new XDictionary();
    /**
     * Maps each division code to its display name; PromptCD uses it as the default title.
     */
    public static XDictionary CDNM = new XDictionary();
    /**
     * Download(String id) scans these keys for one containing "."+id+"(" and passes that key on as
     * the query.
     */
    public static XDictionary List = new XDictionary();

    /**
     * Rows read by Load; subclass getters read the row at Cursor and return an empty value when RS
     * is null or empty, or when Cursor is past the end.
     */
    public ResultSet RS = null;
    /**
     * Index of the row the subclass getters read; callers move it, and nothing in this class
     * changes it.
     */
    public int Cursor = 0;

    /**
     * Looks up the full query for a table id in List and downloads it. The status message goes
     * into a throwaway array, so callers only see the boolean. Returns false when no key matches.
     */
    public static boolean Download(String id) {
        String errorMsg = "";
        for(int i=0;i<List.Count();i++) {
            if(List.KeyByIndex(i).indexOf("."+id+"(") >= 0)
                return Download(List.KeyByIndex(i), new String[] {errorMsg});
        }
        return false;
    }
    /**
     * Replaces the local contents of one table with the server's copy, updating errorMsg[0] at
     * each stage so a caller can show progress. Returns true, leaving the table empty, when the
     * server sends a header and no rows.
     */
    public static boolean Download(String query, String[] errorMsg) {
        String tableName = GetTableName(query);
        String id = GetTableId(query);
        errorMsg[0] = "조회 중입니다.";
        boolean packed = false;
        int cnt = 0;
        ResultSet rs = null;
        // tables listed in sod_target are delivered as a zip file over FTP
        XDictionary target = CD.Row("sod_target");
        for(int i=0;i<target.Count();i++) {
            // Matching is by substring, so an alias that contains the id anywhere marks the table
            // as packed.
            if(target.Row(i).Get("alias").indexOf(id) >= 0) {
                packed = true;
                break;
            }
        }
        if(packed) {
            File f = new File(Device.RootPath+"/Download");
            f.mkdirs();
            errorMsg[0] = "압축파일 다운로드 중입니다.";
            // The remote zip name and the extracted file name both append the store code to the
            // id. For example, id ps_cd_m with store code 001 fetches .../download/ps_cd_m001.zip
            // and then reads Download/ps_cd_m001.
            if(Download("/"+ Comm.getContext()+"/download/"+id+Envi.getStrCode()+".zip", Device.RootPath+"/Download/"+id+".zip") == false) {
                errorMsg[0] = "FTP 다운로드 실패";
                LogWriter.Error(tableName+" : " + errorMsg[0]);
                return false;
            }
            errorMsg[0] = "압축해제 중입니다.";
            Cmf.unzip(Device.RootPath+"/Download/"+id+".zip", Device.RootPath+"/Download/");
            try (InputStream fis = new FileInputStream(Device.RootPath+"/Download/"+id+Envi.getStrCode());
                 InputStreamReader isr = new InputStreamReader(fis);
                 BufferedReader reader = new BufferedReader(isr)) {
                String line;
                // The first line must parse as a successful result header because it carries the
                // table script used below. The remaining lines are only counted, to size the
                // progress bar and to detect an empty result.
                if((line = reader.readLine()) == null || (rs = Server.Parse(line)).ResultCode != Comm.CommStatusEnum.Success) {
                    errorMsg[0] = "조회 실패 - " + (rs != null ? rs.ErrorMessage : "");
                    LogWriter.Error(tableName+" : "+errorMsg[0]);
                    return false;
                }
                while (reader.readLine() != null)
                    cnt++;
            } catch (IOException e) {
                e.printStackTrace();
                errorMsg[0] = "조회 실패 - " + e.getMessage();
                LogWriter.Error(tableName+" : "+errorMsg[0]);
                return false;
            }
            // When the stored table script differs from the one the server sent, the table is
            // dropped and recreated; otherwise only its rows are cleared. This runs before the
            // empty check, so an empty download still empties the local table.
            String script = rs.ExtractTableScript(id);
            if(!DB.TableSql(id).equals(script))
                DB.Execute("drop table "+id+";/"+script);
            else
                DB.Execute("delete from "+id+";/");
            if(cnt <= 0) {
                errorMsg[0] = "조회된 데이터가 없습니다.";
                return true;
            }

            errorMsg[0] = Cmf.ToAmount(cnt)+"건 조회 완료 - 데이터베이스에 저장 중입니다.";
            // FrmLoading reads Total and Progress to draw progress; both are reset to zero after
            // the commit.
            FrmLoading.Total = cnt;
            FrmLoading.Progress = 0L;
            // All row statements run in one transaction, so a failed line rolls back every row
            // inserted so far; in SQLite, BEGIN IMMEDIATE takes the write lock at the start.
            DB.XExecute("begin immediate transaction");
            try (InputStream fis = new FileInputStream(Device.RootPath+"/Download/"+id+Envi.getStrCode());
                 InputStreamReader isr = new InputStreamReader(fis);
                 BufferedReader reader = new BufferedReader(isr)) {
                String line;
                // Skips the header line already parsed in the first pass.
                reader.readLine();
                while ((line = reader.readLine()) != null) {
                    // Each line is a statement with a [TABLE] placeholder, which is filled with
                    // the table id.
                    if(!DB.XExecute(line.replace("[TABLE]", id)) ) {
                        errorMsg[0] = "데이터베이스 저장 실패 - " + Param.LastMessage;
                        DB.XExecute("rollback transaction");
                        return false;
                    }
                    FrmLoading.Progress++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            DB.XExecute("commit transaction");
            FrmLoading.Total = 0;
            FrmLoading.Progress = 0;
            errorMsg[0] = Cmf.ToAmount(cnt)+"건 다운로드 완료";
            LogWriter.Write(tableName+" : "+errorMsg[0]);
        } else {
            // Without a packed file, the whole table comes back in one response; the query, method
            // MST, store code and POS number are sent as form fields.
            final String response = Comm.Ajax(Envi.Comm.Server.getIp(), (int) Envi.Comm.Server.getPort(), "query=" + query + "&method=MST&str_code=" + Envi.getStrCode() + "&pos_no=" + Envi.getPosNo());
            if (response == null) {
                errorMsg[0] = "조회 실패 - " + Param.LastMessage;
                LogWriter.Error(errorMsg[0]);
                return false;
            }
            try {
                Reader reader = new StringReader(response);
                BufferedReader sr = new BufferedReader(reader);
                String line;
                if((line = sr.readLine()) == null || (rs = Server.Parse(line)).ResultCode != Comm.CommStatusEnum.Success) {
                    errorMsg[0] = "조회 실패 - " + (rs != null ? rs.ErrorMessage : "");
                    LogWriter.Error(tableName+" : "+errorMsg[0]);
                    return false;
                }
                while (sr.readLine() != null)
                    cnt++;
                sr.close();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Repeats the packed branch's table rebuild, empty check and transactional load,
            // reading the response string a second time instead of the file.
            String script = rs.ExtractTableScript(id);
            if(!DB.TableSql(id).equals(script))
                DB.Execute("drop table "+id+";/"+script);
            else
                DB.Execute("delete from "+id+";/");
            if(cnt <= 0) {
                errorMsg[0] = "조회된 데이터가 없습니다.";
                return true;
            }

            errorMsg[0] = Cmf.ToAmount(cnt)+"건 조회 완료 - 데이터베이스에 저장 중입니다.";
            FrmLoading.Total = cnt;
            FrmLoading.Progress = 0L;
            DB.XExecute("begin immediate transaction");
            try {
                Reader reader = new StringReader(response);
                BufferedReader sr = new BufferedReader(reader);
                String line;
                sr.readLine();
                while ((line = sr.readLine()) != null) {
                    if(!DB.XExecute(line.replace("[TABLE]", id)) ) {
                        errorMsg[0] = "데이터베이스 저장 실패 - " + Param.LastMessage;
                        DB.XExecute("rollback transaction");
                        return false;
                    }
                    FrmLoading.Progress++;
                }
                sr.close();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            DB.XExecute("commit transaction");
            FrmLoading.Total = 0;
            FrmLoading.Progress = 0;
            errorMsg[0] = Cmf.ToAmount(cnt)+"건 다운로드 완료";
            LogWriter.Write(tableName+" : "+errorMsg[0]);
        }
        // A download of the code table refreshes the CD cache, and a download of am010tbl reloads
        // Envi.StorM.
        if(id.equals("ps_cd_m"))
            LoadCD();
        if(id.equals("am010tbl"))
            Envi.StorM.Load();
        return true;
    }
    /**
     * Fetches one file over FTP on a worker thread and waits for it with join, so the caller
     * blocks until the transfer ends. Success is reported only when the worker set Result, which
     * it does after a login and a non-negative read count. A failed login, a negative count or an
     * exception inside the worker each log and leave Result unset.
     */
    public static boolean Download(final String src, final String dst) {
        boolean result = false;
        try {
            // NXRunnable carries src and dst as named parameters, which run reads back through
            // Params.
            NXRunnable runnable = new NXRunnable("src", src, "dst", dst) {
                @Override
                public void run() {
                    String src = Params.Get("src");
                    String dst = Params.Get("dst");

                    FtpClient ftp = new FtpClient();
                    ftp.RemoteHost = Envi.Comm.Server.getFtpIp();
                    ftp.RemotePort = (int) Envi.Comm.Server.getFtpPort();
                    ftp.RemoteUser = "nxpos";
                    ftp.RemotePass = "YOUR_FTP_PASSWORD";
                    ftp.SendTimeout = 3000;
                    ftp.ReceiveTimeout = 3000;
                    ftp.SendBufferSize = 8192;
                    ftp.ReceiveBufferSize = 8192;
                    ftp.RemotePath = "/";

                    try {
                        ftp.SetDebugMode(false);
                        ftp.Login();
                        if (!ftp.Logined) {
                            LogWriter.Error("Fail to connect : " + ftp.RemoteHost);
                            return;
                        }
                        ftp.SetBinaryMode(true);

                        long readCnt = ftp.Download(src, dst);
                        if (readCnt < 0) {
                            LogWriter.Error("파일 다운로드 실패");
                            return;
                        }
                        this.Result = true;
                    } catch (Exception e) {
                        LogWriter.Error(e, "파일 다운로드 실패");
                    } finally {
                        // Close runs on every path, including a failed login.
                        ftp.Close();
                    }
                }
            };
            Thread thread = new Thread(runnable);
            thread.start();
            thread.join();
            result = runnable.Result != null;
        } catch (Exception e) {
            Cmf._lastMessage = e.getMessage();
            return false;
        }
        return result;
    }


    /**
     * Extracts the table id from a query: if "/MST/" occurs, the text from 8 characters past its
     * start is kept, then cut at the first "(" or, failing that, at the first ".". For example,
     * "ps_cd_m(codes)" has no "/MST/", and its "(" at index 7 gives "ps_cd_m". A "(" or "." at
     * index 0 is ignored, because the checks need an index above 0.
     */
    public static String GetTableId(String query) {
        String result = query;
        int etx, stx = result.indexOf("/MST/");
        if(stx >= 0)
            result = result.substring(stx+8);
        etx = result .indexOf("(");
        if(etx > 0)
            return result .substring(0, etx);
        etx = result .indexOf(".");
        if(etx > 0)
            return result .substring(0, etx);
        return result ;
    }
    /**
     * Returns the text inside the first parentheses with the word given to replaceAll removed, so
     * "ps_cd_m(codes)" gives "codes". With no such pair, or with "(" at index 0, it falls back to
     * GetTableId.
     */
    public static String GetTableName(String query) {
        int stx = query.indexOf("("), etx = query.indexOf(")", stx+1);
        if(stx > 0 && etx > stx)
            return query.substring(stx+1, etx).replaceAll("마스터", "");
        return GetTableId(query);
    }
    /**
     * Rebuilds NLU from the server for this store and POS; because NLU is cleared first, a failed
     * query leaves it empty.
     */
    public static void LoadNLU() {
        NLU.Clear();
        ResultSet rs = Server.Query("$매출업무/NLU조회", "str_code", Envi.getStrCode(), "pos_no", Envi.getPosNo());
        if(rs.ResultCode != Comm.CommStatusEnum.Success)
            return;
        for(int i=0;i<rs.Data.Count();i++)
            NLU.Add(rs.Data.Row(i).Get("nlu_no").trim(), rs.Data.Row(i));
    }
    /**
     * Rebuilds CD and CDNM from the local code table. A row with a code becomes a flat entry;
     * otherwise cd1 and cd2 form one or two levels, and a row with neither only registers its
     * division.
     */
    public static void LoadCD() {
        CD.Clear();
        CDNM.Clear();
        ResultSet rs = DB.Query("$통합코드조회.sqlite");
        if(rs.ResultCode != Comm.CommStatusEnum.Success)
            return;
        XDictionary row, tgt = null;
        String div, cd1, cd2, code;
        for(int i=0;i<rs.Data.Count();i++) {
            row = rs.Row(i);
            div = row.Get("division");
            // The first row seen for a division supplies its CDNM name.
            if(!CD.ContainsKey(div)) {
                CD.Add(div, new XDictionary());
                CDNM.Add(div, row.Get("division_name"));
            }
            if( (code = row.Get("code")).length() > 0 ) {
                tgt = new XDictionary();
                tgt.Add("alias", code);
                tgt.Add("name", row.Get("code_name"));
                tgt.Add("remarks1", row.Get("remarks1"));
                tgt.Add("remarks2", row.Get("remarks2"));
                CD.Row(div).Add(code, tgt);
            } else {
                cd1 = row.Get("cd1");
                if(cd1.length() <= 0)
                    continue;
                if( (cd2 = row.Get("cd2")).length() > 0 ) {
                    // The cd1 container is created on demand so that several cd2 rows share it.
                    if(!CD.Row(div).ContainsKey(cd1))
                        CD.Row(div).Add(cd1, new XDictionary());
                    tgt = new XDictionary();
                    tgt.Add("alias", cd2);
                    tgt.Add("name", row.Get("nm2"));
                    tgt.Add("remarks1", row.Get("remarks1"));
                    tgt.Add("remarks2", row.Get("remarks2"));
                    CD.Row(div).Row(cd1).Add(cd2, tgt);
                } else {
                    tgt = new XDictionary();
                    tgt.Add("alias", cd1);
                    tgt.Add("name", row.Get("nm1"));
                    tgt.Add("remarks1", row.Get("remarks1"));
                    tgt.Add("remarks2", row.Get("remarks2"));
                    CD.Row(div).Add(cd1, tgt);
                }

            }
        }
    }
    /**
     * Shows the codes of one division and returns the key the user picked, or null when nothing
     * was picked. input holds the division, an optional title (which defaults to CDNM) and an
     * optional current code; result is a one-element array so the anonymous callbacks can write to
     * it.
     */
    public static String PromptCD(UIForm form, String... input) {
        final String[] result = new String[] { null };
        String div = input.length > 0 ? input[0] : "";
        String title = input.length > 1 ? input[1] : "";
        final String cd = input.length > 2 ? input[2] : "";

        if(title.length() == 0)
            title = CDNM.Get(div);
        final XDictionary rows = CD.Row(div);
        if(input.length <= 2) {
            // Up to 8 codes are shown as a menu; more open a scrolling list.
            if(rows.Count() <= 8) {
                if(FrmMenu.Show(null, title, rows))
                    result[0] = rows.KeyByIndex(FrmMenu.SelectedMenuIndex);
            } else {
                FrmList.Show(title, new FrmList.EnterProc() {
                    @Override
                    public boolean Run(String key, FrmList form) {
                        if(key.equals("selected")) {
                            result[0] = rows.KeyByIndex(form.lv.SelectedIndex);
                            return true;
                        }
                        return false;
                    }
                }, rows);
            }
            return result[0];
        }
        // When a current code is given, the list selects and scrolls to the row whose alias
        // matches once the form reports "loaded". With no match, the index stays -1.
        if(rows.Count() > 8) {
            final int[] selectedIndex = new int[] { -1 };
            XDictionary tgt;
            for(int i=0;i<rows.Count();i++) {
                tgt = rows.Row(i);
                if(tgt.Get("alias").equals(cd)) {
                    selectedIndex[0] = i;
                    break;
                }
            }
            FrmList.Show(title, new FrmList.EnterProc() {
                        @Override
                        public boolean Run(String key, FrmList form) {
                            if(key.equals("loaded")) {
                                form.lv.Select(selectedIndex[0]);
                                form.lv.ScrollToRow(selectedIndex[0]);
                            }
                            if(key.equals("selected")) {
                                result[0] = rows.KeyByIndex(form.lv.SelectedIndex);
                                return true;
                            }
                            return false;
                        }
                    }, rows);
        } else {
            ArrayList<String> menu = new ArrayList<>();
            XDictionary tgt;
            for(int i=0;i<rows.Count();i++) {
                tgt = rows.Row(i);
                // Each menu item is "name:options", and the option string recolours the item whose
                // alias equals the current code.
                menu.add(tgt.Get("name")+":"+(tgt.Get("alias").equals(cd) ? "color=#273f0b&fgcolor=#ffffff" : ""));
            }
            if(FrmMenu.Show(null, title, menu.toArray()))
                result[0] = rows.KeyByIndex(FrmMenu.SelectedMenuIndex);
        }
        return result[0];
    }
    /**
     * Reads all rows of the subclass's table, named by this object's toString, into RS, trying the
     * query a second time if the first attempt fails.
     */
    public boolean Load() {
        String sql = "select * from "+this;
        RS = DB.Query(sql);
        if(RS.ResultCode != Comm.CommStatusEnum.Success)
            RS = DB.Query(sql);
        if(RS.ResultCode != Comm.CommStatusEnum.Success)
            return false;
        return true;
    }
}
