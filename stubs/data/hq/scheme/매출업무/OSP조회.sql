-- FrmSale.LoadOSPData: OSP groups and keys of this POS (groups have no osp_key)
select g.osp_grp, '' osp_key, g.osp_grp_name name, '' scan_code, '' sort_no, 0 price
from am049tbl g where g.str_code = :xstrcode and g.pos_no = :pos_no
union all
select k.osp_grp, k.osp_key, i.itm_name name, k.scan_code, k.sort_no, i.norm_sale_uprc price
from am046tbl k left join am074tbl i on i.str_code = k.str_code and i.scan_code = k.scan_code
where k.str_code = :xstrcode and k.pos_no = :pos_no
order by 1, 2
