-- FrmSale.SaleByTrn: the normal sale of a receipt barcode (date, store, POS, number) and its lines
select * from ps_sum where type = 0 and trsc_dt = :trsc_dt and str_code = nvl(cast(:str_code as varchar(10)), :xstrcode) and pos_no = :pos_no and trsc_seq_no = :trsc_seq_no;/
select d.*, d.sale_uprc prc from ps_detl d
where type = 0 and trsc_dt = :trsc_dt and str_code = nvl(cast(:str_code as varchar(10)), :xstrcode) and pos_no = :pos_no and trsc_seq_no = :trsc_seq_no
  and cncl_fg = 0 order by seq_no
