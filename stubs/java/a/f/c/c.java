// Stands in for protobuf-lite 3.0.1's AbstractProtobufList under the obfuscated name a.f.c.c used by
// the app's messages (app.device2) and ImaProtocol.
package a.f.c;

import java.util.AbstractList;

public abstract class c<E> extends AbstractList<E> {
    /** isMutable: false once the owning message is made immutable */
    public boolean c = true;
}
