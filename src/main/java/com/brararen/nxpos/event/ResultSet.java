package com.brararen.nxpos.event;

import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.XDictionary;

/// <h1><b>결과Set</b></h1>
/// <h2>입출력 결과들을 저장하는 클래스.</h2>
/// <div class="box">저장용 스크립트 추출<ul>
/// <li><c><see cref="ExtractTableScript" /></c>: 결과Set의 저장용 테이블 생성 스크립트를 추출한다.</li>
/// <li><c><see cref="ExtractUpdateScript" /></c>: 결과Set의 저장용 변경 스크립트를 추출한다.</li>
/// </ul>관리<ul>
/// <li><c><see cref="ResultCode" /></c>: 결과코드를 가져오거나 설정한다.</li>
/// <li><c><see cref="ErrorMessage" /></c>: 오류메세지를 가져오거나 설정한다.</li>
/// </ul></div>
public class ResultSet
{
    /// <summary>
    /// <b>결과코드</b>
    /// <div class="box">결과코드를 가져오거나 설정한다.</div>
    /// </summary>
    public Comm.CommStatusEnum ResultCode = Comm.CommStatusEnum.UnknownFailure;

    /// <summary>
    /// <b>오류메세지</b>
    /// <div class="box">오류메세지를 가져오거나 설정한다.</div>
    /// </summary>
    public String ErrorMessage = "";

    /// <summary>
    /// <b>결과Set컬럼</b>
    /// <div class="box">결과Set의 각 컬럼명과 속성(numeric:=0, primary:=2, 그 외 text)을 저장한다.</div>
    /// </summary>
    public XDictionary Names = new XDictionary();

    /// <summary>
    /// <b>결과Set 자료</b>
    /// <div class="box">결과Set 자료내역을 저장한다.</div>
    /// </summary>
    public XDictionary Data = new XDictionary();

    /// <summary>
    /// <b>저장테이블을 생성하는 스크립트 추출</b>
    /// <div class="box">결과Set의 저장테이블 생성 스크립트를 추출한다.</div>
    /// </summary>
    /// <returns>결과Set 저장테이블 스크립트</returns>
    public String ExtractTableScript(String table)
    {
        try
        {
            String columns = "";
            String primaries = "";
            // Names is walked by index, so the column order in the script follows the insertion
            // order of Names.
            for (int i = 0; i < Names.Count(); i++)
            {
                if (columns.length() > 0)
                    columns += ", ";
                // Only "0" makes a column numeric, and every other value, including "2", makes it
                // text. For example, {id:"2", amt:"0", nm:"1"} gives "id text, amt numeric, nm
                // text".
                columns += Names.KeyByIndex(i) + " " + (Names.Get(i, "").equals("0") ? "numeric":"text");
                if (Names.Get(i, "").equals("2"))
                {
                    if (primaries.length() > 0)
                        primaries += ", ";
                    primaries += Names.KeyByIndex(i);
                }
            }
            // The primary key clause is added only when at least one column is marked "2". The
            // example above ends with ", primary key(id))".
            return primaries.length() > 0? "create table if not exists " + table + " (" + columns + ", primary key(" + primaries + "))": "create table if not exists " + table + " (" + columns + ")";
        }
        catch (Exception ex)
        {
            // Any exception is logged and the method falls through to return "", so callers must
            // treat "" as a failure.
            LogWriter.Error(ex);
        }
        return "";
    }

    /// <summary>
    /// <b>저장용 변경 스크립트를 추출한다</b>
    /// <div class="box">결과Set의 저장용 변경 스크립트를 추출한다.</div>
    /// </summary>
    /// <returns>결과Set 저장용 스크립트</returns>
    public String ExtractUpdateScript(String table)
    {
        String columns = "";

        try
        {
            String binds = "";
            for (int i = 0; i < Names.Count(); i++)
            {
                if (columns.length() > 0)
                    columns += ",";
                columns += Names.KeyByIndex(i);
                if (binds.length() > 0)
                    binds += ",";
                binds += ":" + Names.KeyByIndex(i);
            }
            // The statement has no column list, so each value goes by position and the stored
            // table's column order must match Names. For a and b this gives "insert or replace
            // into t values (:a,:b)".
            return "insert or replace into " + table + " values (" + binds + ")";
        }
        catch (Exception ex)
        {
            LogWriter.Error(ex);
        }
        return "";
    }

    /// <summary>
    /// <b>자료 저장</b>
    /// <div class="box">결과Set 자료를 지정한 경로의 DB 테이블에 저장한다.</div>
    /// </summary>
    /// <returns>저장 성공여부</returns>
    public boolean UpdateTo(String path, String table)
    {
        // When the script cannot be built, the empty string from ExtractUpdateScript is passed on
        // as it is.
        return DB.ExecuteTo(path, ExtractUpdateScript(table), Data);
    }

    /// <summary>
    /// <b>행 가져오기</b>
    /// <div class="box">지정한 위치의 결과자료 행을 가져온다.</div>
    /// </summary>
    /// <returns>결과자료 행</returns>
    public XDictionary Row(int index)
    {
        return Data.Row(index);
    }

    /// <summary>
    /// <b>자료개수</b>
    /// <div class="box">결과자료의 개수를 가져온다.</div>
    /// </summary>
    public int Count()
    {
        // Null or empty Data counts as 0. If the first entry is itself a dictionary, the size of
        // that entry is returned, otherwise the number of entries in Data.
        return Data == null || Data.Count() == 0? 0: (Data.Get(0) instanceof XDictionary? Data.Row(0).Count(): Data.Count());
    }

}
