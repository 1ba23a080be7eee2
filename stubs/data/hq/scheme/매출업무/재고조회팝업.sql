-- FrmListPrompt 재고조회: items with their stock less the quantity sold on the day
select i.scan_code, i.itm_name, i.norm_sale_uprc, i.class_name,
       nvl((select s.stock_qnt from ps_stock s where s.str_code = i.str_code and s.scan_code = i.scan_code), 0)
       - nvl((select sum(d.qnt) from ps_detl d where d.str_code = i.str_code and d.scan_code = i.scan_code and d.type = 0
            and d.cncl_fg = 0 and d.trsc_dt = :trsc_dt), 0) stock_qnt
from am074tbl i where i.str_code = :xstrcode and (i.itm_name like '%' || :itm_name || '%' or :itm_name is null)
order by i.itm_name
