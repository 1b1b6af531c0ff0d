/*
 * Holds two clock-in flags, start and end hours for a sleep window and a wakeup window, and a list
 * of SleepStateBean entries.
 */
package bean;

import java.util.List;

public class SleepBean {


    /**
     * The fields start with is but the accessors are isSleepClockIn and setSleepClockIn, so
     * accessor-based mapping sees the property sleepClockIn while field-based mapping sees
     * isSleepClockIn.
     */
    private boolean isSleepClockIn = false;
    private boolean isWakeupClockIn = false;
    /**
     * Hours are plain ints with no range check, and nothing here relates a start hour to its end
     * hour.
     */
    private int sleep_starthour;
    private int sleep_endhour;
    private int wakeup_starthour;
    private int wakeup_endhour;
    /**
     * statelist has no default, so it stays null until set.
     */
    private List<SleepStateBean> statelist;

    public boolean isSleepClockIn() {
        return isSleepClockIn;
    }

    public void setSleepClockIn(boolean sleepClockIn) {
        isSleepClockIn = sleepClockIn;
    }

    public boolean isWakeupClockIn() {
        return isWakeupClockIn;
    }

    public void setWakeupClockIn(boolean wakeupClockIn) {
        isWakeupClockIn = wakeupClockIn;
    }

    public int getSleep_starthour() {
        return sleep_starthour;
    }

    public void setSleep_starthour(int sleep_starthour) {
        this.sleep_starthour = sleep_starthour;
    }

    public int getSleep_endhour() {
        return sleep_endhour;
    }

    public void setSleep_endhour(int sleep_endhour) {
        this.sleep_endhour = sleep_endhour;
    }

    public int getWakeup_starthour() {
        return wakeup_starthour;
    }

    public void setWakeup_starthour(int wakeup_starthour) {
        this.wakeup_starthour = wakeup_starthour;
    }

    public int getWakeup_endhour() {
        return wakeup_endhour;
    }

    public void setWakeup_endhour(int wakeup_endhour) {
        this.wakeup_endhour = wakeup_endhour;
    }

    public List<SleepStateBean> getStatelist() {
        return statelist;
    }

    public void setStatelist(List<SleepStateBean> statelist) {
        this.statelist = statelist;
    }
}
