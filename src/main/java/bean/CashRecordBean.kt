package bean

import org.xutils.db.annotation.Column

/**
 * One withdrawal order from api/Cash/OrderList, filled by Gson.
 */
class CashRecordBean {
    /**
     * Kept as text, like WalletInfoBean.amount; Gson also reads a JSON number into it.
     */
    @Column(name = "amount")
    var amount: String = ""
    /**
     * Unix seconds, passed to ActiveUtil.timeFormat2.
     */
    @Column(name = "addtime")
    var addtime: Long = 0
    /**
     * 0 or 2 processing, 1 success, -1 failed, -2 rejected.
     */
    @Column(name = "cashstate")
    var cashstate: Int = 0
    /**
     * The reason shown after a failed or rejected state; may be absent.
     */
    @Column(name = "detail")
    var detail: String? = ""
    /**
     * Total already withdrawn; only the first record's value is shown.
     */
    @Column(name = "totalamount")
    var totalamount: String = ""
}
