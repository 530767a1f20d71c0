// Stands in for protobuf-lite 3.0.1's MessageLiteOrBuilder under the obfuscated name a.f.c.s that
// the app's messages (app.device2) implement.
package a.f.c;

public interface s {
}
