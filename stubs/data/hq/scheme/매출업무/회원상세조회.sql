-- FrmSale.GetMemberInfo: members by number or name; sts/msg: 0 refuse (ended), 4 offer the credit due
select member_no, member_name, cus_addr member_addr, member_group, hp_no phone, point remain_point, corp_fg member_corp_fg,
       cred_amt, due_cred_rcv_amt, cash_vou_setl_no, cash_vou_dv_cd, schg_acml_dv_cd, schg_acml_base_amt, lvl_name,
       case when end_ind = 'N' or to_date < to_char(sysdate, 'YYYYMMDD') then '0' when due_cred_rcv_amt > 0 then '4' else '' end sts,
       case when end_ind = 'N' or to_date < to_char(sysdate, 'YYYYMMDD') then '사용이 중지된 회원입니다.'
            when due_cred_rcv_amt > 0 then '외상 잔액 ' || due_cred_rcv_amt || '원이 있습니다. 입금하시겠습니까?' else '' end msg
from am600tbl
where (member_no = :member_no or (:member_no is null and member_name like '%' || :member_name || '%'))
order by member_no
