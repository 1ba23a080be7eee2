-- FrmListPrompt 주문조회: open orders of the day with their amount
select h.ord_date, h.ord_slip, h.member_name, h.phone, h.remarks, count(d.seq_no) itm_cnt, nvl(sum(d.qnt * i.norm_sale_uprc), 0) ord_amt
from ps_order_hdr h left join ps_order_detl d on d.ord_date = h.ord_date and d.str_code = h.str_code and d.ord_slip = h.ord_slip
  left join am074tbl i on i.str_code = d.str_code and i.scan_code = d.scan_code
where h.str_code = :xstrcode and h.ord_date <= nvl(:ord_date, h.ord_date) and h.ord_stat = '0'
group by h.ord_date, h.ord_slip, h.member_name, h.phone, h.remarks order by h.ord_date desc, h.ord_slip
