package com.renvenia.taltato.a52education.event;

/**
 * Posted after a sign-in or sign-out was submitted; the student lists reload.
 */
public class RefreshEvent2 {
}
