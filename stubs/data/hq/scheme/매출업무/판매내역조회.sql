-- FrmTrscList 판매내역조회: stored sales of a date range, in the shape of the layout and its local query (거래조회팝업.sqlite)
select h.type, h.trsc_dt, h.str_code, h.pos_no, h.trsc_seq_no, h.trsc_dv_cd, h.trsc_kind_cd, h.actl_trsc_dt, h.actl_trsc_tm,
       h.member_no, h.member_name, h.sale_amt, h.emp_no, h.emp_name, h.acc_point_yn, h.cash_apv_st_cd, h.cash_vou_setl_no,
       h.deli_tr_no, h.tr_no, '' setl_kind_cd,
       (select max('Y') from ps_sum r where r.trsc_dv_cd = '1' and r.tr_no = h.trsc_dt || h.pos_no || lpad(h.trsc_seq_no, 6, '0')) ret_flag
from ps_sum h
where h.str_code = :xstrcode and (:type is null or h.type = :type)
  and (h.trsc_dt = :trsc_dt or h.trsc_dt between :trsc_dt and :trsc_dt_to)
  and (:pos_no is null or h.pos_no = :pos_no) and (:trsc_kind_cd is null or h.trsc_kind_cd = :trsc_kind_cd)
  and (:trsc_dv_cd is null or h.trsc_dv_cd = :trsc_dv_cd) and (:member_no is null or h.member_no = :member_no)
  and (:setl_kind_cd is null or exists (select 1 from ps_setl s where s.type = h.type and s.trsc_dt = h.trsc_dt and s.str_code = h.str_code
          and s.pos_no = h.pos_no and s.trsc_seq_no = h.trsc_seq_no and s.setl_kind_cd = :setl_kind_cd))
order by h.trsc_dt desc, h.trsc_seq_no desc
