package org.caldavan.androidlib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.viewer.BookActivity;
import com.jalbero.mobileplatform.viewer.DocViewerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Office document viewer entry. Callers start it with ACTION_EDIT on the document's URI (a
 * FileProvider content URI, or a file URI before Android N) and the extras "filepath" (the
 * original file, which for a converted CSV or a protected file is not the one in the URI),
 * "iIsUseContent", "iAllowPrint", "shareFilePermission" and the screen watermark settings.
 *
 * The document in the URI is shown with the app's own viewers: DOC, DOCX, XLS and XLSX in
 * DocViewerActivity, TXT in BookActivity, each getting this intent's extras (the watermark keys are
 * the same). No viewer of the app fits PPT, PPTX or other types; for those this screen only shows
 * the file name and says that the file can't be previewed.
 */
public class LOActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String filePath = intent.getStringExtra("filepath");
        File docFile = null;
        try {
            docFile = getDocumentFile(intent.getData());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (docFile == null) {
            Toast.makeText(this, "文件打开失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        String path = docFile.getPath();
        String type = path.substring(path.lastIndexOf(".") + 1).toUpperCase();
        Intent viewIntent = null;
        if (type.equals("DOC") || type.equals("DOCX") || type.equals("XLS") || type.equals("XLSX")) {
            viewIntent = new Intent(this, DocViewerActivity.class);
            viewIntent.putExtras(intent);
            viewIntent.putExtra("Path", path);
        } else if (type.equals("TXT")) {
            viewIntent = new Intent(this, BookActivity.class);
            viewIntent.putExtras(intent);
            viewIntent.putExtra("path", path);
            viewIntent.putExtra("name", docFile.getName());
        }
        if (viewIntent != null) {
            startActivity(viewIntent);
            finish();
            return;
        }

        String name = filePath != null ? new File(filePath).getName() : docFile.getName();
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(name + "\n\n该类型文件暂不支持预览");
        setContentView(textView);
        setTitle(name);
    }

    /**
     * The file behind the URI. A content URI is copied into the cache folder under its last path
     * segment (a FileProvider URI ends with the file name); null when there is no URI.
     */
    private File getDocumentFile(Uri uri) throws IOException {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File dir = new File(getCacheDir(), "lo_view");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, new File(uri.getLastPathSegment()).getName());
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[64 * 1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
