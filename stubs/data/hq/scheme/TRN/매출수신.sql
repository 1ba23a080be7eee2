-- FrmSend.DownloadTrn: a POS's sales of one day as three tables (ps_sum, ps_detl, ps_setl)
select * from ps_sum where str_code = :str_code and pos_no = :pos_no and trsc_dt = :trsc_dt order by type, trsc_seq_no;/
select * from ps_detl where str_code = :str_code and pos_no = :pos_no and trsc_dt = :trsc_dt order by type, trsc_seq_no, seq_no;/
select * from ps_setl where str_code = :str_code and pos_no = :pos_no and trsc_dt = :trsc_dt order by type, trsc_seq_no, seq_no
