package kr.co.d2.jdm.map.component;

/**
 * Callbacks for a map item's info window opening and closing.
 */
public interface MapMarkerListener {
    void onOpen(Object item);
    void onClose(Object item);
}
