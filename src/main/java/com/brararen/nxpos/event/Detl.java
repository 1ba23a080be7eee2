package com.brararen.nxpos.event;

import com.brararen.nxpos.Common.Cmf;

public class Detl extends Trn
{
	/**
	 * Column keys, one per accessor pair below. The accessors pass their own string literals
	 * rather than reading these fields, so renaming a key here does not change what the getters
	 * and setters read or write; the getter and setter must be edited too.
	 */
	public static String type = "type";
	public static String trsc_dt = "trsc_dt";
	public static String str_code = "str_code";
	public static String pos_no = "pos_no";
	public static String trsc_seq_no = "trsc_seq_no";
	public static String seq_no = "seq_no";
	public static String trsc_dv_cd = "trsc_dv_cd";
	public static String itm_code = "itm_code";
	public static String scan_code = "scan_code";
	public static String itm_name = "itm_name";
	public static String qnt = "qnt";
	public static String cncl_fg = "cncl_fg";
	public static String itm_flag = "itm_flag";
	public static String norm_sale_uprc = "norm_sale_uprc";
	public static String bot_norm_sale_uprc = "bot_norm_sale_uprc";
	public static String sale_uprc = "sale_uprc";
	public static String vat = "vat";
	public static String norm_sale_amt = "norm_sale_amt";
	public static String bot_norm_sale_amt = "bot_norm_sale_amt";
	public static String sale_amt = "sale_amt";
	public static String dc_amt = "dc_amt";
	public static String itm_dc_rate = "itm_dc_rate";
	public static String itm_dc_amt = "itm_dc_amt";
	public static String tot_dc_rate = "tot_dc_rate";
	public static String tot_dc_amt = "tot_dc_amt";
	public static String tax_id = "tax_id";
	public static String dc_flag = "dc_flag";
	public static String coupon_code = "coupon_code";
	public static String coupon_qnt = "coupon_qnt";
	public static String coupon_dc_amt = "coupon_dc_amt";
	public static String point_dc_qty = "point_dc_qty";
	public static String point_dc_amt = "point_dc_amt";
	public static String special_point = "special_point";
	public static String remarks = "remarks";
	public static String emp_no = "emp_no";
	public static String end_ind = "end_ind";
	public static String use_flag = "use_flag";
	public static String cls_code = "cls_code";
	public static String weight = "weight";
	public static String evet_id = "evet_id";
	public static String evet_dc_amt00 = "evet_dc_amt00";
	public static String evet_dc_amt01 = "evet_dc_amt01";
	public static String evet_dc_amt02 = "evet_dc_amt02";
	public static String evet_dc_amt03 = "evet_dc_amt03";
	public static String evet_dc_amt04 = "evet_dc_amt04";
	public static String evet_dc_amt05 = "evet_dc_amt05";
	public static String evet_dc_amt06 = "evet_dc_amt06";
	public static String evet_dc_amt07 = "evet_dc_amt07";
	public static String evet_dc_amt08 = "evet_dc_amt08";
	public static String evet_dc_amt09 = "evet_dc_amt09";
	public static String evet_dc_amt10 = "evet_dc_amt10";
	public static String evet_dc_amt11 = "evet_dc_amt11";
	public static String evet_dc_amt12 = "evet_dc_amt12";
	public static String paym_itm_code = "paym_itm_code";
	public static String scan_dc_amt = "scan_dc_amt";
	public static String barcode = "barcode";
	
	public double getType()
	{
		return Get("type", Cmf.ToDouble(Defaults("type")));
	}
	/**
	 * Numeric setter pattern. The double is stored as text made by Cmf.ToString, so setType(3)
	 * stores the text of 3.0, and getType reads it back through the double form of Get.
	 */
	public void setType(double value)
	{
		Add("type", Cmf.ToString(value));
	}
	/**
	 * Text getter pattern: the stored text under trsc_dt is returned as is, with
	 * Defaults("trsc_dt") as the fallback. No date parsing or format check happens here.
	 */
	public String getTrscDt()
	{
		return Get("trsc_dt", Defaults("trsc_dt"));
	}
	/**
	 * Stores the text unchanged, so any format rule for this column must be enforced by the
	 * caller.
	 */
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
	/**
	 * The transaction sequence number is kept as a double and not an int. A caller that needs an
	 * integer must convert it, and large values follow double precision.
	 */
	public double getTrscSeqNo()
	{
		return Get("trsc_seq_no", Cmf.ToDouble(Defaults("trsc_seq_no")));
	}
	public void setTrscSeqNo(double value)
	{
		Add("trsc_seq_no", Cmf.ToString(value));
	}
	/**
	 * seq_no uses the same double handling as trsc_seq_no and is stored and read independently of
	 * it.
	 */
	public double getSeqNo()
	{
		return Get("seq_no", Cmf.ToDouble(Defaults("seq_no")));
	}
	public void setSeqNo(double value)
	{
		Add("seq_no", Cmf.ToString(value));
	}
	/**
	 * Enum getter pattern: the stored text, or the Defaults text, is passed to TrscDvCdEnum.Parse.
	 * What an unrecognised code yields depends on Parse.
	 */
	public XEnum.TrscDvCdEnum getTrscDvCd()
	{
		return XEnum.TrscDvCdEnum.Parse(Get("trsc_dv_cd", Defaults("trsc_dv_cd")));
	}
	/**
	 * Enum setter pattern: only the enum's Value text is stored, and getTrscDvCd rebuilds the enum
	 * from that text. Passing null throws NullPointerException at value.Value before Add is
	 * reached.
	 */
	public void setTrscDvCd(XEnum.TrscDvCdEnum value)
	{
		Add("trsc_dv_cd", value.Value);
	}
	public String getItmCode()
	{
		return Get("itm_code", Defaults("itm_code"));
	}
	public void setItmCode(String value)
	{
		Add("itm_code", value);
	}
	public String getScanCode()
	{
		return Get("scan_code", Defaults("scan_code"));
	}
	public void setScanCode(String value)
	{
		Add("scan_code", value);
	}
	public String getItmName()
	{
		return Get("itm_name", Defaults("itm_name"));
	}
	public void setItmName(String value)
	{
		Add("itm_name", value);
	}
	public double getQnt()
	{
		return Get("qnt", Cmf.ToDouble(Defaults("qnt")));
	}
	public void setQnt(double value)
	{
		Add("qnt", Cmf.ToString(value));
	}
	/**
	 * cncl_fg is a plain double here, not an enum like itm_flag, so callers compare numbers rather
	 * than enum constants.
	 */
	public double getCnclFg()
	{
		return Get("cncl_fg", Cmf.ToDouble(Defaults("cncl_fg")));
	}
	public void setCnclFg(double value)
	{
		Add("cncl_fg", Cmf.ToString(value));
	}
	/**
	 * Same parse-from-text path as getTrscDvCd, using ItmFgEnum.
	 */
	public XEnum.ItmFgEnum getItmFlag()
	{
		return XEnum.ItmFgEnum.Parse(Get("itm_flag", Defaults("itm_flag")));
	}
	/**
	 * Stores ItmFgEnum.Value; a null argument throws before anything is written.
	 */
	public void setItmFlag(XEnum.ItmFgEnum value)
	{
		Add("itm_flag", value.Value);
	}
	public double getNormSaleUprc()
	{
		return Get("norm_sale_uprc", Cmf.ToDouble(Defaults("norm_sale_uprc")));
	}
	public void setNormSaleUprc(double value)
	{
		Add("norm_sale_uprc", Cmf.ToString(value));
	}
	public double getBotNormSaleUprc()
	{
		return Get("bot_norm_sale_uprc", Cmf.ToDouble(Defaults("bot_norm_sale_uprc")));
	}
	public void setBotNormSaleUprc(double value)
	{
		Add("bot_norm_sale_uprc", Cmf.ToString(value));
	}
	public double getSaleUprc()
	{
		return Get("sale_uprc", Cmf.ToDouble(Defaults("sale_uprc")));
	}
	public void setSaleUprc(double value)
	{
		Add("sale_uprc", Cmf.ToString(value));
	}
	public double getVat()
	{
		return Get("vat", Cmf.ToDouble(Defaults("vat")));
	}
	public void setVat(double value)
	{
		Add("vat", Cmf.ToString(value));
	}
	public double getNormSaleAmt()
	{
		return Get("norm_sale_amt", Cmf.ToDouble(Defaults("norm_sale_amt")));
	}
	public void setNormSaleAmt(double value)
	{
		Add("norm_sale_amt", Cmf.ToString(value));
	}
	public double getBotNormSaleAmt()
	{
		return Get("bot_norm_sale_amt", Cmf.ToDouble(Defaults("bot_norm_sale_amt")));
	}
	public void setBotNormSaleAmt(double value)
	{
		Add("bot_norm_sale_amt", Cmf.ToString(value));
	}
	public double getSaleAmt()
	{
		return Get("sale_amt", Cmf.ToDouble(Defaults("sale_amt")));
	}
	public void setSaleAmt(double value)
	{
		Add("sale_amt", Cmf.ToString(value));
	}
	/**
	 * dc_amt is stored on its own. Nothing in this class derives it from itm_dc_amt, tot_dc_amt,
	 * coupon_dc_amt or the other discount columns.
	 */
	public double getDcAmt()
	{
		return Get("dc_amt", Cmf.ToDouble(Defaults("dc_amt")));
	}
	public void setDcAmt(double value)
	{
		Add("dc_amt", Cmf.ToString(value));
	}
	/**
	 * Rate and amount are separate keys. Setting itm_dc_rate leaves itm_dc_amt unchanged, and the
	 * reverse also holds.
	 */
	public double getItmDcRate()
	{
		return Get("itm_dc_rate", Cmf.ToDouble(Defaults("itm_dc_rate")));
	}
	public void setItmDcRate(double value)
	{
		Add("itm_dc_rate", Cmf.ToString(value));
	}
	public double getItmDcAmt()
	{
		return Get("itm_dc_amt", Cmf.ToDouble(Defaults("itm_dc_amt")));
	}
	public void setItmDcAmt(double value)
	{
		Add("itm_dc_amt", Cmf.ToString(value));
	}
	public double getTotDcRate()
	{
		return Get("tot_dc_rate", Cmf.ToDouble(Defaults("tot_dc_rate")));
	}
	public void setTotDcRate(double value)
	{
		Add("tot_dc_rate", Cmf.ToString(value));
	}
	public double getTotDcAmt()
	{
		return Get("tot_dc_amt", Cmf.ToDouble(Defaults("tot_dc_amt")));
	}
	public void setTotDcAmt(double value)
	{
		Add("tot_dc_amt", Cmf.ToString(value));
	}
	public String getTaxId()
	{
		return Get("tax_id", Defaults("tax_id"));
	}
	public void setTaxId(String value)
	{
		Add("tax_id", value);
	}
	/**
	 * Parsed through DcEnum. dc_flag is independent of the numeric discount amounts stored under
	 * other keys.
	 */
	public XEnum.DcEnum getDcFlag()
	{
		return XEnum.DcEnum.Parse(Get("dc_flag", Defaults("dc_flag")));
	}
	public void setDcFlag(XEnum.DcEnum value)
	{
		Add("dc_flag", value.Value);
	}
	public String getCouponCode()
	{
		return Get("coupon_code", Defaults("coupon_code"));
	}
	public void setCouponCode(String value)
	{
		Add("coupon_code", value);
	}
	public double getCouponQnt()
	{
		return Get("coupon_qnt", Cmf.ToDouble(Defaults("coupon_qnt")));
	}
	public void setCouponQnt(double value)
	{
		Add("coupon_qnt", Cmf.ToString(value));
	}
	public double getCouponDcAmt()
	{
		return Get("coupon_dc_amt", Cmf.ToDouble(Defaults("coupon_dc_amt")));
	}
	public void setCouponDcAmt(double value)
	{
		Add("coupon_dc_amt", Cmf.ToString(value));
	}
	public double getPointDcQty()
	{
		return Get("point_dc_qty", Cmf.ToDouble(Defaults("point_dc_qty")));
	}
	public void setPointDcQty(double value)
	{
		Add("point_dc_qty", Cmf.ToString(value));
	}
	public double getPointDcAmt()
	{
		return Get("point_dc_amt", Cmf.ToDouble(Defaults("point_dc_amt")));
	}
	public void setPointDcAmt(double value)
	{
		Add("point_dc_amt", Cmf.ToString(value));
	}
	public double getSpecialPoint()
	{
		return Get("special_point", Cmf.ToDouble(Defaults("special_point")));
	}
	public void setSpecialPoint(double value)
	{
		Add("special_point", Cmf.ToString(value));
	}
	public String getRemarks()
	{
		return Get("remarks", Defaults("remarks"));
	}
	public void setRemarks(String value)
	{
		Add("remarks", value);
	}
	public String getEmpNo()
	{
		return Get("emp_no", Defaults("emp_no"));
	}
	public void setEmpNo(String value)
	{
		Add("emp_no", value);
	}
	/**
	 * Parsed through EndIndEnum from the stored or default text.
	 */
	public XEnum.EndIndEnum getEndInd()
	{
		return XEnum.EndIndEnum.Parse(Get("end_ind", Defaults("end_ind")));
	}
	public void setEndInd(XEnum.EndIndEnum value)
	{
		Add("end_ind", value.Value);
	}
	/**
	 * Parsed through YNEnum. Unlike cncl_fg, this flag round-trips as enum text.
	 */
	public XEnum.YNEnum getUseFlag()
	{
		return XEnum.YNEnum.Parse(Get("use_flag", Defaults("use_flag")));
	}
	public void setUseFlag(XEnum.YNEnum value)
	{
		Add("use_flag", value.Value);
	}
	public String getClsCode()
	{
		return Get("cls_code", Defaults("cls_code"));
	}
	public void setClsCode(String value)
	{
		Add("cls_code", value);
	}
	public double getWeight()
	{
		return Get("weight", Cmf.ToDouble(Defaults("weight")));
	}
	public void setWeight(double value)
	{
		Add("weight", Cmf.ToString(value));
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
	 * The event discount amounts occupy thirteen separate keys, evet_dc_amt00 through
	 * evet_dc_amt12, each with its own accessor pair. There is no indexed access, so a loop over
	 * them must build or list the keys itself.
	 */
	public double getEvetDcAmt00()
	{
		return Get("evet_dc_amt00", Cmf.ToDouble(Defaults("evet_dc_amt00")));
	}
	public void setEvetDcAmt00(double value)
	{
		Add("evet_dc_amt00", Cmf.ToString(value));
	}
	public double getEvetDcAmt01()
	{
		return Get("evet_dc_amt01", Cmf.ToDouble(Defaults("evet_dc_amt01")));
	}
	public void setEvetDcAmt01(double value)
	{
		Add("evet_dc_amt01", Cmf.ToString(value));
	}
	public double getEvetDcAmt02()
	{
		return Get("evet_dc_amt02", Cmf.ToDouble(Defaults("evet_dc_amt02")));
	}
	public void setEvetDcAmt02(double value)
	{
		Add("evet_dc_amt02", Cmf.ToString(value));
	}
	public double getEvetDcAmt03()
	{
		return Get("evet_dc_amt03", Cmf.ToDouble(Defaults("evet_dc_amt03")));
	}
	public void setEvetDcAmt03(double value)
	{
		Add("evet_dc_amt03", Cmf.ToString(value));
	}
	public double getEvetDcAmt04()
	{
		return Get("evet_dc_amt04", Cmf.ToDouble(Defaults("evet_dc_amt04")));
	}
	public void setEvetDcAmt04(double value)
	{
		Add("evet_dc_amt04", Cmf.ToString(value));
	}
	public double getEvetDcAmt05()
	{
		return Get("evet_dc_amt05", Cmf.ToDouble(Defaults("evet_dc_amt05")));
	}
	public void setEvetDcAmt05(double value)
	{
		Add("evet_dc_amt05", Cmf.ToString(value));
	}
	public double getEvetDcAmt06()
	{
		return Get("evet_dc_amt06", Cmf.ToDouble(Defaults("evet_dc_amt06")));
	}
	public void setEvetDcAmt06(double value)
	{
		Add("evet_dc_amt06", Cmf.ToString(value));
	}
	public double getEvetDcAmt07()
	{
		return Get("evet_dc_amt07", Cmf.ToDouble(Defaults("evet_dc_amt07")));
	}
	public void setEvetDcAmt07(double value)
	{
		Add("evet_dc_amt07", Cmf.ToString(value));
	}
	public double getEvetDcAmt08()
	{
		return Get("evet_dc_amt08", Cmf.ToDouble(Defaults("evet_dc_amt08")));
	}
	public void setEvetDcAmt08(double value)
	{
		Add("evet_dc_amt08", Cmf.ToString(value));
	}
	public double getEvetDcAmt09()
	{
		return Get("evet_dc_amt09", Cmf.ToDouble(Defaults("evet_dc_amt09")));
	}
	public void setEvetDcAmt09(double value)
	{
		Add("evet_dc_amt09", Cmf.ToString(value));
	}
	public double getEvetDcAmt10()
	{
		return Get("evet_dc_amt10", Cmf.ToDouble(Defaults("evet_dc_amt10")));
	}
	public void setEvetDcAmt10(double value)
	{
		Add("evet_dc_amt10", Cmf.ToString(value));
	}
	public double getEvetDcAmt11()
	{
		return Get("evet_dc_amt11", Cmf.ToDouble(Defaults("evet_dc_amt11")));
	}
	public void setEvetDcAmt11(double value)
	{
		Add("evet_dc_amt11", Cmf.ToString(value));
	}
	/**
	 * Last of the thirteen event discount slots, which end at 12.
	 */
	public double getEvetDcAmt12()
	{
		return Get("evet_dc_amt12", Cmf.ToDouble(Defaults("evet_dc_amt12")));
	}
	public void setEvetDcAmt12(double value)
	{
		Add("evet_dc_amt12", Cmf.ToString(value));
	}
	public String getPaymItmCode()
	{
		return Get("paym_itm_code", Defaults("paym_itm_code"));
	}
	public void setPaymItmCode(String value)
	{
		Add("paym_itm_code", value);
	}
	/**
	 * scan_dc_amt is a separate numeric column and is not combined with dc_amt by this class.
	 */
	public double getScanDcAmt()
	{
		return Get("scan_dc_amt", Cmf.ToDouble(Defaults("scan_dc_amt")));
	}
	public void setScanDcAmt(double value)
	{
		Add("scan_dc_amt", Cmf.ToString(value));
	}
	/**
	 * barcode and scan_code are two distinct text keys, and setting one does not touch the other.
	 */
	public String getBarcode()
	{
		return Get("barcode", Defaults("barcode"));
	}
	public void setBarcode(String value)
	{
		Add("barcode", value);
	}
	
	/**
	 * The constructor writes no values, so any initial contents come from the Trn constructor.
	 * Until a setter runs, each getter relies on the fallback built from Defaults.
	 */
	public Detl()
	{
		
	}
	
	/**
	 * Returns the fixed name ps_detl whatever values are stored, so toString does not show the
	 * record's contents.
	 */
	@Override
	public String toString() {
		
		return "ps_detl";
	}
}
