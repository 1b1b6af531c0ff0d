/*
 * Holds one wallet record: coin state, count and type, a float amount, cash type and state, and
 * addtime, each with a getter and setter.
 */
package bean;

public class WalletBean {

    private int coinsstate;
    private int coins;
    private int coinstype;
    /**
     * amount is a float, so a decimal such as 0.1 is held only approximately.
     */
    private float amount;
    private int cashtype;
    private int cashstate;
    /**
     * addtime is an int like the other fields, with no unit enforced here.
     */
    private int addtime;

    public int getCoinsstate() {
        return coinsstate;
    }

    public void setCoinsstate(int coinsstate) {
        this.coinsstate = coinsstate;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getCoinstype() {
        return coinstype;
    }

    public void setCoinstype(int coinstype) {
        this.coinstype = coinstype;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getCashtype() {
        return cashtype;
    }

    public void setCashtype(int cashtype) {
        this.cashtype = cashtype;
    }

    public int getCashstate() {
        return cashstate;
    }

    public void setCashstate(int cashstate) {
        this.cashstate = cashstate;
    }

    public int getAddtime() {
        return addtime;
    }

    public void setAddtime(int addtime) {
        this.addtime = addtime;
    }
}
