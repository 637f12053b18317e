/*
 * Collects usage items through addApp and keeps their running total in step as each one is added,
 * then gives every item a palette color when the list is handed out.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.datausage;

import java.util.ArrayList;
import java.util.List;

public class UsageSummary {
    private List<AppUsage> apps;
    private double total = 0.0;

    private void addToTotal(double usage) {
        total += usage;
    }

    public double getTotal() {
        return total;
    }

    public List<AppUsage> assignColors(int[] colors) {
        if (apps == null || apps.size() == 0)
            return null;
        // cycle through the palette, starting over when it runs out
        int currentIndex = -1;
        // Colors are set on the stored items themselves. With a 3-color palette and 5 items the
        // indexes run 0, 1, 2, 0, 1, and at least one color is required.
        for (int i = 0; i < apps.size(); i++) {
            if (currentIndex >= (colors.length - 1)) {
                currentIndex = 0;
            } else {
                ++currentIndex;
            }
            apps.get(i).setColor(colors[currentIndex]);
        }
        return apps;
    }

    public void addApp(AppUsage app) {
        if (apps == null) {
            apps = new ArrayList<>();
        }
        addToTotal(app.getUsage());
        apps.add(app);
    }

}
