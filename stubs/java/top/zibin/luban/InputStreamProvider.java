package top.zibin.luban;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Luban's image source: opens the picture to compress, and names it by path.
 */
public interface InputStreamProvider {

    /**
     * Called once per read; Luban closes the stream.
     */
    InputStream open() throws IOException;

    String getPath();
}
