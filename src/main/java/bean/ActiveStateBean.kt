/*
 * Holds an activation state, with coin counts, a message, a duration and several true/false flags,
 * each property mapped to a table column through the xUtils Column annotation.
 */
package bean

import org.xutils.db.annotation.Column

class ActiveStateBean {
    @Column(name = "coins")
    var coins:Int = 0
    @Column(name = "msg")
    var msg: String = ""
    @Column(name = "totalcoins")
    var totalcoins: Int = 0
    @Column(name = "need_activate")
    var need_activate: Boolean = false
    @Column(name = "duration")
    var duration: Int = 0
    @Column(name = "registerreward")
    var registerreward :Boolean = false
    @Column(name = "cancount")
    var cancount :Boolean = false
    @Column(name = "showrewarddialog")
    var showrewarddialog : Boolean = false
}
