-- FrmSale item search / stock lookup 출력: a shelf label of the item
select i.itm_name, i.scan_code, i.norm_sale_uprc, i.class_name, s.str_name, :pos_no pos_no
from am074tbl i join am010tbl s on s.str_code = i.str_code
where i.str_code = :xstrcode and i.scan_code = :scan_code
