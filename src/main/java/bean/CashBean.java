/*
 * Data holder with a list of integers named timer and a list of Amount entries. Each Amount pairs
 * an amount with a day count and a onetime flag, all exposed through plain getters and setters.
 */
package bean;

import java.util.List;

public class CashBean {


    /**
     * Both lists have no default and stay null until set.
     */
    private List<Integer> timer;
    private List<Amount> list;

    public List<Integer> getTimer() {
        return timer;
    }

    public void setTimer(List<Integer> timer) {
        this.timer = timer;
    }

    public List<Amount> getList() {
        return list;
    }

    public void setList(List<Amount> list) {
        this.list = list;
    }

    /**
     * amount is a boxed Double, so it can be null when unset, while the primitive signdays and
     * onetime read as 0 and false.
     */
    public static class Amount {
        /**
         * 任务金额
         */
        private Double amount;
        /**
         * 任务天数
         */
        private int signdays;

        public boolean isOnetime() {
            return onetime;
        }

        public void setOnetime(boolean onetime) {
            this.onetime = onetime;
        }

        private boolean onetime;

        public Double getAmount() {
            return amount;
        }

        public void setAmount(Double amount) {
            this.amount = amount;
        }

        public int getSigndays() {
            return signdays;
        }

        public void setSigndays(int signdays) {
            this.signdays = signdays;
        }
    }
}
