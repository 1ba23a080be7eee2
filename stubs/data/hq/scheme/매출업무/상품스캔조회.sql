-- FrmSale.GetItm: the item of a scan code (also an extra barcode of am110tbl), with its learned weight
select i.itm_code, i.scan_code, i.itm_name, i.tax_id, i.dc_flag, i.end_ind, i.itm_flag, i.use_flag, i.cls_code,
       i.class_code, i.class_name, i.norm_sale_uprc, i.bot_norm_slae_uprc bot_norm_sale_uprc, i.norm_sale_uprc sale_uprc,
       i.special_point, i.max_qty, nvl(w.weight, 0) weight, '' url
from am074tbl i left join ps_itm_wght w on w.str_code = i.str_code and w.scan_code = i.scan_code
where i.str_code = :xstrcode
  and i.scan_code = nvl((select b.itm_code from am110tbl b where b.scan_code = :scan_code), :scan_code)
