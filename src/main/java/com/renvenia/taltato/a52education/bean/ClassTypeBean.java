package com.renvenia.taltato.a52education.bean;

/**
 * One class the teacher looks after.
 */
public class ClassTypeBean {
    private String classId;
    private String className;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }
}
