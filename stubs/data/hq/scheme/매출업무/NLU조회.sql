-- Mst.LoadNLU: short numbers of this POS
select n.nlu_no, n.scan_code, i.itm_name, i.norm_sale_uprc
from am042tbl n join am074tbl i on i.str_code = n.str_code and i.scan_code = n.scan_code
where n.str_code = :str_code and n.pos_no = :pos_no order by n.nlu_no
