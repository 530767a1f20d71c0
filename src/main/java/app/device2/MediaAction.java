/*
 * Media actions with fixed numbers that MediaCommand.setType stores; UNRECOGNIZED is -1.
 */
package app.device2;

public enum MediaAction implements a.f.c.n.a_2 {
    PLAY(0),
    PAUSE(1),
    NEXT(2),
    PREVIOUS(3),
    ABSOLUTE_VOLUME(4),
    UNRECOGNIZED(-1);

    public final int value;

    private MediaAction(int value) {
        this.value = value;
    }
}
