package com.brarato.service.entity.response;

import com.brarato.service.entity.litepal.IdentifiableModel;

import java.io.Serializable;
import java.util.List;

/**
 * The company's preferences: contract options for owner (fl) and tenant (fm) contracts, bill and
 * account types, receipt types, contract checks and common settings. Kept on disk by UserManager.
 */
public class PreferencesResponse implements Serializable {

    private FlContractBean flContract;

    private FmContractBean fmContract;

    private List<BillListBean> billList;

    private List<AccountListBean> accountList;

    private ReceTypeBean receType;

    private ContractCheckBean contractCheck;

    private CommBean comm;

    public FlContractBean getFlContract() {
        return flContract;
    }

    public FmContractBean getFmContract() {
        return fmContract;
    }

    public List<BillListBean> getBillList() {
        return billList;
    }

    public List<AccountListBean> getAccountList() {
        return accountList;
    }

    public ReceTypeBean getReceType() {
        return receType;
    }

    public ContractCheckBean getContractCheck() {
        return contractCheck;
    }

    public CommBean getComm() {
        return comm;
    }

    /**
     * An option of a preference list: id and name, shown when isShow, the default when isHobby.
     */
    public static class OptionBean extends IdentifiableModel {

        private boolean isShow;

        private boolean isHobby;

        public String getName() {
            return getDescription();
        }

        public boolean isShow() {
            return isShow;
        }

        public boolean isHobby() {
            return isHobby;
        }
    }

    /**
     * A bill or account type: only type 0, level 2 and status 1 entries are offered.
     */
    public static class TypeBean extends OptionBean {

        private int type;

        private int level;

        private int status;

        public int getType() {
            return type;
        }

        public int getLevel() {
            return level;
        }

        public int getStatus() {
            return status;
        }
    }

    public static class BillListBean extends TypeBean {
    }

    public static class AccountListBean extends TypeBean {
    }

    /**
     * Owner contract options.
     */
    public static class FlContractBean implements Serializable {

        private List<DepositListBean> depositList;

        private List<AddFeeListBean> addFeeList;

        private List<CycleListBean> cycleList;

        private List<SpanListBean> spanList;

        private List<AdvanceListBean> advanceList;

        public List<DepositListBean> getDepositList() {
            return depositList;
        }

        public List<AddFeeListBean> getAddFeeList() {
            return addFeeList;
        }

        public List<CycleListBean> getCycleList() {
            return cycleList;
        }

        public List<SpanListBean> getSpanList() {
            return spanList;
        }

        public List<AdvanceListBean> getAdvanceList() {
            return advanceList;
        }

        public static class DepositListBean extends OptionBean {
        }

        public static class AddFeeListBean extends OptionBean {
        }

        public static class CycleListBean extends OptionBean {
        }

        public static class SpanListBean extends OptionBean {
        }

        public static class AdvanceListBean extends OptionBean {
        }
    }

    /**
     * Tenant contract options.
     */
    public static class FmContractBean implements Serializable {

        private List<DepositListBeanX> depositList;

        private List<AddFeeListBeanX> addFeeList;

        private List<CycleListBeanX> cycleList;

        private List<SpanListBeanX> spanList;

        private List<AdvanceListBeanX> advanceList;

        public List<DepositListBeanX> getDepositList() {
            return depositList;
        }

        public List<AddFeeListBeanX> getAddFeeList() {
            return addFeeList;
        }

        public List<CycleListBeanX> getCycleList() {
            return cycleList;
        }

        public List<SpanListBeanX> getSpanList() {
            return spanList;
        }

        public List<AdvanceListBeanX> getAdvanceList() {
            return advanceList;
        }
    }

    public static class DepositListBeanX extends OptionBean {
    }

    public static class AddFeeListBeanX extends OptionBean {
    }

    public static class CycleListBeanX extends OptionBean {
    }

    public static class SpanListBeanX extends OptionBean {
    }

    public static class AdvanceListBeanX extends FlContractBean.AdvanceListBean {
    }

    /**
     * Receipt types of owner and tenant contracts.
     */
    public static class ReceTypeBean implements Serializable {

        private List<FlReceTypeListBean> flReceTypeList;

        private List<FmReceTypeListBean> fmReceTypeList;

        public List<FlReceTypeListBean> getFlReceTypeList() {
            return flReceTypeList;
        }

        public List<FmReceTypeListBean> getFmReceTypeList() {
            return fmReceTypeList;
        }

        public static class FlReceTypeListBean extends OptionBean {
        }

        public static class FmReceTypeListBean extends OptionBean {
        }
    }

    /**
     * Contract checks, each 1 when switched on.
     */
    public static class ContractCheckBean implements Serializable {

        private int fm;

        private int fmSpanFixed;

        private int idPhoto;

        private int pcsInfo;

        public int getFm() {
            return fm;
        }

        public int getFmSpanFixed() {
            return fmSpanFixed;
        }

        public int getIdPhoto() {
            return idPhoto;
        }

        public int getPcsInfo() {
            return pcsInfo;
        }
    }

    /**
     * Common settings: the default city and whether real-name authentication is on.
     */
    public static class CommBean implements Serializable {

        private int cityId;

        private int realName;

        public int getCityId() {
            return cityId;
        }

        public int getRealName() {
            return realName;
        }
    }
}
