/*
 * Two integer sign-type codes, 1 and 2, held in mutable static fields.
 */
package com.renvenia.taltato.a52education.constant;

public class SignTypeConstants {
    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;
}
