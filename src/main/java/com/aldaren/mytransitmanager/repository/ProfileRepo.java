/*
 * Holds profile-editing values in memory through one shared ProfileRepo object, built on the first
 * getInstance call and discarded by destoryInstance. Callers store user strings, the entered
 * varyficationCode, a new and a confirmation email, and cost center beans through the setters,
 * then read them back later. Nothing is written to storage. It is a separate object from
 * LoginRepo, so values set in one are not seen by the other.
 */
package com.aldaren.mytransitmanager.repository;

import com.aldaren.mytransitmanager.model.response.LoginResponse;

public class ProfileRepo {
    /**
     * Null until the first getInstance call and again after destoryInstance. The next getInstance
     * then builds a ProfileRepo with every field null and a new ResetPassword.
     */
    private static ProfileRepo ourInstance;

    private String fName, lName;
    private String emailId, passWord, alerId;
    private String patronId;
    private String varyficationCode;
    /**
     * newEmailId and confirmEmailId are stored exactly as given. No comparison between them
     * happens here, so any check that they match lies with the caller.
     */
    private String newEmailId;
    private String confirmEmailId;

    private LoginResponse.ValidateUserResponseBean.CostCenterListBean costcenterDataBean;
    /**
     * Stored independently of costcenterDataBean, so setting a new list does not reset the
     * selected bean or select_cc_name.
     */
    private LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean selectedCCBean;
    private String select_cc_name;

    private ResetPassword resetPassword = new ResetPassword();

    public static ProfileRepo getInstance() {
        if (getOurInstance() == null)
            setOurInstance(new ProfileRepo());

        return getOurInstance();
    }

    public static void destoryInstance() {
        setOurInstance(null);
    }

    public static ProfileRepo getOurInstance() {
        return ourInstance;
    }

    public static void setOurInstance(ProfileRepo ourInstance) {
        ProfileRepo.ourInstance = ourInstance;
    }

    public String getNewEmailId() {
        return newEmailId;
    }

    public void setNewEmailId(String newEmailId) {
        this.newEmailId = newEmailId;
    }

    public String getConfirmEmailId() {
        return confirmEmailId;
    }

    public void setConfirmEmailId(String confirmEmailId) {
        this.confirmEmailId = confirmEmailId;
    }

    public String getVaryficationCode() {
        return varyficationCode;
    }

    public void setVaryficationCode(String varyficationCode) {
        this.varyficationCode = varyficationCode;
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

    public void setResetPassword(ResetPassword resetPassword) {
        this.resetPassword = resetPassword;
    }

    /**
     * Non-static inner class, so an instance can only be made through an existing ProfileRepo. Its
     * emailId is distinct from the outer emailId, and it is a different type from
     * LoginRepo.ResetPassword.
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
