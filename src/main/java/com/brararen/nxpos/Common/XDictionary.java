package com.brararen.nxpos.Common;

import com.brararen.nxpos.Control.UIControl;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class XDictionary {
    /**
     * A per-row callback whose numeric result is totalled by Sum and ignored by Iterate.
     */
    public interface DataHandler {
        public double Run(XDictionary row);
    }

    public String KeyByIndex(int idx) {
        try {
            // A negative index makes get throw, which is caught, so any index out of range yields
            // "".
            if (idx < keys.size()) return keys.get(idx);
            else return "";
        } catch (Exception e) {
            return "";
        }
    }

    public XDictionary Properties = null;
    /**
     * The order here can differ from the data map's insertion order after AddAt moves a key, so
     * positional reads use this list.
     */
    public ArrayList<String> keys = new ArrayList<String>();
    public LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
    private String _utc = "";
    private int _internalIndex = 0;

    public XDictionary(Object... objs) {
        // Arguments are alternating key/value pairs. Keys must be Strings and the count must be
        // even, otherwise the cast or the index access throws from the constructor.
        for (int i = 0; i < objs.length; i += 2)
            Add((String) objs[i], objs[i + 1]);
    }

    public int Count() {
        return data.size();
    }

    public String RandomKey() {
        // Generated keys look like "$!<millis>@1", "$!<millis>@2". The timestamp is fixed at the
        // first call, and the counter belongs to this instance.
        if (_utc.length() == 0) _utc = (new Date()).getTime() + "@";
        return ("$!" + _utc + (++_internalIndex));
    }

    public boolean ContainsKey(String key) {
        return data.containsKey(key);
    }

    public void Add(Object value) {
        AddAt(-1, RandomKey(), value);
    }

    public void Add(String key, Object value) {
        AddAt(-1, key == null ? RandomKey() : key, value);
    }

    public void Add(int idx, Object value) {
        try {
            // An existing index overwrites its value in place, while any other index appends under
            // a generated key. Exceptions are swallowed.
            if (idx >= 0 && idx < Count()) data.put(KeyByIndex(idx), value);
            else Add(RandomKey(), value);
        } catch (Exception e) {
        }
    }

    public void Add(XDictionary obj, String... keys) {
        for (int i = 0; i < keys.length; i += 2) {
            String key = keys[i];
            if (obj.ContainsKey(key)) Add(key, obj.o(key));
        }
    }

    public void AddAt(int idx, String key, Object value) {
        try {
            if (idx >= 0) {
                // With idx >= 0 the key is moved to, or inserted at, position idx, which may be
                // the end of the list. For example, keys [a,b,c] with AddAt(0,"c",v) become
                // [c,a,b]. A larger idx leaves everything unchanged.
                if (idx > keys.size() - (keys.contains(key) ? 1 : 0)) return;
                keys.remove(key);
                keys.add(idx, key);
            } else {
                // With a negative idx a new key is appended, while an existing key keeps its
                // position and only its value is replaced.
                if (!data.containsKey(key)) keys.add(key);
            }

            data.put(key, value);

        } catch (Exception e) {
        }
    }

    public void RemoveAt(int idx) {
        try {
            data.remove(keys.get(idx));
            keys.remove(idx);
        } catch (Exception e) {
        }
    }

    public void Remove(String key) {
        try {
            keys.remove(key);
            data.remove(key);
        } catch (Exception e) {
        }
    }

    public String Get(String key) {
        return Get(key, "");
    }

    public String Get(String key, String defaults) {
        // The value is concatenated with "", so a stored null is returned as "null".
        if (data.containsKey(key)) return "" + data.get(key);
        else return defaults;
    }

    public double Get(String key, double defaults) {
        if (data.containsKey(key)) return Cmf.ToDouble(data.get(key));
        else return defaults;
    }

    public int i(String key) {
        if (data.containsKey(key)) return (int) Cmf.ToDouble(data.get(key));
        return 0;
    }

    public int i(String key, int defaults) {
        if (data.containsKey(key)) return (int) Cmf.ToDouble(data.get(key));
        return defaults;
    }

    public float f(String key) {
        if (data.containsKey(key)) return (float) Cmf.ToDouble(data.get(key));
        return 0;
    }

    public UIControl c(String key) {
        if (data.containsKey(key)) return (UIControl) data.get(key);
        return null;
    }

    public UIControl c(int idx) {
        if (idx < 0 || idx >= keys.size()) return null;
        return (UIControl) data.get(keys.get(idx));
    }

    // a string value counts as true when it has four characters ("true")
    public boolean b(String key) {
        if (data.containsKey(key)) {
            if (data.get(key) instanceof String) return data.get(key).toString().length() == 4;
            // Non-string values must be Boolean; any other type throws ClassCastException.
            return (Boolean) data.get(key);
        }
        return false;
    }

    public Object o(String key) {
        if (data.containsKey(key)) return data.get(key);
        return null;
    }

    public Object Get(int key) {
        if (key < 0 || key >= keys.size()) return null;
        return data.get(keys.get(key));
    }

    public String Get(int key, String defaults) {
        if (key < 0 || key >= keys.size()) return defaults;
        return "" + data.get(keys.get(key));
    }

    public double Get(int key, double defaults) {
        if (key < 0 || key >= keys.size()) return defaults;
        return Cmf.ToDouble(data.get(keys.get(key)));
    }

    public XDictionary Row() {
        return this;
    }

    public XDictionary Row(int key) {
        // An index out of range or a value that is not a dictionary gives a new empty dictionary,
        // so writes to it never reach this one.
        if (key < 0 || key >= keys.size() || (!(data.get(keys.get(key)) instanceof XDictionary)))
            return new XDictionary();
        return (XDictionary) data.get(keys.get(key));
    }

    public XDictionary Row(String key) {
        if (!data.containsKey(key) || (!(data.get(key) instanceof XDictionary))) return new XDictionary();
        return (XDictionary) data.get(key);
    }

    public double Sum(String key) {
        double sum = 0;
        for (int i = 0; i < keys.size(); i++) {
            // Entries that are not dictionaries are skipped, and rows missing the key add 0.
            if (data.get(keys.get(i)) instanceof XDictionary)
                sum += ((XDictionary) data.get(keys.get(i))).Get(key, 0.0);
        }
        return sum;
    }

    public double Sum(DataHandler handler) {
        double sum = 0;
        for (int i = 0; i < keys.size(); i++) {
            if (data.get(keys.get(i)) instanceof XDictionary) {
                XDictionary row = (XDictionary) data.get(keys.get(i));
                sum += handler.Run(row);
            }
        }
        return sum;
    }

    public void Iterate(DataHandler handler) {
        for (int i = 0; i < Count(); i++) {
            // Row(i) passes entries that are not dictionaries to the handler as empty
            // dictionaries, and the handler's return values are discarded.
            XDictionary row = Row(i);
            handler.Run(row);
        }
    }

    public void Clear() {
        keys.clear();
        data.clear();
    }

    public int GetIndex(String key) {
        // Returns -1 when the key is absent.
        return keys.indexOf(key);
    }
}
