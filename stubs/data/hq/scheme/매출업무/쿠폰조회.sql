-- FrmSale item coupon: the coupon's event rows in ps_evet_m column order (the app stores them by position)
select e.str_code, e.evet_id, e.evet_name, e.evet_seq_no, e.evet_type, e.member_group, e.fdate, e.tdate, e.ftime, e.ttime,
       e.cp_yn, e.itm_code, e.itm_name, e.qnt, e.base_itm_code, e.base_qnt, e.base_amt, e.base_tot_amt, e.dc_amt, e.dc_rt,
       e.paym_itm_code, e.max_dc_amt, e.max_paym_itm_qnt, e.max_times, e.ptx_yn
from ps_coupon c join ps_evet_m e on e.str_code = c.str_code and e.evet_id = c.evet_id
where c.coupon_bcd = :coupon_bcd and c.use_yn = 'N' and (c.member_no is null or c.member_no = :member_no)
  and to_char(sysdate, 'YYYYMMDD') between e.fdate and e.tdate
