-- HomeScreen.LoadTrscSeqNo: next sale numbers of this POS and day as HQ has them, and the reserves taken that day
select nvl(max(case when type = 0 then trsc_seq_no end), 0) + 1 trsc_seq_no0,
       nvl(max(case when type = 1 then trsc_seq_no end), 0) + 1 trsc_seq_no1,
       nvl(sum(case when trsc_kind_cd = '31' and type = 0 then sale_amt end), 0) cash_reserve,
       0 gift_reserve,
       nvl(max(case when trsc_kind_cd = '96' then '1' end), '') cls_tg
from ps_sum where trsc_dt = :trsc_dt and str_code = :str_code and pos_no = :pos_no
