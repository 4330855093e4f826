package com.taltato.boke52.user.app;

import android.app.Application;

/**
 * Base of the app's Application class; the app does its own start-up in its onCreate.
 */
public class BaseApplication extends Application {
}
