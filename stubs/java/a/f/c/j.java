// Stands in for protobuf-lite 3.0.1's ExtensionRegistryLite under the obfuscated name a.f.c.j that
// the app's messages (app.device2) pass on; they use no extensions.
package a.f.c;

public class j {
}
