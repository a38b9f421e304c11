/*
 * Holds one Navigator and passes each directions() call straight to it.
 */
package kr.co.d2.jdm.map.navigation;

public class Navigation {

    private Navigator navigator = null;

    public Navigation(Navigator navigator) {
        this.navigator = navigator;
    }

    public void directions() {
        navigator.directions();
    }
}
