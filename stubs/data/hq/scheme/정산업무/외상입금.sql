-- 외상입금 list: members with a credit balance due
select member_no, member_name, hp_no phone, due_cred_rcv_amt, cred_amt from am600tbl where due_cred_rcv_amt > 0 order by member_name
