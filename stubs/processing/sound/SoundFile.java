// Stand-in for the Processing Sound library's SoundFile (no registry here serves that library):
// it plays a WAV file through Java Sound, or says on stderr why it cannot (such as no audio output).
package processing.sound;

import java.io.BufferedInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import processing.core.PApplet;

public class SoundFile {
  Clip clip;

  public SoundFile(PApplet parent, String path) {
    try {
      clip = AudioSystem.getClip();
      clip.open(AudioSystem.getAudioInputStream(new BufferedInputStream(parent.createInput(path))));
    } catch (Exception | LinkageError e) {
      System.err.println("SoundFile " + path + ": it will not play (" + e + ")");
      clip = null;
    }
  }

  public void play() {
    if (clip != null) {
      clip.stop();
      clip.setFramePosition(0);
      clip.start();
    }
  }
}
