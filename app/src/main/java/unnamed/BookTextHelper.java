package unnamed;

/** Texts of the book-detail list. */
public class BookTextHelper {
    /** Prefixes the file host to a server-relative path; full URLs and empty paths are kept. */
    public static String getImageUrl(String filePath) {
        if (filePath == null || filePath.isEmpty() || filePath.startsWith("http")) return filePath;
        return ApiClient.FILE_BASE_URL + (filePath.startsWith("/") ? filePath.substring(1) : filePath);
    }

    /** For example 3, 2, 1 gives "3赞·2评论·1分享". */
    public static String formatCounts(int thumbUp, int comment, int share) {
        return thumbUp + "赞·" + comment + "评论·" + share + "分享";
    }
}
