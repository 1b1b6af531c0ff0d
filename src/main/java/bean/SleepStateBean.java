/*
 * Pairs an int sleepstate with an int addtime; both default to 0 and neither is validated.
 */
package bean;

public class SleepStateBean {


    private int sleepstate;
    private int addtime;

    public int getSleepstate() {
        return sleepstate;
    }

    public void setSleepstate(int sleepstate) {
        this.sleepstate = sleepstate;
    }

    public int getAddtime() {
        return addtime;
    }

    public void setAddtime(int addtime) {
        this.addtime = addtime;
    }
}
