/*
 * Shared by StatusResponse and its builder; adds no members to a.f.c.s.
 */
package app.device2;

public abstract interface StatusResponseOrBuilder extends a.f.c.s
{
}
