// Stand-in for Google Play services' DataBufferUtils: copies a buffer out and releases it.
package com.google.android.gms.common.data;

import java.util.ArrayList;

public final class DataBufferUtils {

    private DataBufferUtils() {
    }

    /**
     * Copies the items unfrozen; Play services calls freeze on each.
     */
    public static <T> ArrayList<T> freezeAndClose(DataBuffer<T> buffer) {
        ArrayList<T> items = new ArrayList<>();
        for (int i = 0; i < buffer.getCount(); i++) {
            items.add(buffer.get(i));
        }
        buffer.release();
        return items;
    }
}
