package top.zibin.luban;

/**
 * Stand-in for Luban's filter: decides by path whether an image is compressed at all.
 */
public interface CompressionPredicate {

    /**
     * @return false to hand the image back uncompressed
     */
    boolean apply(String path);
}
