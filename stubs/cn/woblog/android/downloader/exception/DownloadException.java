// Stand-in for the android-downloader library's DownloadException (cn.woblog): why a download failed.
package cn.woblog.android.downloader.exception;

public class DownloadException extends Exception {

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
