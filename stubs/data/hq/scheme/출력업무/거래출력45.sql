-- FrmSale.PrintReceipt for sale kind 45 (server copy): same layout as 거래출력
select s.str_name, (select listagg(logo_info, chr(10)) within group (order by logo_seq) from am044tbl where str_code = h.str_code) logo,
       h.trsc_dt, h.pos_no, h.trsc_seq_no, h.trsc_kind_cd, h.trsc_dv_cd, h.actl_trsc_tm, h.emp_name, h.member_no, h.member_name,
       h.norm_sale_amt, h.dc_tot_amt, h.sale_amt, h.vat, h.chng, h.acc_point, h.remain_point, h.remarks
from ps_sum h join am010tbl s on s.str_code = h.str_code where h.type = :type and h.trsc_dt = :trsc_dt and h.str_code = :str_code and h.pos_no = :pos_no and h.trsc_seq_no = :trsc_seq_no;/
select itm_name, scan_code, qnt, sale_uprc, sale_amt, dc_amt, tax_id from ps_detl where type = :type and trsc_dt = :trsc_dt and str_code = :str_code and pos_no = :pos_no and trsc_seq_no = :trsc_seq_no and cncl_fg = 0 order by seq_no;/
select setl_kind_cd, setl_amt, setl_no, apv_no, issu_nm from ps_setl where type = :type and trsc_dt = :trsc_dt and str_code = :str_code and pos_no = :pos_no and trsc_seq_no = :trsc_seq_no order by seq_no;/
select data from ps_msg_m where str_code = :str_code order by seq_no
