package com.brararen.nxpos.event;

import com.brararen.nxpos.Common.Cmf;

public class Setl extends Trn
{
    @Override
    public String toString()
    {
        return "ps_setl";
    }

    /**
     * The getters and setters spell their keys as string literals rather than using these
     * constants. Each literal must therefore equal its constant's value, or callers that address
     * fields by constant will miss the data the accessors wrote.
     */
    public static String type = "type";
    public static String trsc_dt = "trsc_dt";
	public static String str_code = "str_code";
	public static String pos_no = "pos_no";
	public static String trsc_seq_no = "trsc_seq_no";
	public static String seq_no = "seq_no";

	/**
	 * setType stores the number as text through Cmf.ToString. getType passes a double default,
	 * which selects Get's double overload, so the stored text is read back as a number. The same
	 * pattern holds for every double field below.
	 */
	public double getType() { return Get("type", Cmf.ToDouble(Defaults("type"))); }
    public void setType(double value) { Add("type", Cmf.ToString(value)); }

    /**
     * Text fields are stored exactly as given, with no conversion or trimming. They are read back
     * with Defaults(key) as the fallback.
     */
    public String getTrscDt() { return Get("trsc_dt", Defaults("trsc_dt")); }
    public void setTrscDt(String value) { Add("trsc_dt", value); }

	public String getStrCode() { return Get("str_code", Defaults("str_code")); }
	public void setStrCode(String value) { Add("str_code", value); }

    public String getPosNo() { return Get("pos_no", Defaults("pos_no")); }
    public void setPosNo(String value) { Add("pos_no", value); }

    public double getTrscSeqNo() { return Get("trsc_seq_no", Cmf.ToDouble(Defaults("trsc_seq_no"))); }
    public void setTrscSeqNo(double value) { Add("trsc_seq_no", Cmf.ToString(value)); }

    public double getSeqNo() { return Get("seq_no", Cmf.ToDouble(Defaults("seq_no"))); }
    public void setSeqNo(double value) { Add("seq_no", Cmf.ToString(value)); }

    /**
     * getTrscDvCd hands Get's text, with Defaults("trsc_dv_cd") as the fallback, to
     * TrscDvCdEnum.Parse.
     */
    public XEnum.TrscDvCdEnum getTrscDvCd() { return XEnum.TrscDvCdEnum.Parse(Get("trsc_dv_cd", Defaults("trsc_dv_cd"))); }
    /**
     * The setter stores value.Value rather than the enum's name, so a null argument throws when
     * Value is read.
     */
    public void setTrscDvCd(XEnum.TrscDvCdEnum value) { Add("trsc_dv_cd", value.Value); }

    /**
     * The settlement kind follows the same rule: its Value is stored and Parse rebuilds the enum
     * on read.
     */
    public XEnum.SetlKindCdEnum getSetlKindCd() { return XEnum.SetlKindCdEnum.Parse(Get("setl_kind_cd", Defaults("setl_kind_cd"))); }
    public void setSetlKindCd(XEnum.SetlKindCdEnum value) { Add("setl_kind_cd", value.Value); }

    public double getSetlAmt() { return Get("setl_amt", Cmf.ToDouble(Defaults("setl_amt"))); }
    public void setSetlAmt(double value) { Add("setl_amt", Cmf.ToString(value)); }

    public double getVat() { return Get("vat", Cmf.ToDouble(Defaults("vat"))); }
    public void setVat(double value) { Add("vat", Cmf.ToString(value)); }

    public double getChmo() { return Get("chmo", Cmf.ToDouble(Defaults("chmo"))); }
    public void setChmo(double value) { Add("chmo", Cmf.ToString(value)); }

    public double getSchgAcmlAmt() { return Get("schg_acml_amt", Cmf.ToDouble(Defaults("schg_acml_amt"))); }
    public void setSchgAcmlAmt(double value) { Add("schg_acml_amt", Cmf.ToString(value)); }

    public String getSetlNo() { return Get("setl_no", Defaults("setl_no")); }
    public void setSetlNo(String value) { Add("setl_no", value); }

    /**
     * This count is kept as a double like the other numeric fields, so it goes through the same
     * text round trip.
     */
    public double getItlmMmsCnt() { return Get("itlm_mms_cnt", Cmf.ToDouble(Defaults("itlm_mms_cnt"))); }
    public void setItlmMmsCnt(double value) { Add("itlm_mms_cnt", Cmf.ToString(value)); }

    public String getApvShpCd() { return Get("apv_shp_cd", Defaults("apv_shp_cd")); }
    public void setApvShpCd(String value) { Add("apv_shp_cd", value); }

    public String getApvDt() { return Get("apv_dt", Defaults("apv_dt")); }
    public void setApvDt(String value) { Add("apv_dt", value); }

    public String getApvNo() { return Get("apv_no", Defaults("apv_no")); }
    public void setApvNo(String value) { Add("apv_no", value); }

    public String getVancCd() { return Get("vanc_cd", Defaults("vanc_cd")); }
    public void setVancCd(String value) { Add("vanc_cd", value); }

    public String getVancTid() { return Get("vanc_tid", Defaults("vanc_tid")); }
    public void setVancTid(String value) { Add("vanc_tid", value); }

    public String getCdcoNm() { return Get("cdco_nm", Defaults("cdco_nm")); }
    public void setCdcoNm(String value) { Add("cdco_nm", value); }

    public String getIssuCd() { return Get("issu_cd", Defaults("issu_cd")); }
    public void setIssuCd(String value) { Add("issu_cd", value); }

    public String getIssuNm() { return Get("issu_nm", Defaults("issu_nm")); }
    public void setIssuNm(String value) { Add("issu_nm", value); }

    public String getBucoCd() { return Get("buco_cd", Defaults("buco_cd")); }
    public void setBucoCd(String value) { Add("buco_cd", value); }

    public String getBucoNm() { return Get("buco_nm", Defaults("buco_nm")); }
    public void setBucoNm(String value) { Add("buco_nm", value); }

    public String getEmpNo() { return Get("emp_no", Defaults("emp_no")); }
    public void setEmpNo(String value) { Add("emp_no", value); }

    public String getApvFlag() { return Get("apv_flag", Defaults("apv_flag")); }
    public void setApvFlag(String value) { Add("apv_flag", value); }

    public double getCardDcAmt() { return Get("card_dc_amt", Cmf.ToDouble(Defaults("card_dc_amt"))); }
    public void setCardDcAmt(double value) { Add("card_dc_amt", Cmf.ToString(value)); }

    public String getOtc() { return Get("otc", Defaults("otc")); }
    public void setOtc(String value) { Add("otc", value); }

    public String getApvType() { return Get("apv_type", Defaults("apv_type")); }
    public void setApvType(String value) { Add("apv_type", value); }

    /**
     * Key constants for the remaining fields. Like those above, each one must equal the literal
     * used by its getter and setter.
     */
    public static String trsc_dv_cd = "trsc_dv_cd";
    public static String setl_kind_cd = "setl_kind_cd";
    public static String setl_amt = "setl_amt";
    public static String vat = "vat";
    public static String chmo = "chmo";
    public static String schg_acml_amt = "schg_acml_amt";
    public static String setl_no = "setl_no";
    public static String itlm_mms_cnt = "itlm_mms_cnt";
    public static String apv_shp_cd = "apv_shp_cd";
    public static String apv_dt = "apv_dt";
    public static String apv_no = "apv_no";
    public static String vanc_cd = "vanc_cd";
    public static String vanc_tid = "vanc_tid";
    public static String cdco_nm = "cdco_nm";
    public static String issu_cd = "issu_cd";
    public static String issu_nm = "issu_nm";
    public static String buco_cd = "buco_cd";
    public static String buco_nm = "buco_nm";
    public static String emp_no = "emp_no";
    public static String apv_flag = "apv_flag";
    public static String card_dc_amt = "card_dc_amt";
    public static String otc = "otc";
    public static String apv_type = "apv_type";
}
