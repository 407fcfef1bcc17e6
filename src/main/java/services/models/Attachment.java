/*
 * Model of a message attachment that derives a display name, an extension, a download URL and an
 * icon string resource from its stored filename. The download URL joins StudentServiceManager's
 * base URL and token with the encoded filename. Static overloads give the extension, link and icon
 * for a bare filename string, so callers need no Attachment instance.
 */
package services.models;

import android.net.Uri;

import com.ixdanex.student.R;

import services.StudentServiceManager;

public class Attachment {
    public Long id;

    public String filename;
    public String uploaded_at;

    public String getFilename() {
        // Text after the first "__"; without "__", the whole name. A null filename throws.
        return filename.indexOf("__") < 0 ? filename : filename.substring(filename.indexOf("__") + 2, filename.length());
    }

    /**
     * The text after the last dot; with no dot, lastIndexOf gives -1, so the whole name is
     * returned. For example, "report.final.pdf" gives "pdf". Unlike the static overload, a null
     * filename throws here.
     */
    public String getFileType() {
        return filename.substring(filename.lastIndexOf(".") + 1, filename.length());
    }

    /**
     * Passes the raw stored filename, including any part before "__", not the trimmed name from
     * getFilename.
     */
    public String getFileLink() {
       return getFileLink(filename);
    }

    /**
     * The token is appended as given; the uri is encoded as a query value.
     */
    public static String getFileLink(String uri) {
        return StudentServiceManager.getBaseUrl()
                + "api/messages/attachments/download"
                + "?token=" + StudentServiceManager.getToken()
                + "&file=" + Uri.encode(uri);
    }

    /**
     * Returns a string resource id chosen by extension. The match is case-sensitive, so "PDF" or
     * "JPG" fall to the default fa_file resource.
     */
    public int icon() {
        switch (getFileType()) {
            case "jpg":
            case "png":
            case "gif":
            case "jpeg":
                return R.string.fa_file_photo_o;
            case "pdf":
                return R.string.fa_file_pdf_o;
            case "docx":
            case "docm":
                return R.string.fa_file_word_o;
            case "xlsx":
            case "xlsm":
                return R.string.fa_file_excel_o;
            case "zip":
            case "rar":
            case "7z":
                return R.string.fa_file_archive_o;
            case "mp4":
            case "avi":
            case "mpg":
                return R.string.fa_file_video_o;
            case "mp3":
            case "wav":
                return R.string.fa_file_sound_o;
            default:
                return R.string.fa_file;
        }
    }

    /**
     * Same mapping as the instance method, but a null filename yields an empty type and so the
     * default fa_file resource.
     */
    public static int icon(String filename) {
        switch (getFileType(filename)) {
            case "jpg":
            case "png":
            case "gif":
            case "jpeg":
                return R.string.fa_file_photo_o;
            case "pdf":
                return R.string.fa_file_pdf_o;
            case "docx":
            case "docm":
                return R.string.fa_file_word_o;
            case "xlsx":
            case "xlsm":
                return R.string.fa_file_excel_o;
            case "zip":
            case "rar":
            case "7z":
                return R.string.fa_file_archive_o;
            case "mp4":
            case "avi":
            case "mpg":
                return R.string.fa_file_video_o;
            case "mp3":
            case "wav":
                return R.string.fa_file_sound_o;
            default:
                return R.string.fa_file;
        }
    }

    /**
     * A null name gives an empty string instead of throwing; a name with no dot is returned whole.
     */
    public static String getFileType(String filename) {
        if (filename == null) return "";
        return filename.substring(filename.lastIndexOf(".") + 1, filename.length());
    }
}
