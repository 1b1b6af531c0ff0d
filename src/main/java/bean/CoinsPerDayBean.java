/*
 * Holds two ints, addtimeday and coins, both starting at 0, so unset fields read as zero.
 */
package bean;

public class CoinsPerDayBean {
    private int addtimeday = 0;
    private int coins = 0;

    public int getAddtimeday() {
        return addtimeday;
    }

    public void setAddtimeday(int addtimeday) {
        this.addtimeday = addtimeday;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
