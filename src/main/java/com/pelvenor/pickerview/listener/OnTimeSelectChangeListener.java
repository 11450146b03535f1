/*
 * Single callback that receives the newly selected Date on each change.
 */
package com.pelvenor.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
