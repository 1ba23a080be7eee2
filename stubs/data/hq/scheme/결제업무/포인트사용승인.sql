-- FrmSale.Point: uses (or with trsc_dv_cd 1 gives back) member points; output: '' or the reason for refusing
select case when m.member_no is null then '회원정보가 없습니다.'
            when nvl(:trsc_dv_cd, '0') <> '1' and m.point < cast(:setl_amt as numeric) then '포인트잔액이 부족합니다.' else '' end
from dual left join am600tbl m on m.member_no = :member_no;/
update am600tbl set point = point + case when :trsc_dv_cd = '1' then 1 else -1 end * cast(:setl_amt as numeric)
where member_no = :member_no and (:trsc_dv_cd = '1' or point >= cast(:setl_amt as numeric));/
insert into ps_point_hist (member_no, hist_dt, trsc_dt, str_code, pos_no, trsc_seq_no, kind, point)
select member_no, to_char(sysdate, 'YYYYMMDDHH24MISS'), :trsc_dt, :str_code, :pos_no, :trsc_seq_no, 'USE',
       case when :trsc_dv_cd = '1' then 1 else -1 end * cast(:setl_amt as numeric) from am600tbl where member_no = :member_no
