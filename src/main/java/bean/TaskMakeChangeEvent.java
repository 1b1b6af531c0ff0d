/*
 * Immutable event carrying one int type fixed at construction.
 */
package bean;

public class TaskMakeChangeEvent {
    private final int type;

    public TaskMakeChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
