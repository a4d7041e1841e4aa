/*
 * Callback that receives a chosen date as a long, an int tag and a Calendar.
 */
package in.nortavan.sharefood.interfaces;

import java.util.Calendar;

public interface OnDateSelectedListener {

    public void setDate(long millis,int tag,Calendar calendar);
}
