package com.renvenia.taltato.a52education.util;

import com.renvenia.taltato.a52education.bean.SignStudentBean;

import java.util.Comparator;

/**
 * Raw Comparator that orders SignStudentBean objects by school grade, highest grade first. Any
 * other type fails with a ClassCastException.
 */
public class SchoolGradeComparator implements Comparator {
    @Override
    public int compare(Object o, Object t1) {
        SignStudentBean student1 = (SignStudentBean) o;
        SignStudentBean student2 = (SignStudentBean) t1;
        return compareSchoolGrade(student1, student2);
    }

    public int compareSchoolGrade(SignStudentBean o1,SignStudentBean o2){
        // Grades 3 (o1) and 5 (o2) give 1, so o1 sorts after o2. Equal grades give 0.
        return o2.getSchoolGrad() > o1.getSchoolGrad() ?1: o2.getSchoolGrad() < o1.getSchoolGrad() ? -1 : 0;
    }


}
