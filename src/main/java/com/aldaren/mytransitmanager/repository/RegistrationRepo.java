/*
 * Keeps the registration form in one process-wide object, so step 2 can read what step 1 stored.
 * It has no reset, so values stay until they are overwritten.
 */
package com.aldaren.mytransitmanager.repository;

import com.aldaren.mytransitmanager.widget.MutiCheckBoxView;

import java.util.ArrayList;
import java.util.List;

/**
 * What the two registration steps collect: the chosen cost centers from step 1 and the personal
 * data from step 2.
 */
public class RegistrationRepo {
    private static RegistrationRepo ourInstance;

    /**
     * All text fields start null until their step sets them.
     */
    private String email, confirmMail, fname, lname, para;
    /**
     * Starts as an empty list, so step 2 can read it before step 1 stores a selection.
     */
    private List<MutiCheckBoxView.model> ccList = new ArrayList<>();

    public static RegistrationRepo getInstance() {
        if (ourInstance == null)
            ourInstance = new RegistrationRepo();

        return ourInstance;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getConfirmMail() {
        return confirmMail;
    }

    public void setConfirmMail(String confirmMail) {
        this.confirmMail = confirmMail;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getPara() {
        return para;
    }

    public void setPara(String para) {
        this.para = para;
    }

    public List<MutiCheckBoxView.model> getCcList() {
        return ccList;
    }

    /**
     * Replaces the list object, so a list obtained earlier from getCcList no longer belongs to the
     * repo.
     */
    public void setCcList(List<MutiCheckBoxView.model> ccList) {
        this.ccList = ccList;
    }
}
