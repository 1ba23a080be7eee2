-- FrmSale.AccPoint: earns 1% of the sale (plus special points) for the member, or takes it back on a refund; the change
-- the sale puts to points (schg_acml_amt) is credited with it. The sale accrued for is marked (acc_point_yn) on HQ's copy,
-- so a post accrual (포인트사후적립) of a sale HQ holds is not offered again.
-- output: the points, the new balance, a remark
!select '회원정보가 없습니다.' from dual where not exists (select 1 from am600tbl where member_no = :member_no);/
@select floor(abs(cast(nvl(:sale_amt, '0') as numeric)) * 0.01) + abs(cast(nvl(:special_point, '0') as numeric)) acc,
        abs(cast(nvl(:schg_acml_amt, '0') as numeric)) schg, case when :trsc_dv_cd = '1' then -1 else 1 end sgn from dual;/
update am600tbl set point = point + cast(:sgn as numeric) * (cast(:acc as numeric) + cast(:schg as numeric)) where member_no = :member_no;/
insert into ps_point_hist (member_no, hist_dt, trsc_dt, str_code, pos_no, trsc_seq_no, kind, point)
values (:member_no, to_char(sysdate, 'YYYYMMDDHH24MISS'), :trsc_dt, :str_code, :pos_no, :trsc_seq_no, 'ACC', cast(:sgn as numeric) * (cast(:acc as numeric) + cast(:schg as numeric)));/
update ps_sum set acc_point_yn = 'Y', acc_point = cast(:acc as numeric), point_tr_no = :point_tr_no, member_no = :member_no, member_name = :member_name
where type = :type and trsc_dt = :trsc_dt and str_code = :str_code and pos_no = :pos_no and trsc_seq_no = :trsc_seq_no;/
select cast(:acc as numeric), point, lvl_name || ' 회원' from am600tbl where member_no = :member_no
