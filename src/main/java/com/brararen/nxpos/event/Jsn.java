/*
 * Loads definitions delivered as one delimited text and files them into Mst.List, an in-memory
 * cache and the local DB, then answers later lookups from DB, the cache or the server. Load
 * fetches the text and parses it with Load(String). It then saves Mst.List to DB under master, or
 * restores it from there when no master entries were found. Get and Dictionary turn ids into a
 * ./scheme/ or ./frm/ path, and they treat content containing alias as a usable definition.
 */
package com.brararen.nxpos.event;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.Device;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.LogWriter;
import com.brararen.nxpos.Common.XDictionary;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;

import java.util.LinkedHashMap;

public class Jsn {
	/**
	 * Keyed by the exact id string. Dictionary looks up its normalized id, so an entry put here by
	 * Load(String) is found only when its key is spelled the same way.
	 */
	public static LinkedHashMap<String, XDictionary> Cache = new LinkedHashMap<>();
	public static void Load() {
		Mst.List.Clear();
		Mst.Download("/" + Comm.getContext() + "/jsn", Device.RootPath + "/jsn");
		String result = Cmf.ReadAllText(Device.RootPath + "/jsn");
		// When the text read back is empty, the bundled jsn asset is parsed instead.
		if(result.length() == 0) {
			result = Cmf.ReadAssets("jsn");
		}
		Jsn.Load(result);
		// if Master record does not exists. reload records from DB
		if(Mst.List.Count() == 0) {
			Mst.List = Cmf.ToDictionary(DB.Get("master"));
		} else {
			DB.Set("master", Cmf.ToString(Mst.List));
		}
	}
	public static void Load(String result) {
		// Records are split on character 0x1E, and each record into key and body on 0x1D. The -1
		// limit keeps empty pieces, and any record that is not exactly two parts is skipped.
		String[] jsns = result.split("\u001e", -1);
		FrmLoading.Total = jsns.length;
		FrmLoading.Progress = 0;
		for(String jsn : jsns) {
			FrmLoading.Progress++;
			String[] props = jsn.split("\u001d", -1);
			if(props.length != 2) {
				continue;
			}
			// A key containing /MST/ after its first character only registers a table alias in
			// Mst.List, and its body is not stored.
			if(props[0].indexOf("/MST/") > 0) {
				final String table = Mst.GetTableName(props[0]);
				Mst.List.Add(props[0], new XDictionary(){{
					Add("alias", table);
				}});
			} else {
				String key = props[0];
				String value = Cmf.RemoveComments(props[1]);
				// Only .jsn keys are parsed into the cache, and an existing cache entry is kept.
				// Every other body still goes to DB.
				if(key.indexOf(".jsn") > 0 && !Cache.containsKey(key)) {
					Cache.put(key, Cmf.ToDictionary(value));
				}
				DB.Set(key, value);
			}
		}
		FrmLoading.Total = 0;
		FrmLoading.Progress = 0;
	}
	public static String Query(String request) {
		return Query(request, false);
	}
	public static String Query(String request, boolean fromServerReload) {
		// Prefixes ./scheme/ unless the request already starts with ./scheme/ or ./frm/. A null
		// reply becomes an empty string.
		String result = Comm.Ajax(Envi.Comm.Server.getIp(), (int)Envi.Comm.Server.getPort(), (fromServerReload ? "debug=true&" : "") + "method=get&query=" + (request.indexOf("./scheme/") == 0 || request.indexOf("./frm/") == 0 ? "" : "./scheme/") + request);
		return result != null ? Cmf.Unescape(Cmf.RemoveComments(result)) : "";
	}
	public static boolean Save(String request, String content) {
		// strip a leading '$'
		if(request.charAt(0) == '$') {
			request = request.substring(1);
		}
		if(!"ok".equals(Comm.Ajax(Envi.Comm.Server.getIp(), (int)Envi.Comm.Server.getPort(), "method=set&query=" + (request.indexOf("./scheme/") == 0 || request.indexOf("./frm/") == 0 ? "" : "./scheme/")+ request + "&content=" + content))) {
			LogWriter.Error("서버로 파일 업로드에 실패하였습니다." + "\r\n" + request);
			return false;
		}
		return true;
	}
	public static String Get(String id) {
		// strip a leading '$'
		if(id.charAt(0) == '$') {
			id = id.substring(1);
		}
		// prefix ./scheme/ unless the id already starts with ./scheme/ or ./frm/
		if(id.indexOf("./scheme/") != 0 && id.indexOf("./frm/") != 0) {
			id = "./scheme/" + id;
		}
		// In debug mode the server answer wins and DB is only the fallback. Otherwise DB is read
		// first, and the server is asked only when the DB content lacks alias.
		if(Envi.Basic.Program.getDebugMode() == XEnum.UseEnum.True) {
			String result = Query(id);
			if(result.contains("alias")) {
				DB.Set(id, result);
			} else {
				result = DB.Get(id);
			}
			return result;
		} else {
			String result = DB.Get(id);
			if(!result.contains("alias")) {
				result = Query(id);
				if(result.contains("alias")) {
					DB.Set(id, result);
				}
			}
			return result;
		}
	}
	public static XDictionary Dictionary(String id) {
		return Dictionary(id, false);
	}
	public static XDictionary Dictionary(String id, boolean fromServerReload) {
		// strip a leading '$'
		if(id.charAt(0) == '$') {
			id = id.substring(1);
		}
		// prefix ./scheme/ unless the id already starts with ./scheme/ or ./frm/
		if(id.indexOf("./scheme/") != 0 && id.indexOf("./frm/") != 0) {
			id = "./scheme/" + id;
		}
		if(fromServerReload) {
			String result = Query(id, fromServerReload);
			if(result.contains("alias")) {
				DB.Set(id, result);
			}
		}
		// debug mode 인 경우 매번 서버에서 읽음
		if(Envi.Basic.Program.getDebugMode() == XEnum.UseEnum.True) {
			// Debug mode skips Cache, so each call parses a fresh result from Get.
			return Cmf.ToDictionary(Jsn.Get(id));
		}
		if(!Cache.containsKey(id)) {
			Cache.put(id, Cmf.ToDictionary(Jsn.Get(id)));
		}
		return Cache.get(id);
	}
}
