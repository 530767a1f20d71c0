/*
 * Wraps a Uri with value equality: two instances are equal when both uris are null or are equal by
 * Uri.equals. hashCode matches this by using the uri's hash, or 0 for null.
 */
package app.media.uri;

import android.net.Uri;

public class UriMediaSource implements MediaSource {
    /**
     * The field is public and mutable, so changing it while the object sits in a hash set or map
     * breaks lookups.
     */
    public Uri uri;
    
    public UriMediaSource(Uri uri) {
        this.uri = uri;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UriMediaSource)) return false;
        UriMediaSource source = (UriMediaSource) o;
        return uri == source.uri || uri != null && source.uri != null && uri.equals(source.uri);
    }
    
    @Override
    public int hashCode() {
        return uri == null ? 0 : uri.hashCode();
    }
}
