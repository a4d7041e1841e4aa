/*
 * Callback for image events, identified by an int id with an optional payload object.
 */
package in.nortavan.sharefood.image;

public interface NortavanImageListener {

    public void onEvent(int id);

    public void onEvent(int id,Object object);
}
