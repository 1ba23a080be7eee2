-- FrmSale kiosk: learns an item's weight (running average of what the scale measured)
merge into ps_itm_wght w using (select cast(:str_code as varchar(10)) str_code, cast(:scan_code as varchar(20)) scan_code, cast(:weight as numeric) weight from dual) v
on (w.str_code = v.str_code and w.scan_code = v.scan_code)
when matched then update set w.weight = (w.weight * w.cnt + v.weight) / (w.cnt + 1), w.cnt = w.cnt + 1
when not matched then insert (str_code, scan_code, weight, cnt) values (v.str_code, v.scan_code, v.weight, 1)
