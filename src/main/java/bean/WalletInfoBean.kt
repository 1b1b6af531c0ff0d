/*
 * Wallet snapshot mapped to columns, with coin and locked-coin counts, a sort order, and an amount
 * kept as text.
 */
package bean

import org.xutils.db.annotation.Column

class WalletInfoBean {
    @Column(name = "coins")
    var coins: Int = 0
    @Column(name = "lockcoins")
    var lockcoins: Int = 0
    @Column(name = "sortorder")
    var sortorder:Int = 0
    @Column(name = "amount")
    var amount: String = ""
}
