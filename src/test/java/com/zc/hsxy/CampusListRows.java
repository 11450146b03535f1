/*
 * Taps a list item found by its text, for screens whose rows react to the ListView's item click
 * rather than a click on the text view itself.
 */
package com.zc.hsxy;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

/** Clicks the ListView row that shows a text, as a tap would. */
final class CampusListRows {

    private CampusListRows() {
    }

    static void click(Activity screen, String text) {
        View v = AppHost.findText(screen.getWindow().getDecorView(), text);
        // Climbs from the matched text to the row view that is a direct child of the ListView,
        // because position lookup needs that row.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        ListView list = (ListView) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
    }
}
