/*
 * Serializable ranking entry mapped to columns; userid and gained_coins can only be set from
 * inside the class, and headpic and nickname are read-only.
 */
package bean

import org.xutils.db.annotation.Column
import java.io.Serializable

class CoinsRank : Serializable {
    @Column(name = "userid")
    var userid: Int = 0
        private set
    @Column(name = "gained_coins")
    var gained_coins: Int = 0
        private set
    @Column(name = "headpic")
    val headpic: String = ""
    @Column(name = "nickname")
    val nickname: String = ""
}
