/*
 * Immutable event object carrying a single integer type value.
 */
package event;

public class HourRewardEvent {
    private int type;

    public HourRewardEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
