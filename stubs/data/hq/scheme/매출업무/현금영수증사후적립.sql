-- FrmSale.PostTax: stores the cash receipt approval on the sale HQ holds
update ps_sum set cash_apv_st_cd = :cash_apv_st_cd, cash_vou_dv_cd = :cash_vou_dv_cd, cash_vou_setl_no = :cash_vou_setl_no,
       cash_vou_apv_dt = :cash_vou_apv_dt, cash_vou_apv_no = :cash_vou_apv_no, cash_vou_apv_amt = :cash_vou_apv_amt
where type = :type and trsc_dt = :trsc_dt and str_code = :str_code and pos_no = :pos_no and trsc_seq_no = :trsc_seq_no
