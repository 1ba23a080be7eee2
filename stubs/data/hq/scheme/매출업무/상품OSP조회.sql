-- FrmSale.GetItm for an OSP key without a scan code: the item on that key
select i.itm_code, i.scan_code, i.itm_name, i.tax_id, i.dc_flag, i.end_ind, i.itm_flag, i.use_flag, i.cls_code,
       i.class_code, i.class_name, i.norm_sale_uprc, i.bot_norm_slae_uprc bot_norm_sale_uprc, i.norm_sale_uprc sale_uprc,
       i.special_point, i.max_qty, 0 weight, '' url
from am046tbl k join am074tbl i on i.str_code = k.str_code and i.scan_code = k.scan_code
where k.str_code = :xstrcode and k.osp_key = :scan_code
