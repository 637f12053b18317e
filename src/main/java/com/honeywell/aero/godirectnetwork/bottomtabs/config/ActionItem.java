/*
 * Pairs a display label with an ActionType. The getters return the two values given at
 * construction, and nothing checks them for null.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

/**
 * Immutable label and action pair. It can only be built inside this package.
 */
public class ActionItem {
    private final String label;
    private final ActionType action;

    ActionItem(String label, ActionType action) {
        this.label = label;
        this.action = action;
    }

    public ActionType getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }
}
