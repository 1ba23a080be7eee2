-- FrmSale.LoadTrn: one stored sale as three tables (header, lines, payments)
select * from ps_sum where type = :type and trsc_dt = :trsc_dt and str_code = :str_code and pos_no = :pos_no and trsc_seq_no = :trsc_seq_no;/
select * from ps_detl where type = :type and trsc_dt = :trsc_dt and str_code = :str_code and pos_no = :pos_no and trsc_seq_no = :trsc_seq_no order by seq_no;/
select * from ps_setl where type = :type and trsc_dt = :trsc_dt and str_code = :str_code and pos_no = :pos_no and trsc_seq_no = :trsc_seq_no order by seq_no
