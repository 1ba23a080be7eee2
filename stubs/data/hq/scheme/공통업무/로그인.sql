-- FrmLogin.EnterProc, FrmSale staff barcode: the cashier row (password compared by the app)
select e.emp_no, e.emp_name, e.pswrd, s.corp_fg, e.str_code, e.str_name
from am032tbl e left join csm010tbl s on s.str_code = e.str_code
where e.str_code = :str_code and e.emp_no = :emp_no
