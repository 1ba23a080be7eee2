-- FrmSale kiosk member search: members by number, name or phone
select member_no, member_name, hp_no phone, point remain_point, cred_amt, lvl_name, cus_addr member_addr, member_group
from am600tbl where end_ind = 'Y'
  and (member_no = :member_no or member_name like '%' || :member_name || '%' or hp_no like '%' || :phone
       or (:member_no is null and :member_name is null and :phone is null))
order by member_name
