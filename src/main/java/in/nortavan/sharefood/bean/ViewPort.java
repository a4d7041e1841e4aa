/*
 * Serializable holder for a NorthEast and a SouthWest value, with no accessors.
 */
package in.nortavan.sharefood.bean;

import java.io.Serializable;

public class ViewPort implements Serializable {
    private NorthEast northeast;
    private SouthWest southwest;
}
