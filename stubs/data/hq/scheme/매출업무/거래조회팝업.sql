-- FrmTrscList (reprint, refund, post points, post cash receipt, delivery, held sales): stored sales of a date range
select h.type, h.trsc_dt, h.str_code, h.pos_no, h.trsc_seq_no, h.trsc_dv_cd, h.trsc_kind_cd, h.actl_trsc_tm, h.member_no,
       h.member_name, h.sale_amt, h.acc_point_yn, h.cash_apv_st_cd, h.cash_vou_setl_no, h.deli_tr_no, h.emp_name,
       (select max(s.setl_kind_cd) from ps_setl s where s.type = h.type and s.trsc_dt = h.trsc_dt and s.str_code = h.str_code
          and s.pos_no = h.pos_no and s.trsc_seq_no = h.trsc_seq_no) setl_kind_cd,
       case when exists (select 1 from ps_sum r where r.trsc_dv_cd = '1' and r.str_code = h.str_code and r.tr_no = h.trsc_dt || h.pos_no || lpad(h.trsc_seq_no, 6, '0'))
            then 'Y' else '' end ret_flag
from ps_sum h
where h.str_code = :xstrcode and h.type = nvl(:type, '0') and h.trsc_dt between nvl(:trsc_dt, h.trsc_dt) and nvl(:trsc_dt_to, nvl(:trsc_dt, h.trsc_dt))
  and h.pos_no = nvl(:pos_no, h.pos_no) and h.trsc_kind_cd = nvl(:trsc_kind_cd, h.trsc_kind_cd) and h.trsc_dv_cd = nvl(:trsc_dv_cd, h.trsc_dv_cd)
  and (:setl_kind_cd is null or exists (select 1 from ps_setl s where s.type = h.type and s.trsc_dt = h.trsc_dt and s.str_code = h.str_code
          and s.pos_no = h.pos_no and s.trsc_seq_no = h.trsc_seq_no and s.setl_kind_cd = :setl_kind_cd))
order by h.trsc_dt desc, h.trsc_seq_no desc
