-- FrmSale.SaveOSP: replaces the OSP groups (m_…) and keys (d_…) of this POS
delete from am046tbl where str_code = :str_code and pos_no = :pos_no;/
delete from am049tbl where str_code = :str_code and pos_no = :pos_no;/
insert into am049tbl (str_code, pos_no, pos_key_no, osp_grp, osp_grp_name) values (:m_str_code, :m_pos_no, :m_osp_grp, :m_osp_grp, :m_osp_grp_nm);/
insert into am046tbl (str_code, pos_no, osp_grp, osp_key, scan_code, sort_no) values (:d_str_code, :d_pos_no, :d_osp_grp, :d_osp_key, :d_scan_code, :d_sort_no)
