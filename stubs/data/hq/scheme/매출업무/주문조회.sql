-- FrmSale order recall: the order's header (one row) and its lines as sale lines
select h.member_no, h.member_name, h.phone, h.member_addr, nvl(m.point, 0) remain_point, m.member_group
from ps_order_hdr h left join am600tbl m on m.member_no = h.member_no
where h.ord_date = :ord_date and h.str_code = :xstrcode and h.ord_slip = :ord_slip;/
select d.seq_no, i.itm_code, i.scan_code, i.itm_name, i.tax_id, i.dc_flag, i.end_ind, i.itm_flag, i.use_flag, i.cls_code, d.qnt,
       i.norm_sale_uprc, i.norm_sale_uprc sale_uprc, d.qnt * i.norm_sale_uprc norm_sale_amt, d.qnt * i.norm_sale_uprc sale_amt
from ps_order_detl d join am074tbl i on i.str_code = d.str_code and i.scan_code = d.scan_code
where d.ord_date = :ord_date and d.str_code = :xstrcode and d.ord_slip = :ord_slip order by d.seq_no
