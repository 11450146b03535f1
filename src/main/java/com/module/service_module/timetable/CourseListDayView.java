/*
 * Builds one day's timetable column as stacked cells covering sections 1 to 10. setDayData walks
 * the sections in order and asks courseAt for a course starting at the current section. It then
 * adds either a coloured cell spanning that course or an empty one-section cell, and jumps past
 * the sections it covered.
 */
package com.module.service_module.timetable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.elmevia.model.DefineHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课表中的一天：每天 10 节，按课程的开始节次 ksjc、结束节次 jsjc 排成一列，空节留白，
 * 每两节（DefineHandler.getKcbLineList）后画一条分隔线
 */
public class CourseListDayView extends LinearLayout {

    private static final int SECTIONS = 10;
    /**
     * Colour is chosen from the course name's hash, so a given course name always gets the same
     * colour.
     */
    private static final int[] COLORS = {0xFF7EC0EE, 0xFFF4A460, 0xFF9ACD32, 0xFFDA70D6, 0xFF66CDAA};

    public CourseListDayView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CourseListDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDayData(Context context, JSONArray courses) {
        removeAllViews();
        // Each section is 56 dp tall, and a cell spanning n sections is n times that.
        int slot = Utils.dipToPixels(context, 56);
        int section = 1;
        while (section <= SECTIONS) {
            JSONObject course = courseAt(courses, section);
            // end is clamped between the current section and 10. A course with ksjc 3 and jsjc 4
            // spans 2 slots; a jsjc of 15 becomes 10; a missing jsjc, or one below ksjc, gives 1
            // slot. The max keeps section always advancing, so the loop ends.
            int end = course == null ? section : Math.max(section, Math.min(SECTIONS, course.optInt("jsjc", section)));
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(12);
            if (course != null) {
                cell.setText(course.optString("kcmc") + "\n@" + course.optString("skdd"));
                cell.setTextColor(Color.WHITE);
                // Masking off the sign bit keeps the remainder non-negative even when hashCode is
                // negative.
                cell.setBackgroundColor(COLORS[(course.optString("kcmc").hashCode() & 0x7FFFFFFF) % COLORS.length]);
            }
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, slot * (end - section + 1));
            // The 1 px margins leave thin gaps between neighbouring cells.
            lp.setMargins(1, 1, 1, 1);
            addView(cell, lp);
            if (DefineHandler.getKcbLineList().contains(end)) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#DDDDDD"));
                addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
            section = end + 1;
        }
    }

    /**
     * Returns the first course whose ksjc equals the section. A second course starting on the same
     * section, or one starting inside a span already drawn, is never shown.
     */
    private static JSONObject courseAt(JSONArray courses, int section) {
        for (int i = 0; courses != null && i < courses.length(); i++) {
            JSONObject c = courses.optJSONObject(i);
            if (c != null && c.optInt("ksjc") == section) {
                return c;
            }
        }
        return null;
    }
}
