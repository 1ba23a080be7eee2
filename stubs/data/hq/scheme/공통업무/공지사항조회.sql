-- notices for Envi.setNotices (alrm_dv_cd 10/20/30 text, 98 emergency update targets, 99 latest version)
select alrm_dv_cd, noti_ctt from ps_noti_m where str_code = :xstrcode and to_char(sysdate, 'YYYYMMDD') between fdate and tdate order by noti_seq
