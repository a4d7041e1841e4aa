/*
 * Callback that reports an event by an int type, with or without an attached data object.
 */
package in.nortavan.sharefood.interfaces;

public interface OnEventListener {

    public void onEventListener(int type);

    public void onEventListener(int type, Object data);
}
