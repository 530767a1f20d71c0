// Stands in for protobuf-lite 3.0.1's Parser under the obfuscated name a.f.c.t used by the app's
// messages (app.device2).
package a.f.c;

public interface t<M> {
    /** parsePartialFrom */
    M a(g_2 input, j registry) throws o;

    M parseFrom(byte[] data) throws o;
}
