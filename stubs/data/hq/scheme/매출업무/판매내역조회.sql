-- FrmTrscList 판매내역조회: item sales of the day per item
select d.scan_code, d.itm_name, sum(d.qnt) qnt, sum(d.sale_amt) sale_amt
from ps_detl d where d.str_code = :xstrcode and d.type = 0 and d.trsc_dt = nvl(:trsc_dt, d.trsc_dt) and d.cncl_fg = 0
group by d.scan_code, d.itm_name order by sale_amt desc
