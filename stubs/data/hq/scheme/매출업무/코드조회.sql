-- FrmSale.EnterProc: a 7-11 character code may be an item or a member's phone; type 1 item, 2 member
select '1' type, scan_code code, itm_name name from am074tbl where str_code = :xstrcode and ltrim(scan_code, '0') = ltrim(:scan_code, ' 0')
union all
select '2' type, member_no code, member_name name from am600tbl where hp_no = :hp_no or end_tel_no = :hp_no
