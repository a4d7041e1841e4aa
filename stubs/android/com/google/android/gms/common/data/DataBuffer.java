// Stand-in for Google Play services' DataBuffer: a released-after-use list of results with the
// status of the call that produced them.
package com.google.android.gms.common.data;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class DataBuffer<T> {

    private final Status status;
    private List<T> items;

    protected DataBuffer(Status status, List<T> items) {
        this.status = status;
        this.items = items;
    }

    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return items.size();
    }

    public T get(int position) {
        return items.get(position);
    }

    public void release() {
        items = new ArrayList<>();
    }
}
