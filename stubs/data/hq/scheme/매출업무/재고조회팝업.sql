-- FrmListPrompt 재고조회: items with the quantity sold on the day
select i.scan_code, i.itm_name, i.norm_sale_uprc, i.class_name,
       nvl((select sum(d.qnt) from ps_detl d where d.str_code = i.str_code and d.scan_code = i.scan_code and d.type = 0
            and d.cncl_fg = 0 and d.trsc_dt = :trsc_dt), 0) sale_qnt
from am074tbl i where i.str_code = :xstrcode and (i.itm_name like '%' || :itm_name || '%' or :itm_name is null)
order by i.itm_name
