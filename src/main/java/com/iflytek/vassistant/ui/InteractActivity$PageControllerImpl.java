package com.iflytek.vassistant.ui;

import app.agent.launcher.PageLauncher;

/**
 * Pages the main screen's newest option card for the launcher agent's "next" and "previous".
 * A top-level class under the name PageLauncher imports, holding the screen in this$0.
 */
public class InteractActivity$PageControllerImpl implements PageLauncher.PageController {
    public final InteractActivity this$0;

    public InteractActivity$PageControllerImpl(InteractActivity activity) {
        this$0 = activity;
    }

    public PageLauncher.PageResult nextPage() {
        return this$0.turnPage(1);
    }

    public PageLauncher.PageResult previousPage() {
        return this$0.turnPage(-1);
    }
}
