package com.renvenia.taltato.a52education.face.model;

import android.graphics.Rect;

/**
 * What is drawn for one face: its box, its name, and its liveness (LivenessInfo's values, -1
 * unknown) as the box's colour. sex (-1 unknown) and age (0 unknown) are carried along.
 */
public class FaceRectInfo {
    private final Rect rect;
    private final int sex;
    private final int age;
    private final int liveness;
    private final String name;

    public FaceRectInfo(Rect rect, int sex, int age, int liveness, String name) {
        this.rect = rect;
        this.sex = sex;
        this.age = age;
        this.liveness = liveness;
        this.name = name;
    }

    public Rect getRect() {
        return rect;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public int getLiveness() {
        return liveness;
    }

    public String getName() {
        return name;
    }
}
