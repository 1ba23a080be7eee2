-- FrmSale hold list: removes a held sale (type 1) from HQ
delete from ps_detl where type = :type and trsc_dt = :trsc_dt and str_code = :str_code and pos_no = :pos_no and trsc_seq_no = :trsc_seq_no;/
delete from ps_setl where type = :type and trsc_dt = :trsc_dt and str_code = :str_code and pos_no = :pos_no and trsc_seq_no = :trsc_seq_no;/
delete from ps_sum where type = :type and trsc_dt = :trsc_dt and str_code = :str_code and pos_no = :pos_no and trsc_seq_no = :trsc_seq_no
