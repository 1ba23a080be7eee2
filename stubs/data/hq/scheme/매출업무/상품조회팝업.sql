-- FrmListPrompt 상품 조회 / 상품편집: items by name or scan code
select scan_code, itm_name, norm_sale_uprc, class_name, '출력' prt, '' url, itm_code
from am074tbl where str_code = :xstrcode and end_ind = 'Y'
  and (itm_name like '%' || :itm_name || '%' or scan_code like '%' || :itm_name || '%' or :itm_name is null)
order by itm_name
