/*
 * Returns SQL text for an id, after dropping a leading $ and prefixing ./scheme/. In debug mode
 * Jsn.Query is tried first and the result goes to DB.Set if it contains a statement keyword;
 * otherwise DB.Get is used. Outside debug mode DB.Get comes first, and Jsn.Query is tried only
 * when DB.Get returns empty text.
 */
package com.brararen.nxpos.event;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Envi;

public class Sql
{
	public static String Get(String id)
	{
		String raw = "";
		if (id.charAt(0) == '$')
			id = id.substring(1);
		if (id.indexOf("./scheme/") != 0)
			id = "./scheme/" + id;
		if (Envi.Basic.Program.getDebugMode() == XEnum.UseEnum.True)
		{
			raw = Jsn.Query(id);
			if (Cmf.ContainsOneOf(raw, "select", "update", "insert", "delete"))
				DB.Set(id, raw);
			else
				raw = DB.Get(id);
		}
		else
		{
			raw = DB.Get(id);
			if (raw.length() == 0)
			{
				raw = Jsn.Query(id);
				if (Cmf.ContainsOneOf(raw, "select", "update", "insert", "delete"))
					DB.Set(id, raw);
			}
		}
		return raw;
	}
}
