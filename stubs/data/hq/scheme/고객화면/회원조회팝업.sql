-- FrmSale kiosk member search: members by number, name or phone
select member_no, member_name, hp_no phone, point remain_point, cred_amt, lvl_name, cus_addr member_addr, member_group
from am600tbl where end_ind = 'Y'
  and (:member_no is not null or :member_name is not null or :phone is not null)
  and (:member_no is null or member_no = :member_no) and (:member_name is null or member_name like '%' || :member_name || '%')
  and (:phone is null or hp_no like '%' || :phone)
order by member_name
