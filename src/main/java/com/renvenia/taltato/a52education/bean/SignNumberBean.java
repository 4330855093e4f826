package com.renvenia.taltato.a52education.bean;

/**
 * A sign count of a class: how many have signed out of the total.
 */
public class SignNumberBean {
    private int number;
    private int total;

    public int getNumber() {
        return number;
    }

    public int getTotal() {
        return total;
    }
}
