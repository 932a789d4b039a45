/*
 * Keeps login-related values in memory for the running app through one shared LoginRepo object.
 * getInstance creates it on first use, setters store values and later callers read them back
 * through the getters. It holds user strings, the chosen cost center bean and its name, an
 * announcement list, two flags, and a nested ResetPassword holder. Nothing is persisted:
 * destoryInstance drops the object, so the next getInstance starts with every field null or false
 * and a fresh ResetPassword.
 */
package com.aldaren.mytransitmanager.repository;

import com.aldaren.mytransitmanager.model.response.GetAnnouncementsResponse;
import com.aldaren.mytransitmanager.model.response.LoginResponse;

import java.util.List;

public class LoginRepo {
    /**
     * The single shared object, null before the first getInstance call and again after
     * destoryInstance. setOurInstance is public, so any caller can also replace it directly.
     */
    private static LoginRepo ourInstance;

    /**
     * Holds the exact list passed to the setter, not a copy, so later changes the caller makes to
     * that list show up here too.
     */
    private List<GetAnnouncementsResponse.GetAnnouncementsListResponseBean.AnnouncementDataBean> announcementDataBeanList;

    private String fName, lName;
    private String emailId, passWord, alerId;
    private boolean isNewsRed;
    private String patronId;
    private String messageON;

    /**
     * The cost center list bean and the selected bean are stored separately. Nothing here keeps
     * selectedCCBean or select_cc_name in step with costcenterDataBean, so callers have to update
     * them together.
     */
    private LoginResponse.ValidateUserResponseBean.CostCenterListBean costcenterDataBean;
    private LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean selectedCCBean;
    private String select_cc_name;

    private ResetPassword resetPassword = new ResetPassword();

    public static LoginRepo getInstance() {
        if (getOurInstance() == null)
            setOurInstance(new LoginRepo());

        return getOurInstance();
    }

    public static void destoryInstance() {
        setOurInstance(null);
    }

    public static LoginRepo getOurInstance() {
        return ourInstance;
    }

    public static void setOurInstance(LoginRepo ourInstance) {
        LoginRepo.ourInstance = ourInstance;
    }

    public List<GetAnnouncementsResponse.GetAnnouncementsListResponseBean.AnnouncementDataBean> getAnnouncementDataBeanList() {
        return announcementDataBeanList;
    }

    public void setAnnouncementDataBeanList(List<GetAnnouncementsResponse.GetAnnouncementsListResponseBean.AnnouncementDataBean> announcementDataBeanList) {
        this.announcementDataBeanList = announcementDataBeanList;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getSelect_cc_name() {
        return select_cc_name;
    }

    public void setSelect_cc_name(String select_cc_name) {
        this.select_cc_name = select_cc_name;
    }

    public LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean getSelectedCCBean() {
        return selectedCCBean;
    }

    public void setSelectedCCBean(LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean selectedCCBean) {
        this.selectedCCBean = selectedCCBean;
    }

    public LoginResponse.ValidateUserResponseBean.CostCenterListBean getCostcenterDataBean() {
        return costcenterDataBean;
    }

    public void setCostcenterDataBean(LoginResponse.ValidateUserResponseBean.CostCenterListBean costcenterDataBean) {
        this.costcenterDataBean = costcenterDataBean;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getAlerId() {
        return alerId;
    }

    public void setAlerId(String alerId) {
        this.alerId = alerId;
    }

    public String getPatronId() {
        return patronId;
    }

    public void setPatronId(String patronId) {
        this.patronId = patronId;
    }

    public ResetPassword getResetPassword() {
        return resetPassword;
    }

    /**
     * Accepts null, after which getResetPassword returns null rather than a fresh holder.
     */
    public void setResetPassword(ResetPassword resetPassword) {
        this.resetPassword = resetPassword;
    }

    public boolean isNewsRed() {
        return isNewsRed;
    }

    public void setNewsRed(boolean newsRed) {
        isNewsRed = newsRed;
    }

    public String getMessageON() {
        return messageON;
    }

    public void setMessageON(String messageON) {
        this.messageON = messageON;
    }

    /**
     * Non-static inner class, so each ResetPassword is bound to a LoginRepo. Code outside must
     * create one through an existing repo (repo.new ResetPassword()) before passing it to
     * setResetPassword. Its emailId is separate from the outer emailId field.
     */
    public class ResetPassword {
        private String emailId;

        public String getEmailId() {
            return emailId;
        }

        public void setEmailId(String emailId) {
            this.emailId = emailId;
        }

    }
}
