/*
 * Data holder that pairs a class name with the students in that class, as the sample JSON in the
 * field comment shows. Values come only through the constructor or the setters, which assign them
 * without checks.
 */
package com.renvenia.taltato.a52education.bean;

import java.util.List;

public class ClassSignOutBean {

    /**
     * gradName : 大2班
     * grads : [{"gender":"男","id":"555","isEnterFaceDatabase":true,"nickName":"1111","organizationId":"00014b1c9","schoolClass":3,"schoolGrad":2}]
     */

    String gradName;
    List<SignStudentBean> grads;

    public ClassSignOutBean(String gradName, List<SignStudentBean> grads) {
        this.gradName = gradName;
        this.grads = grads;
    }

    public String getGradName() {
        return gradName;
    }

    public void setGradName(String gradName) {
        this.gradName = gradName;
    }

    public List<SignStudentBean> getGrads() {
        return grads;
    }

    public void setGrads(List<SignStudentBean> grads) {
        this.grads = grads;
    }

}
