-- FrmListPrompt 회원 조회: members by number, name or phone
select member_no, member_name, hp_no phone, point remain_point, cred_amt, lvl_name, cus_addr member_addr, member_group
from am600tbl where end_ind = 'Y'
  and (:member_no is not null or :member_name is not null or :hp_no is not null)
  and (:member_no is null or member_no = :member_no) and (:member_name is null or member_name like '%' || :member_name || '%')
  and (:hp_no is null or hp_no like '%' || :hp_no) and (:corp_fg is null or corp_fg = :corp_fg)
order by member_name
