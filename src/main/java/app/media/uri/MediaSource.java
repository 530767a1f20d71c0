/*
 * Marker type with no members for media inputs; UriMediaSource implements it.
 */
package app.media.uri;

public interface MediaSource {
    
}
