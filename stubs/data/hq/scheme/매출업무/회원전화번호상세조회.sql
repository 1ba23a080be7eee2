-- FrmSale.GetMemberInfo: members by phone number or its last four digits
select member_no, member_name, cus_addr member_addr, member_group, hp_no phone, point remain_point, corp_fg member_corp_fg,
       cred_amt, due_cred_rcv_amt, cash_vou_setl_no, cash_vou_dv_cd, schg_acml_dv_cd, schg_acml_base_amt, lvl_name,
       case when end_ind = 'N' or to_date < to_char(sysdate, 'YYYYMMDD') then '0' else '' end sts,
       case when end_ind = 'N' or to_date < to_char(sysdate, 'YYYYMMDD') then '사용이 중지된 회원입니다.' else '' end msg
from am600tbl where hp_no = :phone or end_tel_no = :phone order by member_no
