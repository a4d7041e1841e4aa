/*
 * Callback that receives a result object, optionally with an int tag, or an error object.
 */
package in.nortavan.sharefood.interfaces;

public interface ResultCallBack {

    public void onResultListener(Object object);

    public void onErrorListener(Object object);

    public void onResultListener(Object object,int tag);
}
