package app.component;

/**
 * Marker type. ComponentsManager loads only classes that are both a Component and a
 * BridgeInitializer.
 */
public interface Component {
}
