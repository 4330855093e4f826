package com.renvenia.taltato.a52education.event;

/**
 * Posted when the current class changes; subscribers reload for the class it carries.
 */
public class RefreshEvent {
    private String classId;

    public RefreshEvent(String classId) {
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }
}
