package standin.sdk;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Stand-in for the air between the phone's speaker and the device held to it: each time a MediaPlayer
 * starts a sound file the app handed it by file descriptor, the bytes of that file are heard by the
 * device held to the phone (CloudServer.heard). Playing itself stays Robolectric's.
 */
@Implements(MediaPlayer.class)
public class ShadowPhoneSpeaker extends ShadowMediaPlayer {
    private byte[] sound;

    @Override
    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        super.setDataSource(fd, offset, length);
        // the app keeps its stream open; this one reads at a position and is not closed, which would close fd
        FileChannel file = new FileInputStream(fd).getChannel();
        ByteBuffer buf = ByteBuffer.allocate((int) Math.max(0, Math.min(file.size() - offset, length)));
        while (buf.hasRemaining() && file.read(buf, offset + buf.position()) > 0) {
            // reads until the buffer is full
        }
        sound = buf.array();
    }

    @Override
    @Implementation
    protected void start() {
        super.start();
        if (sound != null) CloudServer.heard(sound);
    }
}
