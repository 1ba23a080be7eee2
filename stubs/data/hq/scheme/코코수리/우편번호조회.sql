-- FrmSale.GetPostNo 우편번호찾기: addresses in the chosen 시도/시군구 holding every word (txt1..txt5) and the lot number (num1-num2)
select zip_no, sd_nm || ' ' || skk_nm || ' ' || emd_lteq_nm || ' ' || hsno || '번지 ' || bld_nm || ' (' || st_d_lteq_nm || ')' addr,
       sd_nm, skk_nm, emd_lteq_nm, st_d_lteq_nm, hsno, bld_nm, d_cd
from ps_post_m
where (:sd is null or sd_cd = :sd) and (:skk is null or skk_cd = :skk)
  and (:txt1 is null or sd_nm || skk_nm || emd_lteq_nm || st_d_lteq_nm || bld_nm like '%' || :txt1 || '%')
  and (:txt2 is null or sd_nm || skk_nm || emd_lteq_nm || st_d_lteq_nm || bld_nm like '%' || :txt2 || '%')
  and (:txt3 is null or sd_nm || skk_nm || emd_lteq_nm || st_d_lteq_nm || bld_nm like '%' || :txt3 || '%')
  and (:txt4 is null or sd_nm || skk_nm || emd_lteq_nm || st_d_lteq_nm || bld_nm like '%' || :txt4 || '%')
  and (:txt5 is null or sd_nm || skk_nm || emd_lteq_nm || st_d_lteq_nm || bld_nm like '%' || :txt5 || '%')
  and (:num1 is null or hsno = :num1 || nvl2(:num2, '-' || :num2, '') or st_d_lteq_nm like '% ' || :num1)
order by zip_no, hsno
