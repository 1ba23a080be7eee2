-- FrmExpenses (FrmSale.Expenses): the deposit or withdrawal accounts the form asks for (division), with today's total
select e.expn_code scan_code, e.expn_name itm_name, e.io_dv,
       nvl((select sum(d.sale_amt) from ps_detl d where d.str_code = e.str_code and d.scan_code = e.expn_code and d.type = 0
            and d.trsc_dt = :trsc_dt), 0) tot_amt, 0 amount, '' remarks
from ps_expn_m e where e.str_code = :xstrcode and e.io_dv = case :division when 'deposit' then '1' when 'withdraw' then '2' end
order by e.expn_code
