-- FrmSale.GetMember (status 3): gift items offered to the member
select i.itm_code, i.scan_code, i.itm_name, i.tax_id, 'N' dc_flag, i.end_ind, '1' itm_flag, 0 norm_sale_uprc, 0 sale_uprc
from am074tbl i join am600tbl m on m.member_no = :member_no
where i.str_code = m.str_code and i.itm_flag = '1'
