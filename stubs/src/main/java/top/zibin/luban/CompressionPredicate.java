// Stand-in for Luban's CompressionPredicate.
package top.zibin.luban;

/** Whether the image at path is compressed; if not, it is handed back as it is. */
public interface CompressionPredicate {
    boolean apply(String path);
}
