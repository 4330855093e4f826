package com.renvenia.taltato.a52education.net;

import android.content.Context;

/**
 * Start-up of the network layer, and the headers every request carries.
 */
public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();

    private final HeaderConfig headerConfig = new HeaderConfig();
    private Context context;
    private boolean debug;

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        return instance;
    }

    /**
     * Called once from the Application; keeps its context and whether this is a debug build.
     */
    public void init(Context app, boolean debug) {
        this.context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
        this.debug = debug;
    }

    public HeaderConfig getHeaderConfig() {
        return headerConfig;
    }

    /**
     * The common headers of the HTTP client: set here, they go with every later request.
     */
    public static class HeaderConfig {

        public void setHeaders(com.b.a.i.a_2 headers) {
            com.b.a.a_2.a().addCommonHeaders(headers);
        }
    }
}
