/*
 * Maps a control name to an object: "VolumeControl" gives the sound system's vcontrol, and any
 * other name gives null.
 */
package ua.elvavik.switch_blocks;

public class Control {
    public static Control getControl(String s) {
        if (s.equals("VolumeControl")) {
            return SoundSystem.instance.vcontrol;
        }
        return null;
    }
}
