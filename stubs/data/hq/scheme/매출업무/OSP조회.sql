-- FrmSale.LoadOSPData: OSP groups and keys of this POS in the shape ResultSetToOSP reads (a group's alias is its
-- 2-character osp_grp, a key's the 4-character osp_key, each key after its group in sort order), as the local query
select alias, name, scan_code, price from (
select g.osp_grp alias, g.osp_grp_name name, '' scan_code, null price, g.osp_grp k
from am049tbl g where g.str_code = :xstrcode and g.pos_no = :pos_no
union all
select k.osp_key, nvl(i.itm_name, k.scan_code), k.scan_code, i.norm_sale_uprc, k.osp_grp || '-' || lpad(k.sort_no, 4, '0')
from am046tbl k left join am074tbl i on i.str_code = k.str_code and i.scan_code = k.scan_code
where k.str_code = :xstrcode and k.pos_no = :pos_no)
order by k
