/*
 * Holds home-page business figures as one top-level pending-approval count plus seven nested
 * groups: finance amounts, notice counts, operation counts, service counts, a list of
 * per-device-type counts, app notice counts and approval counts. Every nested type is a static
 * class of plain fields with getters and setters, so it can be created without a HomePageResponse.
 * Each group is null until its setter runs, and primitive values start at 0 or 0.0. Nothing
 * derives one figure from another; each value is kept exactly as set.
 */
package com.brarato.service.entity.response;

import java.util.List;

/**
 * 首页业务数据
 */
public class HomePageResponse {

    /**
     * Stored apart from approvalCount below; nothing here adds contractCount and
     * unrentApprovalCount into this value, so each is read exactly as it was set.
     */
    private int approvalPendingCount;
    private FinanceCountBean financeCount;
    private NoticeCountBean noticeCount;
    private OperateCountBean operateCount;
    private ServiceCountBean serviceCount;
    /**
     * May be null or empty. Each element carries its own id, name and counts, and the list keeps
     * whatever order it was given in.
     */
    private List<InteligentDeviceCount> inteligentDeviceCount;
    private AppNoticeCountBean appNoticeCount;
    private ApprovalCount approvalCount;

    /**
     * Returns 0 when never set, since int fields start at zero, so a caller cannot tell an unset
     * count from a real zero.
     */
    public int getApprovalPendingCount() {
        return approvalPendingCount;
    }

    public void setApprovalPendingCount(int approvalPendingCount) {
        this.approvalPendingCount = approvalPendingCount;
    }

    /**
     * This and the other group getters return null until their setters run, so a caller must check
     * before reading fields such as income or outcome.
     */
    public FinanceCountBean getFinanceCount() {
        return financeCount;
    }

    /**
     * Accepts null, which makes getFinanceCount return null again; no copy is made, so the
     * caller's object is shared.
     */
    public void setFinanceCount(FinanceCountBean financeCount) {
        this.financeCount = financeCount;
    }

    public NoticeCountBean getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(NoticeCountBean noticeCount) {
        this.noticeCount = noticeCount;
    }

    public OperateCountBean getOperateCount() {
        return operateCount;
    }

    public void setOperateCount(OperateCountBean operateCount) {
        this.operateCount = operateCount;
    }

    public ServiceCountBean getServiceCount() {
        return serviceCount;
    }

    public void setServiceCount(ServiceCountBean serviceCount) {
        this.serviceCount = serviceCount;
    }

    /**
     * Returns the same list object the setter received, so adding to or removing from it changes
     * this response too.
     */
    public List<InteligentDeviceCount> getInteligentDeviceCount() {
        return inteligentDeviceCount;
    }

    public void setInteligentDeviceCount(List<InteligentDeviceCount> inteligentDeviceCount) {
        this.inteligentDeviceCount = inteligentDeviceCount;
    }

    public AppNoticeCountBean getAppNoticeCount() {
        return appNoticeCount;
    }

    public void setAppNoticeCount(AppNoticeCountBean appNoticeCount) {
        this.appNoticeCount = appNoticeCount;
    }

    public ApprovalCount getApprovalCount() {
        return approvalCount;
    }

    /**
     * Stores the reference as given, so later changes to that ApprovalCount object are visible
     * through getApprovalCount.
     */
    public void setApprovalCount(ApprovalCount approvalCount) {
        this.approvalCount = approvalCount;
    }

    /**
     * Amounts are doubles, so a value such as 0.1 is held only approximately, and any rounding for
     * display is done by the caller. No net figure is kept: income 5000.0 and outcome 1200.5 give
     * 3799.5 only if a caller subtracts them.
     */
    public static class FinanceCountBean {

        private double income;
        private double outcome;
        private double expectedIncome;
        private double expectedOutcome;

        public double getIncome() {
            return income;
        }

        public void setIncome(double income) {
            this.income = income;
        }

        public double getOutcome() {
            return outcome;
        }

        public void setOutcome(double outcome) {
            this.outcome = outcome;
        }

        public double getExpectedIncome() {
            return expectedIncome;
        }

        public void setExpectedIncome(double expectedIncome) {
            this.expectedIncome = expectedIncome;
        }

        public double getExpectedOutcome() {
            return expectedOutcome;
        }

        public void setExpectedOutcome(double expectedOutcome) {
            this.expectedOutcome = expectedOutcome;
        }
    }

    /**
     * Nine independent ints. Pairs such as checkInSum and checkIn, or payIn and payInOver, are not
     * tied together here, so no order or limit between them is enforced.
     */
    public static class NoticeCountBean {

        private int checkInSum;
        private int checkIn;
        private int checkOutSum;
        private int checkOut;
        private int checkOutOver;
        private int payIn;
        private int payInOver;
        private int payOut;
        private int payOutOver;

        public int getCheckInSum() {
            return checkInSum;
        }

        public void setCheckInSum(int checkInSum) {
            this.checkInSum = checkInSum;
        }

        public int getCheckIn() {
            return checkIn;
        }

        public void setCheckIn(int checkIn) {
            this.checkIn = checkIn;
        }

        public int getCheckOutSum() {
            return checkOutSum;
        }

        public void setCheckOutSum(int checkOutSum) {
            this.checkOutSum = checkOutSum;
        }

        public int getCheckOut() {
            return checkOut;
        }

        public void setCheckOut(int checkOut) {
            this.checkOut = checkOut;
        }

        public int getCheckOutOver() {
            return checkOutOver;
        }

        public void setCheckOutOver(int checkOutOver) {
            this.checkOutOver = checkOutOver;
        }

        public int getPayIn() {
            return payIn;
        }

        public void setPayIn(int payIn) {
            this.payIn = payIn;
        }

        public int getPayInOver() {
            return payInOver;
        }

        public void setPayInOver(int payInOver) {
            this.payInOver = payInOver;
        }

        public int getPayOut() {
            return payOut;
        }

        public void setPayOut(int payOut) {
            this.payOut = payOut;
        }

        public int getPayOutOver() {
            return payOutOver;
        }

        public void setPayOutOver(int payOutOver) {
            this.payOutOver = payOutOver;
        }
    }

    /**
     * The six int fields default to 0. kongzhi, zaizu, kongzhi10, kongzhi30, kongzhi99 and
     * allhouse are Strings that stay null until set and must be parsed before any arithmetic.
     */
    public static class OperateCountBean {

        private int flweek;
        private int flmonth;
        private int flday;
        private int fmweek;
        private int fmmonth;
        private int fmday;
        private String kongzhi;
        private String zaizu;
        private String kongzhi10;
        private String kongzhi30;
        private String kongzhi99;
        private String allhouse;

        public int getFlweek() {
            return flweek;
        }

        public void setFlweek(int flweek) {
            this.flweek = flweek;
        }

        public int getFlmonth() {
            return flmonth;
        }

        public void setFlmonth(int flmonth) {
            this.flmonth = flmonth;
        }

        public int getFlday() {
            return flday;
        }

        public void setFlday(int flday) {
            this.flday = flday;
        }

        public int getFmweek() {
            return fmweek;
        }

        public void setFmweek(int fmweek) {
            this.fmweek = fmweek;
        }

        public int getFmmonth() {
            return fmmonth;
        }

        public void setFmmonth(int fmmonth) {
            this.fmmonth = fmmonth;
        }

        public int getFmday() {
            return fmday;
        }

        public void setFmday(int fmday) {
            this.fmday = fmday;
        }

        public String getKongzhi() {
            return kongzhi;
        }

        public void setKongzhi(String kongzhi) {
            this.kongzhi = kongzhi;
        }

        public String getZaizu() {
            return zaizu;
        }

        public void setZaizu(String zaizu) {
            this.zaizu = zaizu;
        }

        public String getKongzhi10() {
            return kongzhi10;
        }

        public void setKongzhi10(String kongzhi10) {
            this.kongzhi10 = kongzhi10;
        }

        public String getKongzhi30() {
            return kongzhi30;
        }

        public void setKongzhi30(String kongzhi30) {
            this.kongzhi30 = kongzhi30;
        }

        public String getKongzhi99() {
            return kongzhi99;
        }

        public void setKongzhi99(String kongzhi99) {
            this.kongzhi99 = kongzhi99;
        }

        public String getAllhouse() {
            return allhouse;
        }

        public void setAllhouse(String allhouse) {
            this.allhouse = allhouse;
        }
    }

    /**
     * Five independent counters, each 0 until set. There is no total field, so a sum must be built
     * by the caller, for example 2 + 3 + 1 + 0 + 4 = 10.
     */
    public static class ServiceCountBean {

        private int reserveCount;
        private int repairCount;
        private int complaintCount;
        private int appointCount;
        private int clearCount;

        public int getReserveCount() {
            return reserveCount;
        }

        public void setReserveCount(int reserveCount) {
            this.reserveCount = reserveCount;
        }

        public int getRepairCount() {
            return repairCount;
        }

        public void setRepairCount(int repairCount) {
            this.repairCount = repairCount;
        }

        public int getComplaintCount() {
            return complaintCount;
        }

        public void setComplaintCount(int complaintCount) {
            this.complaintCount = complaintCount;
        }

        public int getAppointCount() {
            return appointCount;
        }

        public void setAppointCount(int appointCount) {
            this.appointCount = appointCount;
        }

        public int getClearCount() {
            return clearCount;
        }

        public void setClearCount(int clearCount) {
            this.clearCount = clearCount;
        }
    }

    /**
     * One element of the inteligentDeviceCount list. totalNum is stored as given and is not
     * checked against onLineNum, offLineNum or lowPowerNum; 10, 7 and 2 can all be set even though
     * 7 + 2 = 9.
     */
    public static class InteligentDeviceCount {

        private int id;
        private String name;
        private int totalNum;
        private int onLineNum;
        private int offLineNum;
        private int lowPowerNum;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getOnLineNum() {
            return onLineNum;
        }

        public void setOnLineNum(int onLineNum) {
            this.onLineNum = onLineNum;
        }

        public int getOffLineNum() {
            return offLineNum;
        }

        public void setOffLineNum(int offLineNum) {
            this.offLineNum = offLineNum;
        }

        public int getLowPowerNum() {
            return lowPowerNum;
        }

        public void setLowPowerNum(int lowPowerNum) {
            this.lowPowerNum = lowPowerNum;
        }
    }

    /**
     * The two overdue amounts are floats, which keep about seven significant digits, so 123456.78
     * is held as 123456.78125. The other nine fields are ints starting at 0.
     */
    public static class AppNoticeCountBean {

        private float overdueIncomeAmount;
        private float overdueOutcomeAmount;
        private int sevenOutcome;
        private int todayOutcome;
        private int todayIncome;
        private int sevenIncome;
        /**
         * These checkIn and checkOut fields are separate from NoticeCountBean's fields of the same
         * names; setting one group never updates the other.
         */
        private int checkIn;
        private int unrent;
        private int overdueCheckOut;
        private int checkOut;
        private int soonCheckOut;

        public float getOverdueIncomeAmount() {
            return overdueIncomeAmount;
        }

        public void setOverdueIncomeAmount(float overdueIncomeAmount) {
            this.overdueIncomeAmount = overdueIncomeAmount;
        }

        public float getOverdueOutcomeAmount() {
            return overdueOutcomeAmount;
        }

        public void setOverdueOutcomeAmount(float overdueOutcomeAmount) {
            this.overdueOutcomeAmount = overdueOutcomeAmount;
        }

        public int getSevenOutcome() {
            return sevenOutcome;
        }

        public void setSevenOutcome(int sevenOutcome) {
            this.sevenOutcome = sevenOutcome;
        }

        public int getTodayOutcome() {
            return todayOutcome;
        }

        public void setTodayOutcome(int todayOutcome) {
            this.todayOutcome = todayOutcome;
        }

        public int getTodayIncome() {
            return todayIncome;
        }

        public void setTodayIncome(int todayIncome) {
            this.todayIncome = todayIncome;
        }

        public int getSevenIncome() {
            return sevenIncome;
        }

        public void setSevenIncome(int sevenIncome) {
            this.sevenIncome = sevenIncome;
        }

        public int getCheckIn() {
            return checkIn;
        }

        public void setCheckIn(int checkIn) {
            this.checkIn = checkIn;
        }

        public int getUnrent() {
            return unrent;
        }

        public void setUnrent(int unrent) {
            this.unrent = unrent;
        }

        public int getOverdueCheckOut() {
            return overdueCheckOut;
        }

        public void setOverdueCheckOut(int overdueCheckOut) {
            this.overdueCheckOut = overdueCheckOut;
        }

        public int getCheckOut() {
            return checkOut;
        }

        public void setCheckOut(int checkOut) {
            this.checkOut = checkOut;
        }

        public int getSoonCheckOut() {
            return soonCheckOut;
        }

        public void setSoonCheckOut(int soonCheckOut) {
            this.soonCheckOut = soonCheckOut;
        }
    }

    /**
     * 待审批: contracts and check-outs waiting for approval.
     */
    public static class ApprovalCount {

        /**
         * Both counts start at 0 and no total is kept. A combined figure is contractCount +
         * unrentApprovalCount, for example 3 + 2 = 5.
         */
        private int contractCount;
        private int unrentApprovalCount;

        public int getContractCount() {
            return contractCount;
        }

        public void setContractCount(int contractCount) {
            this.contractCount = contractCount;
        }

        public int getUnrentApprovalCount() {
            return unrentApprovalCount;
        }

        public void setUnrentApprovalCount(int unrentApprovalCount) {
            this.unrentApprovalCount = unrentApprovalCount;
        }
    }
}
