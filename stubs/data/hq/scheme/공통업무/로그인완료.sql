-- FrmLogin: records the cashier's login time
merge into csm035tbl (str_code, emp_no, emp_name, login_time) key (str_code, emp_no)
select str_code, emp_no, emp_name, to_char(sysdate, 'YYYYMMDDHH24MISS') from am032tbl where str_code = :str_code and emp_no = :emp_no
