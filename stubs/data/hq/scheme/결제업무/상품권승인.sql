-- FrmSale gift certificates: flag SALE sells an issued one, APV takes a sold one as payment, NON cancels that payment
!select '등록되지 않은 상품권입니다.' from dual where not exists (select 1 from ps_gift_cert where setl_no = :setl_no);/
!select '판매되지 않았거나 이미 사용된 상품권입니다.' from ps_gift_cert where setl_no = :setl_no and :flag = 'APV' and status <> 'SALE';/
!select '이미 판매된 상품권입니다.' from ps_gift_cert where setl_no = :setl_no and :flag = 'SALE' and status <> 'ISSU';/
!select '사용되지 않은 상품권입니다.' from ps_gift_cert where setl_no = :setl_no and :flag = 'NON' and status <> 'USED';/
update ps_gift_cert set status = case when :flag = 'APV' then 'USED' else 'SALE' end, apv_dt = :trsc_dt, str_code = :str_code,
       pos_no = :pos_no, emp_no = :emp_no, member_no = :member_no
where setl_no = :setl_no
