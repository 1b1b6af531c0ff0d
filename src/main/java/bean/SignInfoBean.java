/*
 * Holds sign-in counters as five ints plus one boolean, each exposed through a getter and setter.
 */
package bean;

public class SignInfoBean {


    /**
     * Every field is primitive, so any value not set reads as 0 or false.
     */
    private int totaldays;
    private int continuousdays;
    private int signcounts;
    /**
     * issigned is an int, not a boolean, so callers compare it to a number instead of testing it
     * as a flag; the getter returns the raw value.
     */
    private int issigned;
    private int lastsigntime;
    private boolean searchright;

    public int getTotaldays() {
        return totaldays;
    }

    public void setTotaldays(int totaldays) {
        this.totaldays = totaldays;
    }

    public int getContinuousdays() {
        return continuousdays;
    }

    public void setContinuousdays(int continuousdays) {
        this.continuousdays = continuousdays;
    }

    public int getSigncounts() {
        return signcounts;
    }

    public void setSigncounts(int signcounts) {
        this.signcounts = signcounts;
    }

    public int getIssigned() {
        return issigned;
    }

    public void setIssigned(int issigned) {
        this.issigned = issigned;
    }

    public int getLastsigntime() {
        return lastsigntime;
    }

    public void setLastsigntime(int lastsigntime) {
        this.lastsigntime = lastsigntime;
    }

    public boolean isSearchright() {
        return searchright;
    }

    public void setSearchright(boolean searchright) {
        this.searchright = searchright;
    }
}
