/*
 * Holds a code, a message and a DataBean with the gold balance, today's gold, a money amount,
 * account fields and four withdraw limit counts, all read-only. money is a double, so it can carry
 * fractions, but it does not hold decimal amounts exactly.
 */
package com.norvevia.bean;

public class UserGoldsBean {
    private DataBean data;
    private String code;
    private String msg;

    public DataBean getData() { return data; }
    public String getCode() { return code; }
    public String getMsg() { return msg; }

    public static class DataBean {
        private int gold;
        private int todayGold;
        private double money;
        private String isBangTelephone;
        private String account;
        private String newUserTask;
        /**
         * Four fixed fields whose names end in 2, 15, 30 and 50, each with its own getter; there
         * is no map or list, so another count would need a new field and getter.
         */
        private int withdrawLimitCount2;
        private int withdrawLimitCount15;
        private int withdrawLimitCount30;
        private int withdrawLimitCount50;

        public int getGold() { return gold; }
        public int getTodayGold() { return todayGold; }
        public double getMoney() { return money; }
        public String getIsBangTelephone() { return isBangTelephone; }
        public String getAccount() { return account; }
        public String getNewUserTask() { return newUserTask; }
        public int getWithdrawLimitCount2() { return withdrawLimitCount2; }
        public int getWithdrawLimitCount15() { return withdrawLimitCount15; }
        public int getWithdrawLimitCount30() { return withdrawLimitCount30; }
        public int getWithdrawLimitCount50() { return withdrawLimitCount50; }
    }
}
