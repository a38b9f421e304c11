/*
 * Contract for a map launcher that starts route directions when directions() is called.
 */
package kr.co.d2.jdm.map.navigation;

public interface Navigator {
    void directions();
}
