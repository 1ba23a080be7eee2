-- FrmExpenses: the entries of one expense account on the day
select d.trsc_dt, d.pos_no, d.trsc_seq_no, d.sale_amt amount, d.remarks, d.emp_no
from ps_detl d where d.str_code = :xstrcode and d.scan_code = :scan_code and d.type = 0 and d.trsc_dt = :trsc_dt
order by d.trsc_seq_no
