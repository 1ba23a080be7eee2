package com.brararen.nxpos.event;

import com.brararen.nxpos.Common.Cmf;

/**
 * Declares no instance fields of its own, so two Hdr instances differ only in what has been passed
 * to Add on each of them.
 */
public class Hdr extends Trn { 
	/**
	 * Public static key names, one per column, each equal to its own identifier. They are not
	 * final, and the accessors below spell their keys as string literals instead of reading these
	 * fields. Reassigning a field therefore does not change which entry an accessor reads or
	 * writes, and renaming a column means editing the field, its getter and its setter together.
	 */
	public static String type = "type";
	public static String trsc_dt = "trsc_dt";
	public static String str_code = "str_code";
	public static String pos_no = "pos_no";
	public static String trsc_seq_no = "trsc_seq_no";
	public static String seq_no = "seq_no";
	public static String trsc_dv_cd = "trsc_dv_cd";
	public static String trsc_kind_cd = "trsc_kind_cd";
	public static String actl_trsc_dt = "actl_trsc_dt";
	public static String actl_trsc_tm = "actl_trsc_tm";
	public static String corp_fg = "corp_fg";
	public static String org_cd = "org_cd";
	public static String susp_amt = "susp_amt";
	public static String remain_point = "remain_point";
	public static String acc_point = "acc_point";
	public static String acc_point_amt = "acc_point_amt";
	public static String acc_point_yn = "acc_point_yn";
	public static String advr_amt = "advr_amt";
	public static String cred_amt = "cred_amt";
	public static String sply_amt = "sply_amt";
	public static String cred_rcv_amt = "cred_rcv_amt";
	public static String member_corp_fg = "member_corp_fg";
	public static String etc_rcv_amt = "etc_rcv_amt";
	public static String member_no = "member_no";
	public static String member_name = "member_name";
	public static String member_addr = "member_addr";
	public static String member_group = "member_group";
	public static String phone = "phone";
	public static String point_tr_no = "point_tr_no";
	public static String tr_no = "tr_no";
	public static String itm_cnt = "itm_cnt";
	public static String vat = "vat";
	public static String norm_sale_amt = "norm_sale_amt";
	public static String sale_amt = "sale_amt";
	public static String ctmn_amt = "ctmn_amt";
	public static String bot_sale_amt = "bot_sale_amt";
	public static String dc_tot_amt = "dc_tot_amt";
	public static String tot_dc_rate = "tot_dc_rate";
	public static String tot_dc_amt = "tot_dc_amt";
	public static String chng = "chng";
	public static String chmo = "chmo";
	public static String schg_acml_dv_cd = "schg_acml_dv_cd";
	public static String schg_acml_base_amt = "schg_acml_base_amt";
	public static String schg_acml_amt = "schg_acml_amt";
	public static String rgd_rsn_cd = "rgd_rsn_cd";
	public static String cash_apv_st_cd = "cash_apv_st_cd";
	public static String cash_vou_dv_cd = "cash_vou_dv_cd";
	public static String cash_vou_setl_no = "cash_vou_setl_no";
	public static String cash_vou_apv_dt = "cash_vou_apv_dt";
	public static String cash_vou_apv_no = "cash_vou_apv_no";
	public static String cash_vou_apv_amt = "cash_vou_apv_amt";
	public static String cash_vou_input_cd = "cash_vou_input_cd";
	public static String cash_vou_adtx = "cash_vou_adtx";
	public static String cash_tr_no = "cash_tr_no";
	public static String remarks = "remarks";
	public static String deli_code = "deli_code";
	public static String deli_tr_no = "deli_tr_no";
	public static String order_tr_no = "order_tr_no";
	public static String recv_amt = "recv_amt";
	public static String rcvd_amt = "rcvd_amt";
	public static String emp_no = "emp_no";
	public static String emp_name = "emp_name";
	public static String send_flag = "send_flag";
	public static String st_cd = "st_cd";
	public static String st_time = "st_time";
	public static String st_err_msg = "st_err_msg";
	public static String version = "version";
	public static String pos_name = "pos_name";
	public static String work_id = "work_id";
	public static String status = "status";
	/**
	 * Runs only the Trn constructor and sets no column, so a new instance answers each getter with
	 * whatever Get returns when nothing has been added, given the Defaults argument.
	 */
	public Hdr() { super(); }
	public double getType() { return Get("type", Cmf.ToDouble(Defaults("type"))); }
	/**
	 * Stores the number as text through Cmf.ToString, so a value read back through getType goes
	 * from double to string and back to double. Its exact text form is whatever Cmf.ToString
	 * produces.
	 */
	public void setType(double value) { Add("type", Cmf.ToString(value)); }
	/**
	 * This is the string pattern. The entry is read through Get with the Defaults text as the
	 * second argument, and nothing in this class parses or checks the format of the value.
	 */
	public String getTrscDt() { return Get("trsc_dt", Defaults("trsc_dt")); }
	public void setTrscDt(String value) { Add("trsc_dt", value); }
	public String getStrCode() { return Get("str_code", Defaults("str_code")); }
	public void setStrCode(String value) { Add("str_code", value); }
	/**
	 * pos_no stays text with no numeric conversion in this class, while trsc_seq_no and seq_no
	 * below use the double pattern.
	 */
	public String getPosNo() { return Get("pos_no", Defaults("pos_no")); }
	public void setPosNo(String value) { Add("pos_no", value); }
	/**
	 * Typed as double like the amount columns, so a caller that needs an integer must cast the
	 * result itself.
	 */
	public double getTrscSeqNo() { return Get("trsc_seq_no", Cmf.ToDouble(Defaults("trsc_seq_no"))); }
	public void setTrscSeqNo(double value) { Add("trsc_seq_no", Cmf.ToString(value)); }
	public double getSeqNo() { return Get("seq_no", Cmf.ToDouble(Defaults("seq_no"))); }
	public void setSeqNo(double value) { Add("seq_no", Cmf.ToString(value)); }
	/**
	 * This is the enum pattern. The raw text from Get, with the Defaults text as the second
	 * argument, goes through TrscDvCdEnum.Parse. What comes back for an unrecognized or empty
	 * stored code depends on that Parse.
	 */
	public XEnum.TrscDvCdEnum getTrscDvCd() { return XEnum.TrscDvCdEnum.Parse(Get("trsc_dv_cd", Defaults("trsc_dv_cd"))); }
	/**
	 * Writes the enum's Value code, the same text Parse reads back. A null argument throws
	 * NullPointerException at value.Value before anything is stored.
	 */
	public void setTrscDvCd(XEnum.TrscDvCdEnum value) { Add("trsc_dv_cd", value.Value); }
	/**
	 * Same enum round trip as trsc_dv_cd, using TrscKindCdEnum.
	 */
	public XEnum.TrscKindCdEnum getTrscKindCd() { return XEnum.TrscKindCdEnum.Parse(Get("trsc_kind_cd", Defaults("trsc_kind_cd"))); }
	public void setTrscKindCd(XEnum.TrscKindCdEnum value) { Add("trsc_kind_cd", value.Value); }
	public String getActlTrscDt() { return Get("actl_trsc_dt", Defaults("actl_trsc_dt")); }
	public void setActlTrscDt(String value) { Add("actl_trsc_dt", value); }
	public String getActlTrscTm() { return Get("actl_trsc_tm", Defaults("actl_trsc_tm")); }
	public void setActlTrscTm(String value) { Add("actl_trsc_tm", value); }
	public String getCorpFg() { return Get("corp_fg", Defaults("corp_fg")); }
	public void setCorpFg(String value) { Add("corp_fg", value); }
	public String getOrgCd() { return Get("org_cd", Defaults("org_cd")); }
	public void setOrgCd(String value) { Add("org_cd", value); }
	/**
	 * From susp_amt on, most amount and point columns use the double pattern. Their values are
	 * therefore binary floating point, and sums of them can carry small rounding differences.
	 */
	public double getSuspAmt() { return Get("susp_amt", Cmf.ToDouble(Defaults("susp_amt"))); }
	public void setSuspAmt(double value) { Add("susp_amt", Cmf.ToString(value)); }
	public double getRemainPoint() { return Get("remain_point", Cmf.ToDouble(Defaults("remain_point"))); }
	public void setRemainPoint(double value) { Add("remain_point", Cmf.ToString(value)); }
	public double getAccPoint() { return Get("acc_point", Cmf.ToDouble(Defaults("acc_point"))); }
	public void setAccPoint(double value) { Add("acc_point", Cmf.ToString(value)); }
	public double getAccPointAmt() { return Get("acc_point_amt", Cmf.ToDouble(Defaults("acc_point_amt"))); }
	public void setAccPointAmt(double value) { Add("acc_point_amt", Cmf.ToString(value)); }
	/**
	 * acc_point_yn is a YNEnum rather than a boolean. The getter parses the stored text and the
	 * setter stores the enum's Value code.
	 */
	public XEnum.YNEnum getAccPointYn() { return XEnum.YNEnum.Parse(Get("acc_point_yn", Defaults("acc_point_yn"))); }
	public void setAccPointYn(XEnum.YNEnum value) { Add("acc_point_yn", value.Value); }
	public double getAdvrAmt() { return Get("advr_amt", Cmf.ToDouble(Defaults("advr_amt"))); }
	public void setAdvrAmt(double value) { Add("advr_amt", Cmf.ToString(value)); }
	public double getCredAmt() { return Get("cred_amt", Cmf.ToDouble(Defaults("cred_amt"))); }
	public void setCredAmt(double value) { Add("cred_amt", Cmf.ToString(value)); }
	public double getSplyAmt() { return Get("sply_amt", Cmf.ToDouble(Defaults("sply_amt"))); }
	public void setSplyAmt(double value) { Add("sply_amt", Cmf.ToString(value)); }
	public double getCredRcvAmt() { return Get("cred_rcv_amt", Cmf.ToDouble(Defaults("cred_rcv_amt"))); }
	public void setCredRcvAmt(double value) { Add("cred_rcv_amt", Cmf.ToString(value)); }
	/**
	 * member_corp_fg is plain text, unlike acc_point_yn, so no enum parsing limits what it may
	 * hold.
	 */
	public String getMemberCorpFg() { return Get("member_corp_fg", Defaults("member_corp_fg")); }
	public void setMemberCorpFg(String value) { Add("member_corp_fg", value); }
	public double getEtcRcvAmt() { return Get("etc_rcv_amt", Cmf.ToDouble(Defaults("etc_rcv_amt"))); }
	public void setEtcRcvAmt(double value) { Add("etc_rcv_amt", Cmf.ToString(value)); }
	/**
	 * The member and contact columns from here through tr_no are plain text, and this class
	 * applies no validation to them.
	 */
	public String getMemberNo() { return Get("member_no", Defaults("member_no")); }
	public void setMemberNo(String value) { Add("member_no", value); }
	public String getMemberName() { return Get("member_name", Defaults("member_name")); }
	public void setMemberName(String value) { Add("member_name", value); }
	public String getMemberAddr() { return Get("member_addr", Defaults("member_addr")); }
	public void setMemberAddr(String value) { Add("member_addr", value); }
	public String getMemberGroup() { return Get("member_group", Defaults("member_group")); }
	public void setMemberGroup(String value) { Add("member_group", value); }
	public String getPhone() { return Get("phone", Defaults("phone")); }
	public void setPhone(String value) { Add("phone", value); }
	public String getPointTrNo() { return Get("point_tr_no", Defaults("point_tr_no")); }
	public void setPointTrNo(String value) { Add("point_tr_no", value); }
	public String getTrNo() { return Get("tr_no", Defaults("tr_no")); }
	public void setTrNo(String value) { Add("tr_no", value); }
	/**
	 * itm_cnt uses the double pattern, so a whole count reads back as a double such as 3.0.
	 */
	public double getItmCnt() { return Get("itm_cnt", Cmf.ToDouble(Defaults("itm_cnt"))); }
	public void setItmCnt(double value) { Add("itm_cnt", Cmf.ToString(value)); }
	public double getVat() { return Get("vat", Cmf.ToDouble(Defaults("vat"))); }
	public void setVat(double value) { Add("vat", Cmf.ToString(value)); }
	public double getNormSaleAmt() { return Get("norm_sale_amt", Cmf.ToDouble(Defaults("norm_sale_amt"))); }
	public void setNormSaleAmt(double value) { Add("norm_sale_amt", Cmf.ToString(value)); }
	public double getSaleAmt() { return Get("sale_amt", Cmf.ToDouble(Defaults("sale_amt"))); }
	public void setSaleAmt(double value) { Add("sale_amt", Cmf.ToString(value)); }
	public double getCtmnAmt() { return Get("ctmn_amt", Cmf.ToDouble(Defaults("ctmn_amt"))); }
	public void setCtmnAmt(double value) { Add("ctmn_amt", Cmf.ToString(value)); }
	public double getBotSaleAmt() { return Get("bot_sale_amt", Cmf.ToDouble(Defaults("bot_sale_amt"))); }
	public void setBotSaleAmt(double value) { Add("bot_sale_amt", Cmf.ToString(value)); }
	public double getDcTotAmt() { return Get("dc_tot_amt", Cmf.ToDouble(Defaults("dc_tot_amt"))); }
	public void setDcTotAmt(double value) { Add("dc_tot_amt", Cmf.ToString(value)); }
	/**
	 * tot_dc_rate uses the same double pattern as the amounts. Nothing here checks it or derives
	 * it from tot_dc_amt or any other column, so keeping the columns consistent is up to the
	 * callers.
	 */
	public double getTotDcRate() { return Get("tot_dc_rate", Cmf.ToDouble(Defaults("tot_dc_rate"))); }
	public void setTotDcRate(double value) { Add("tot_dc_rate", Cmf.ToString(value)); }
	public double getTotDcAmt() { return Get("tot_dc_amt", Cmf.ToDouble(Defaults("tot_dc_amt"))); }
	public void setTotDcAmt(double value) { Add("tot_dc_amt", Cmf.ToString(value)); }
	public double getChng() { return Get("chng", Cmf.ToDouble(Defaults("chng"))); }
	public void setChng(double value) { Add("chng", Cmf.ToString(value)); }
	public double getChmo() { return Get("chmo", Cmf.ToDouble(Defaults("chmo"))); }
	public void setChmo(double value) { Add("chmo", Cmf.ToString(value)); }
	/**
	 * schg_acml_dv_cd is kept as plain text, not parsed into an enum the way trsc_dv_cd is.
	 */
	public String getSchgAcmlDvCd() { return Get("schg_acml_dv_cd", Defaults("schg_acml_dv_cd")); }
	public void setSchgAcmlDvCd(String value) { Add("schg_acml_dv_cd", value); }
	public double getSchgAcmlBaseAmt() { return Get("schg_acml_base_amt", Cmf.ToDouble(Defaults("schg_acml_base_amt"))); }
	public void setSchgAcmlBaseAmt(double value) { Add("schg_acml_base_amt", Cmf.ToString(value)); }
	public double getSchgAcmlAmt() { return Get("schg_acml_amt", Cmf.ToDouble(Defaults("schg_acml_amt"))); }
	public void setSchgAcmlAmt(double value) { Add("schg_acml_amt", Cmf.ToString(value)); }
	public String getRgdRsnCd() { return Get("rgd_rsn_cd", Defaults("rgd_rsn_cd")); }
	public void setRgdRsnCd(String value) { Add("rgd_rsn_cd", value); }
	public String getCashApvStCd() { return Get("cash_apv_st_cd", Defaults("cash_apv_st_cd")); }
	public void setCashApvStCd(String value) { Add("cash_apv_st_cd", value); }
	/**
	 * cash_vou_dv_cd is the only cash_vou_ column typed as an enum. The other cash_vou_ codes,
	 * numbers and dates stay text, and its two amounts use the double pattern.
	 */
	public XEnum.CashVouDvCdEnum getCashVouDvCd() { return XEnum.CashVouDvCdEnum.Parse(Get("cash_vou_dv_cd", Defaults("cash_vou_dv_cd"))); }
	public void setCashVouDvCd(XEnum.CashVouDvCdEnum value) { Add("cash_vou_dv_cd", value.Value); }
	public String getCashVouSetlNo() { return Get("cash_vou_setl_no", Defaults("cash_vou_setl_no")); }
	public void setCashVouSetlNo(String value) { Add("cash_vou_setl_no", value); }
	public String getCashVouApvDt() { return Get("cash_vou_apv_dt", Defaults("cash_vou_apv_dt")); }
	public void setCashVouApvDt(String value) { Add("cash_vou_apv_dt", value); }
	public String getCashVouApvNo() { return Get("cash_vou_apv_no", Defaults("cash_vou_apv_no")); }
	public void setCashVouApvNo(String value) { Add("cash_vou_apv_no", value); }
	public double getCashVouApvAmt() { return Get("cash_vou_apv_amt", Cmf.ToDouble(Defaults("cash_vou_apv_amt"))); }
	public void setCashVouApvAmt(double value) { Add("cash_vou_apv_amt", Cmf.ToString(value)); }
	public String getCashVouInputCd() { return Get("cash_vou_input_cd", Defaults("cash_vou_input_cd")); }
	public void setCashVouInputCd(String value) { Add("cash_vou_input_cd", value); }
	public double getCashVouAdtx() { return Get("cash_vou_adtx", Cmf.ToDouble(Defaults("cash_vou_adtx"))); }
	public void setCashVouAdtx(double value) { Add("cash_vou_adtx", Cmf.ToString(value)); }
	public String getCashTrNo() { return Get("cash_tr_no", Defaults("cash_tr_no")); }
	public void setCashTrNo(String value) { Add("cash_tr_no", value); }
	public String getRemarks() { return Get("remarks", Defaults("remarks")); }
	public void setRemarks(String value) { Add("remarks", value); }
	public String getDeliCode() { return Get("deli_code", Defaults("deli_code")); }
	public void setDeliCode(String value) { Add("deli_code", value); }
	public String getDeliTrNo() { return Get("deli_tr_no", Defaults("deli_tr_no")); }
	public void setDeliTrNo(String value) { Add("deli_tr_no", value); }
	public String getOrderTrNo() { return Get("order_tr_no", Defaults("order_tr_no")); }
	public void setOrderTrNo(String value) { Add("order_tr_no", value); }
	/**
	 * recv_amt and rcvd_amt are separate keys, and each accessor pair touches only its own entry.
	 */
	public double getRecvAmt() { return Get("recv_amt", Cmf.ToDouble(Defaults("recv_amt"))); }
	public void setRecvAmt(double value) { Add("recv_amt", Cmf.ToString(value)); }
	public double getRcvdAmt() { return Get("rcvd_amt", Cmf.ToDouble(Defaults("rcvd_amt"))); }
	public void setRcvdAmt(double value) { Add("rcvd_amt", Cmf.ToString(value)); }
	public String getEmpNo() { return Get("emp_no", Defaults("emp_no")); }
	public void setEmpNo(String value) { Add("emp_no", value); }
	public String getEmpName() { return Get("emp_name", Defaults("emp_name")); }
	public void setEmpName(String value) { Add("emp_name", value); }
	/**
	 * send_flag and the st_ columns below are plain strings. Nothing here ties their values
	 * together or updates one when another is set.
	 */
	public String getSendFlag() { return Get("send_flag", Defaults("send_flag")); }
	public void setSendFlag(String value) { Add("send_flag", value); }
	public String getStCd() { return Get("st_cd", Defaults("st_cd")); }
	public void setStCd(String value) { Add("st_cd", value); }
	public String getStTime() { return Get("st_time", Defaults("st_time")); }
	public void setStTime(String value) { Add("st_time", value); }
	public String getStErrMsg() { return Get("st_err_msg", Defaults("st_err_msg")); }
	public void setStErrMsg(String value) { Add("st_err_msg", value); }
	/**
	 * version is a stored column of the record, read and written like any other text column.
	 */
	public String getVersion() { return Get("version", Defaults("version")); }
	public void setVersion(String value) { Add("version", value); }
	public String getPosName() { return Get("pos_name", Defaults("pos_name")); }
	public void setPosName(String value) { Add("pos_name", value); }
	public String getWorkId() { return Get("work_id", Defaults("work_id")); }
	public void setWorkId(String value) { Add("work_id", value); }
	/**
	 * status is the last column and follows the plain string pattern.
	 */
	public String getStatus() { return Get("status", Defaults("status")); }
	public void setStatus(String value) { Add("status", value); }
	/**
	 * Returns the fixed text ps_sum whatever the record holds, so every Hdr instance yields the
	 * same string and it cannot be used to show or compare contents.
	 */
	@Override public String toString() {
		return "ps_sum";
	}
}
