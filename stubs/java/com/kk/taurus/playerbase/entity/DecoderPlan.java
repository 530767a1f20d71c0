// Stand-in for playerbase's DecoderPlan (com.kk.taurus.playerbase.entity): an id naming a decoder class
// (a subclass of player.Decoder) that AVPlayer creates.
package com.kk.taurus.playerbase.entity;

public class DecoderPlan {
    private final int id;
    private final String classPath;
    private final String desc;

    public DecoderPlan(int id, String classPath, String desc) {
        this.id = id;
        this.classPath = classPath;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public String getClassPath() {
        return classPath;
    }

    @Override
    public String toString() {
        return desc;
    }
}
