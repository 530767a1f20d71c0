// Stands in for protobuf-lite 3.0.1's InvalidProtocolBufferException under the obfuscated name
// a.f.c.o used by the app's messages (app.device2).
package a.f.c;

import java.io.IOException;

public class o extends IOException {
    public o(String message) {
        super(message);
    }
}
