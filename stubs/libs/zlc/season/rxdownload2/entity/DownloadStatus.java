// Stand-in for RxDownload2's progress value (zlc.season.rxdownload2.entity.DownloadStatus), written
// from the app's callers: how many bytes of a download have arrived, out of how many (-1 when the
// server does not say).
package zlc.season.rxdownload2.entity;

public class DownloadStatus {

    private final long downloadSize;
    private final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }
}
