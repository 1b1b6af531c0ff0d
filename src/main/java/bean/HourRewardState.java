/*
 * Holds one coin count, two flags and a countdown, each with a getter and setter. Fields left
 * unset read as 0 or false.
 */
package bean;

public class HourRewardState {

    private int coins;
    /**
     * Primitive booleans, so a missing value cannot be told apart from false.
     */
    private boolean rewarded;
    private boolean watchad;
    private int countdownseconds;

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public boolean isWatchad() {
        return watchad;
    }

    public void setWatchad(boolean watchad) {
        this.watchad = watchad;
    }

    public int getCountdownseconds() {
        return countdownseconds;
    }

    public void setCountdownseconds(int countdownseconds) {
        this.countdownseconds = countdownseconds;
    }
}
