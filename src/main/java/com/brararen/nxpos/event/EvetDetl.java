package com.brararen.nxpos.event;

import com.brararen.nxpos.Common.Cmf;

public class EvetDetl extends Trn
{
	/**
	 * Column keys for this record. As in Detl, the accessors use their own literals, so a key
	 * renamed here must also be renamed in its getter and setter.
	 */
	public static String type = "type";
	public static String trsc_dt = "trsc_dt";
	public static String str_code = "str_code";
	public static String pos_no = "pos_no";
	public static String trsc_seq_no = "trsc_seq_no";
	public static String seq_no = "seq_no";
	public static String evet_id = "evet_id";
	public static String evet_seq_no = "evet_seq_no";
	public static String evet_type = "evet_type";
	public static String cp_yn = "cp_yn";
	public static String grp_type = "grp_type";
	public static String itm_code = "itm_code";
	public static String qnt = "qnt";
	public static String sale_uprc = "sale_uprc";
	public static String vamt = "vamt";
	public static String paym_itm_code = "paym_itm_code";
	public static String dc_amt = "dc_amt";
	
	public double getType()
	{
		return Get("type", Cmf.ToDouble(Defaults("type")));
	}
	public void setType(double value)
	{
		Add("type", Cmf.ToString(value));
	}
	public String getTrscDt()
	{
		return Get("trsc_dt", Defaults("trsc_dt"));
	}
	public void setTrscDt(String value)
	{
		Add("trsc_dt", value);
	}
	public String getStrCode()
	{
		return Get("str_code", Defaults("str_code"));
	}
	public void setStrCode(String value)
	{
		Add("str_code", value);
	}
	public String getPosNo()
	{
		return Get("pos_no", Defaults("pos_no"));
	}
	public void setPosNo(String value)
	{
		Add("pos_no", value);
	}
	public double getTrscSeqNo()
	{
		return Get("trsc_seq_no", Cmf.ToDouble(Defaults("trsc_seq_no")));
	}
	public void setTrscSeqNo(double value)
	{
		Add("trsc_seq_no", Cmf.ToString(value));
	}
	public double getSeqNo()
	{
		return Get("seq_no", Cmf.ToDouble(Defaults("seq_no")));
	}
	public void setSeqNo(double value)
	{
		Add("seq_no", Cmf.ToString(value));
	}
	public String getEvetId()
	{
		return Get("evet_id", Defaults("evet_id"));
	}
	public void setEvetId(String value)
	{
		Add("evet_id", value);
	}
	/**
	 * evet_seq_no is a double like seq_no, but it is a separate key that numbers entries within an
	 * event id.
	 */
	public double getEvetSeqNo()
	{
		return Get("evet_seq_no", Cmf.ToDouble(Defaults("evet_seq_no")));
	}
	public void setEvetSeqNo(double value)
	{
		Add("evet_seq_no", Cmf.ToString(value));
	}
	/**
	 * evet_type is plain text here, with no enum parsing, so values are not checked against a
	 * fixed set.
	 */
	public String getEvetType()
	{
		return Get("evet_type", Defaults("evet_type"));
	}
	public void setEvetType(String value)
	{
		Add("evet_type", value);
	}
	/**
	 * cp_yn is stored as raw text and not through YNEnum, so callers compare strings.
	 */
	public String getCpYn()
	{
		return Get("cp_yn", Defaults("cp_yn"));
	}
	public void setCpYn(String value)
	{
		Add("cp_yn", value);
	}
	/**
	 * grp_type is numeric and is stored through Cmf.ToString like the other double columns.
	 */
	public double getGrpType()
	{
		return Get("grp_type", Cmf.ToDouble(Defaults("grp_type")));
	}
	public void setGrpType(double value)
	{
		Add("grp_type", Cmf.ToString(value));
	}
	public String getItmCode()
	{
		return Get("itm_code", Defaults("itm_code"));
	}
	public void setItmCode(String value)
	{
		Add("itm_code", value);
	}
	public double getQnt()
	{
		return Get("qnt", Cmf.ToDouble(Defaults("qnt")));
	}
	public void setQnt(double value)
	{
		Add("qnt", Cmf.ToString(value));
	}
	public double getSaleUprc()
	{
		return Get("sale_uprc", Cmf.ToDouble(Defaults("sale_uprc")));
	}
	public void setSaleUprc(double value)
	{
		Add("sale_uprc", Cmf.ToString(value));
	}
	/**
	 * vamt is stored independently; nothing here derives it from qnt, sale_uprc or dc_amt.
	 */
	public double getVamt()
	{
		return Get("vamt", Cmf.ToDouble(Defaults("vamt")));
	}
	public void setVamt(double value)
	{
		Add("vamt", Cmf.ToString(value));
	}
	public String getPaymItmCode()
	{
		return Get("paym_itm_code", Defaults("paym_itm_code"));
	}
	public void setPaymItmCode(String value)
	{
		Add("paym_itm_code", value);
	}
	public double getDcAmt()
	{
		return Get("dc_amt", Cmf.ToDouble(Defaults("dc_amt")));
	}
	public void setDcAmt(double value)
	{
		Add("dc_amt", Cmf.ToString(value));
	}
	
	/**
	 * Returns the fixed name ps_evet_detl whatever values are stored.
	 */
	@Override
	public String toString() {
		
		return "ps_evet_detl";
	}
}
