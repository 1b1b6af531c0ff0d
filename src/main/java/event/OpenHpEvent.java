/*
 * Immutable event object carrying an owner id and a nickname string, both fixed at construction.
 */
package event;

public class OpenHpEvent {
    private int ownerId;
    private String nikename;

    public OpenHpEvent(int ownerId, String nikename) {
        this.ownerId = ownerId;
        this.nikename = nikename;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getNikename() {
        return nikename;
    }
}
