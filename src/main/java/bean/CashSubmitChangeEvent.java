/*
 * Carries no data; an instance signals only by its type.
 */
package bean;

public class CashSubmitChangeEvent {

    public CashSubmitChangeEvent() {
    }

}
